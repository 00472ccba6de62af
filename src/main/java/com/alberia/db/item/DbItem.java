/*
 * Base for rows the app stores in SQLite. Each subclass registers its columns in its constructor,
 * reads a cursor row in loadFromCursor and writes ContentValues in toContentValues, while this
 * class tracks the row id and the maps from column name to position and type. save and delete go
 * through the app-wide database from Zipit, choosing insert or update by whether the id is still
 * INVALID_ID. The same column map drives getColumnNames and buildCreateTableSql, so declared
 * order, cursor positions and table schema stay aligned. Helpers convert booleans, dates, enums
 * and string lists to and from column values.
 */
package com.alberia.db.item;

import android.content.ContentValues;
import android.database.Cursor;

import com.alberia.db.ItemDatabase;
import com.alberia.db.ItemRelation;
import com.alberia.db.RelationList;
import com.alberia.util.Base64Codec;
import com.alberia.zipitnowmessaging.Zipit;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class DbItem implements Cloneable {
    private static final org.apache.log4j.Logger LOG = org.apache.log4j.Logger.getLogger(Page.class);

    /**
     * Stays INVALID_ID until the row is inserted or loaded; save and delete branch on it.
     */
    protected long itemId = ItemDatabase.INVALID_ID;

    public void load(Cursor cursor) {
        // Reads the id from FIRST_OFFSET before the subclass reads its own columns, which start at
        // NEXT_OFFSET.
        setItemId(cursor.getInt(ItemDatabase.FIRST_OFFSET));
        loadFromCursor(cursor);
    }

    protected abstract void loadFromCursor(Cursor cursor);

    public abstract void toContentValues(ContentValues target) throws IOException;

    /**
     * Inserts the item in the database if it is new. Otherwise
     * updates it.
     */
    public void save() {
        if (itemId == ItemDatabase.INVALID_ID) {
            Zipit.getInstance().getDatabase().insertItem(this);
        } else {
            Zipit.getInstance().getDatabase().updateItem(this);
        }
    }

    public void delete() {
        // An item that was never saved has no row, so delete does nothing for it.
        if (itemId != ItemDatabase.INVALID_ID) {
            Zipit.getInstance().getDatabase().deleteItem(this);
        }
    }

    public long getItemId()
    {
        return itemId;
    }

    /**
     * Next cursor position to hand out; it starts at NEXT_OFFSET and rises by one on each
     * addColumn call, so declaration order decides each column's position.
     */
    private int columnIndex = ItemDatabase.NEXT_OFFSET;
    private Map<String, Integer> columnIndexes = new ConcurrentHashMap<String, Integer>();
    /**
     * Insertion-ordered, so getColumnNames and buildCreateTableSql list columns in the order
     * addColumn registered them.
     */
    private Map<String, Class> columnClasses = Collections.synchronizedMap(new LinkedHashMap<String, Class>());

    public abstract String getTableName();

    public void setItemId(long itemId)
    {
        this.itemId = itemId;
    }

    public String getIdColumnName() {
        // FTS3 virtual tables identify rows by docid instead of the regular id column.
        return isVirtualTable() ? ItemDatabase.DOCID_COLUMN : ItemDatabase.ID_COLUMN;
    }

    public String getContentTableName() {
        String tableName = getTableName();
        // FTS3 keeps the real rows of a virtual table in a shadow table with the _content suffix,
        // so chatter maps to chatter_content.
        if (isVirtualTable()) {
            tableName = tableName + "_content";
        }
        return tableName;
    }

    public List<Long> getRelatedIds(Class<? extends DbItem> clasz) {
        return new ArrayList<Long>();
    }


    public List<ItemRelation> queryBacklinks(RelationList list) {
        return list.findByLeftClass(this.getClass());
    }

    public List<ItemRelation> queryLinks(RelationList list) {
        return list.findByRightClass(this.getClass());
    }

    public void onRelationAdded(Class<? extends DbItem> clasz, List<Long> rows) {}
    public void onRelationRemoved(Class<? extends DbItem> clasz, List<Long> rows) {}

    protected int getColumnIndex(String column) {
        // Unboxing the map value throws NullPointerException for a column that was never added.
        return getColumnIndexes().get(column);
    }

    public long booleanToLong(Boolean value) {
        // True maps to 1 and false to 0; a null argument throws when it is unboxed.
        return value == true ? 1 : 0;
    }

    protected long enumToLong(Requirement requirement) {
        return requirement.getValue();
    }

    protected long priorityToLong(Priority priority) {
        return priority.getValue();
    }

    public Boolean readBoolean(Cursor cursor, String column) {
        // Only a stored 1 reads as true; any other number reads as false.
        return cursor.getLong(getColumnIndex(column)) == 1;
    }

    protected Requirement readEnum(Cursor cursor, String column) {
        final int id = cursor.getInt(getColumnIndex(column));
        // Uses the stored number as a position in values(), so it must be a valid ordinal.
        return Requirement.values()[id];
    }

    public Date readDate(Cursor cursor, String column) {
        Date date = new Date();
        // Dates are held in columns as milliseconds since the epoch, matching dateToLong.
        date.setTime(cursor.getLong(getColumnIndex(column)));
        return date;
    }

    public long readLong(Cursor cursor, String column) {
        return cursor.getLong(getColumnIndex(column));
    }

    protected Priority readPriority(Cursor cursor, String column) {
        final int value = cursor.getInt(getColumnIndex(column));
        // Caps values above 4 at 4 before indexing values().
        return Priority.values()[Math.min(value, 4)];
    }

    public String readString(Cursor cursor, String column) {
        return cursor.getString(getColumnIndex(column));
    }

    public String serializeStringList(List<String> input) throws IOException {
        return Base64Codec.serialize((Serializable) input);
    }

    public List<String> readStringList(Cursor cursor, String column) {
        List<String> items;

        try {
            // A parsing failure is logged and yields an empty list instead of propagating.
            items = (List<String>)Base64Codec.deserialize(cursor.getString(getColumnIndex(column)));
        } catch (Exception e) {
            LOG.error("Unable to parse string list", e);
            items = new ArrayList<String>();
        }

        return items;
    }

    public long dateToLong(Date date) {
        return date.getTime();
    }

    public long identity(long value) {
        return value;
    }

    public String toColumnString(String value) {
        return value;
    }

    public boolean isVirtualTable() {
        return false;
    }

    public String getDropTableSql() {
        return "DROP TABLE IF EXISTS " + getTableName();
    }

    protected Map<String, Integer> getColumnIndexes() {
        return columnIndexes;
    }

    protected Map<String, Class> getColumnClasses() {
        return columnClasses;
    }

    protected void addColumn(String columnName, Class columnType) {
        // Records the type and the position under the same name, then advances the counter for the
        // next column.
        putColumn(getColumnClasses(), getColumnIndexes(), columnName, columnType, columnIndex);
        columnIndex++;
    }

    protected static void putColumn(Map<String, Class> columnClasses, Map<String, Integer> columnIndexes,
                             String column, Class columnType, int index) {
        columnClasses.put(column, columnType);
        columnIndexes.put(column, index);
    }

    public String[] getColumnNames() {
        // Makes one slot more than the registered columns, to hold the id column at FIRST_OFFSET.
        String[] columns = new String[getColumnClasses().size() + 1];
        columns[ItemDatabase.FIRST_OFFSET] = getIdColumnName();
        String[] keySet = new String[getColumnClasses().keySet().size()];
        getColumnClasses().keySet().toArray(keySet);
        // Copies the registered names, in insertion order, into the slots from NEXT_OFFSET onward,
        // so the array lines up with the positions addColumn assigned.
        System.arraycopy(keySet, ItemDatabase.NEXT_OFFSET - 1, columns, ItemDatabase.NEXT_OFFSET, columns.length - ItemDatabase.NEXT_OFFSET);
        return columns;
    }

    /**
     * For Chatter this yields CREATE VIRTUAL TABLE chatter USING FTS3(type INTEGER NOT NULL, name
     * TEXT NOT NULL, address TEXT NOT NULL, account_db_id INTEGER NOT NULL).
     */
    public String buildCreateTableSql() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE");
        if (isVirtualTable()) {
            sql.append(" VIRTUAL");
        }
        sql.append(" TABLE " + getTableName());
        if (isVirtualTable()) {
            sql.append(" USING FTS3");
        }
        sql.append("(");

        if (!isVirtualTable()) {
            // Only regular tables get an explicit autoincrement id column; FTS3 supplies docid
            // itself.
            sql.append(ItemDatabase.ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT, ");
        }

        Map<String, Class> classes = getColumnClasses();
        for (Map.Entry<String, Class> entry : classes.entrySet()) {
            String column = entry.getKey();
            Class type = entry.getValue();
            sql.append(column + " ");

            // Strings and lists become TEXT, while numbers, booleans and dates become INTEGER; a
            // type outside this set gets only its column name.
            if (type.equals(String.class)) {
                sql.append("TEXT NOT NULL");
            } else if (type.equals(List.class)) {
                sql.append("TEXT NOT NULL");
            } else if (type.equals(Long.class)) {
                sql.append("INTEGER NOT NULL");
            } else if (type.equals(Boolean.class)) {
                sql.append("INTEGER NOT NULL");
            } else if (type.equals(Integer.class)) {
                sql.append("INTEGER NOT NULL");
            } else if (type.equals(Date.class)) {
                sql.append("INTEGER NOT NULL");
            }
            sql.append(", ");
        }
        // Removes the trailing comma and space left after the last column.
        sql.delete(sql.length() - 2, sql.length());
        sql.append(")");
        return sql.toString();
    }

    @Override
    public Object clone() {
        DbItem clone = null;
        try {
            // super.clone copies fields shallowly, so the clone shares the column maps with the
            // original.
            clone = (DbItem) super.clone();
            clone.itemId = itemId;
        } catch (CloneNotSupportedException e) {
            // Do nothing, we are cloneable.
        }
        return clone;
    }

    /**
     * Acts only when the list holds at least size items. After sorting, it deletes every item from
     * index size-1 to the end, leaving size-1 rows; for example, 5 items with size 3 delete
     * indices 4, 3 and 2 and keep 2. The deleted entries are not removed from the list passed in.
     */
    protected <T extends DbItem> void trimOldest(List<T> items, int size, Comparator<T> comparator) {
        // Holds the shared database object's monitor for the whole sort and delete, so trims that
        // lock it run one at a time.
        synchronized (Zipit.getInstance().getDatabase()) {
            if (items.size() >= size) {
                Collections.sort(items, comparator);

                List<T> toDelete = new ArrayList<T>();
                for (int s = items.size() - 1; s >= size - 1; s--) {
                    toDelete.add(items.get(s));
                }

                for (DbItem delete : toDelete) {
                    delete.delete();
                }
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        // Two items are equal when they are the same object, or when both are DbItems with the
        // same itemId, whatever their classes.
        boolean result = true;

        if (this != o) {
            if (!(o instanceof DbItem)) {
                result = false;
            } else {
                DbItem target = (DbItem) o;
                if (itemId != target.itemId) {
                    result = false;
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        int result = 1;

        // Combines the id, cast to int, with the class name.
        result = 31 * result + (int) itemId;
        result = 31 * result + getClass().getName().hashCode();

        return result;
    }
}
