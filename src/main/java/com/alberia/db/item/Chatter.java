/*
 * Persists a chat participant, identified by address, type and owning account, as a row of an FTS3
 * virtual table named chatter. The constructor registers four columns, and their order fixes the
 * cursor positions that loadFromCursor reads. toContentValues writes the same columns back when
 * DbItem saves the chatter. findByAddress looks up an existing chatter through ItemDatabase, while
 * create builds an unsaved instance whose id stays INVALID_ID until save inserts it.
 */
package com.alberia.db.item;

import android.content.ContentValues;
import android.database.Cursor;

import com.alberia.db.ItemDatabase;
import com.alberia.db.query.ColumnFilter;
import com.alberia.db.query.Criterion;
import com.alberia.db.query.LongCriterion;
import com.alberia.db.query.Operator;

import java.util.ArrayList;
import java.util.List;

public class Chatter extends DbItem {
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_ADDRESS = "address";
    public static final String COLUMN_ACCOUNT_DB_ID = "account_db_id";

    public Chatter() {
        addColumn(COLUMN_TYPE, Integer.class);
        addColumn(COLUMN_NAME, String.class);
        addColumn(COLUMN_ADDRESS, String.class);
        addColumn(COLUMN_ACCOUNT_DB_ID, Long.class);
    }

    private ChatterType type;
    private String name;
    private String address;
    private long accountDbId;

    /**
     * Matches on address, account id and the type's integer value, and returns the first row
     * findAll yields, or null when there is none; type must not be null because its value is read.
     */
    public static Chatter findByAddress(ItemDatabase db, String address, ChatterType type, long accountDbId) {
        List<Criterion> criteria = new ArrayList<Criterion>();
        criteria.add(new ColumnFilter(COLUMN_ADDRESS, address, Operator.EQUALS));
        criteria.add(new LongCriterion(COLUMN_ACCOUNT_DB_ID, accountDbId, Operator.EQUALS));
        criteria.add(new LongCriterion(COLUMN_TYPE, (long) type.getValue(), Operator.EQUALS));
        List<Chatter> results = db.findAll(Chatter.class, criteria);
        return results.size() > 0 ? results.get(0) : null;
    }

    /**
     * Returns an in-memory chatter with no id; nothing is written until save is called.
     */
    public static Chatter create(String address, ChatterType type, String name, long accountDbId) {
        Chatter chatter = new Chatter();

        chatter.setAddress(address);
        chatter.setName(name);
        chatter.setType(type);
        chatter.setAccountDbId(accountDbId);

        return chatter;
    }

    @Override
    public String getTableName() {
        return "chatter";
    }

    @Override
    public boolean isVirtualTable() {
        // Returning true makes DbItem create the table with USING FTS3, use the docid column as
        // the id and read content from chatter_content.
        return true;
    }

    @Override
    protected void loadFromCursor(Cursor cursor) {
        type = readType(cursor, COLUMN_TYPE);
        name = readString(cursor, COLUMN_NAME);
        address = readString(cursor, COLUMN_ADDRESS);
        accountDbId = readLong(cursor, COLUMN_ACCOUNT_DB_ID);
    }

    @Override
    public void toContentValues(ContentValues target) {
        // typeToInt dereferences the type, so a chatter must have a type set before it is saved.
        target.put(COLUMN_TYPE, typeToInt(type));
        target.put(COLUMN_NAME, toColumnString(name));
        target.put(COLUMN_ADDRESS, toColumnString(address));
        target.put(COLUMN_ACCOUNT_DB_ID, identity(accountDbId));
    }

    int typeToInt(ChatterType value) {
        return value.getValue();
    }

    ChatterType readType(Cursor cursor, String column) {
        // Uses the stored number as a position in values(), which works only while each constant's
        // value equals its declaration position, as ZIPIT 0 and ZTEXT 1 do now.
        return ChatterType.values()[cursor.getInt(getColumnIndex(column))];
    }

    public ChatterType getType() {
        return type;
    }

    public void setType(ChatterType type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getAccountDbId() {
        return accountDbId;
    }

    public void setAccountDbId(long accountDbId) {
        this.accountDbId = accountDbId;
    }

    public String getLocalKey() {
        // Joins address, account id and type value; for example, address a, account 7 and ZTEXT
        // give local-a-7-1. Throws if type is null.
        return "local-" + getAddress() + "-" + getAccountDbId() + "-" + getType().getValue();
    }
}
