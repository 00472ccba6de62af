/*
 * Maps rows of a SQLite database, reached through SqlOpenHelper, to DbItem objects and back. The
 * find, count and search methods assemble SQL text, query() runs it and returns a Cursor, and
 * toItems builds one item per row through the factory registry, loads it from the cursor and can
 * fill its related-id lists from join tables. Insert, update and delete write the item row and its
 * join-table rows, then announce the change twice: as a local broadcast Intent carrying the item
 * class and ids, and as an event on the dispatcher. Templates from the item cache supply table
 * names, column lists and id columns. Many public methods are synchronized on the instance, so
 * those run one at a time.
 */
package com.alberia.db;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

import com.alberia.bus.EventDispatcher;
import com.alberia.db.filter.FirstItemIdSet;
import com.alberia.db.filter.SecondItemIdSet;
import com.alberia.db.filter.ThirdItemIdSet;
import com.alberia.db.item.DbItem;
import com.alberia.db.query.Clause;
import com.alberia.db.query.ColumnFilter;
import com.alberia.db.query.Criterion;
import com.alberia.db.query.Operator;
import com.alberia.db.query.Query;
import com.alberia.db.sql.SqlDatabase;
import com.alberia.db.sql.SqlOpenHelper;
import com.alberia.db.sql.SqlStatement;
import com.alberia.db.sql.SqlStrings;
import com.alberia.util.FileUtil;
import com.alberia.util.StringUtils;
import com.alberia.zipitnowmessaging.Zipit;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public final class ItemDatabase {
  
  /**
   * Shared prefix of the three broadcast action names below, so receivers can filter on the full
   * action string.
   */
  private static final String ACTION_PREFIX = "com.nordadex.db.Database";
  
  /**
   * Sent after insertItem, after updateItem, and after deleteItem or deleteAll, in that order of
   * declaration.
   */
  public static final String ITEMS_INSERTED = ACTION_PREFIX + ".ITEMS_INSERTED";
  public static final String ITEMS_UPDATED = ACTION_PREFIX + ".ITEMS_UPDATED";
  public static final String ITEMS_REMOVED = ACTION_PREFIX + ".ITEMS_REMOVED";
  
  /**
   * The item Class is stored under EXTRA_TYPE as a Serializable extra, and the affected ids under
   * EXTRA_IDS as a long[].
   */
  public static final String EXTRA_TYPE = "TYPE";
  public static final String EXTRA_IDS = "IDS";
  
  /**
   * The schema version AppDatabaseHelper.onUpgrade brings every older database to.
   */
  public static final int DATABASE_VERSION = 85;
  
  public static final String DATABASE_NAME = "zipit.db";
  public static final String ENCRYPTED_DATABASE_NAME = "zipit_enc.db";
  public static final String ENCRYPTED_V2_DATABASE_NAME = "zipit_enc_v2.db";
  public static final String ENCRYPTED_V3_DATABASE_NAME = "zipit_enc_v3.db";
  
  public static final int BATCH_SIZE = 85;
  /**
   * Value that insert returns on failure, and the id written back into items once their rows are
   * deleted.
   */
  public static final long INVALID_ID = -1;
  /**
   * query() renames a leading docid column to this name, so cursors over virtual tables still
   * expose an _id column.
   */
  public static final String ID_COLUMN = "_id";
  public static final String DOCID_COLUMN = "docid";
  
  
  /**
   * FIRST_OFFSET is used as column index 0 in lastDocId; NO_LIMIT makes query() send a null limit,
   * so no LIMIT clause is built.
   */
  public static final int FIRST_OFFSET = 0, NEXT_OFFSET = FIRST_OFFSET + 1, NO_LIMIT = -1;
  /**
   * FALSE_VALUE is passed wherever a nocase flag must be off, giving case-sensitive ordering.
   */
  public static final Boolean ASCENDING = true, FALSE_VALUE = false;
  
  /**
   * A null order-by column is skipped by query(), so passing this means no ordering.
   */
  private static final String NO_SELECTION = null;
  private static final Boolean DEFAULT_ASCENDING = ASCENDING;
  
  
  private static final Logger LOGGER = Logger.getLogger(ItemDatabase.class);
  
  /**
   * Wraps the optional cause (null is accepted) in an unchecked android SQLException, logs only
   * the message, and always throws. Callers such as findById rely on it never returning.
   */
  private static void throwDatabaseError(Exception ex, String message) {
    SQLException sqlException = new SQLException(message);
    sqlException.initCause(ex);
    
    LOGGER.error(message);
    throw sqlException;
  }

  /**
   * Joins each criterion's SQL with AND between them, e.g. criteria "a=1" and "b=2" give "a=1 AND
   * b=2".
   */
  public static String buildWhereClause(List<Criterion> criterion) {
    List<String> clauses = new ArrayList<String>();

    for (Criterion c : criterion) {
      clauses.add(c.toSql());
    }

    return StringUtils.joinStrings(clauses, " AND ");
  }
  
  /**
   * Prefixes every column with the table, e.g. "notes" with ["_id", "title"] gives ["notes._id",
   * "notes.title"]; the input array is left unchanged.
   */
  public static String[] qualifyColumns(String tableName, String[] columnNames) {
    String[] result = new String[columnNames.length];
    
    for (int i=0;i<columnNames.length;i++) {
      result[i] = tableName + "." + columnNames[i];
    }
    
    return result;
  }

  /**
   * Unboxes the ids into a long[] because the Intent extra takes a primitive array; a null element
   * throws NullPointerException. LocalBroadcastManager delivers only to receivers registered with
   * it in this process.
   */
  public <T extends DbItem> void broadcastIds(String event,
      Class<T> itemClass, List<Long> ids) {
    long[] idsArray = new long[ids.size()];
    
    for (int i = 0; i < ids.size(); i++) {
      idsArray[i] = ids.get(i);
    }
    
    Intent intent = new Intent(event);
    intent.putExtra(EXTRA_TYPE, itemClass);
    intent.putExtra(EXTRA_IDS, idsArray);
    
    LocalBroadcastManager.getInstance(Zipit.getInstance()).sendBroadcast(intent);
  }
  
  public <T extends DbItem> void broadcastId(String event,
      Class<T> itemClass, long id) {
    List<Long> ids = new ArrayList<Long>();
    ids.add(id);
    broadcastIds(event, itemClass, ids);
  }

  /**
   * itemFactory makes a fresh item for every cursor row, itemRegistry returns one template per
   * class for metadata only, and relationRegistry is handed to items so they can list their
   * join-table relations.
   */
  private final FactoryRegistry itemFactory;
  private final EventDispatcher eventBus;
  
  private SqlOpenHelper databaseHelper;
  private final ItemCache itemRegistry;
  private final RelationList relationRegistry;
  
  public ItemDatabase(SqlOpenHelper dbOpenHelper, FactoryRegistry itemFactory, ItemCache itemRegistry,
            RelationList relationRegistry, EventDispatcher eventBus) {
    this.databaseHelper = dbOpenHelper;
    this.itemFactory = itemFactory;
    this.itemRegistry = itemRegistry;
    this.relationRegistry = relationRegistry;
    
    this.eventBus = eventBus;
  }
  
  /**
   * Returns the readable connection, which is also the one this class uses for most writes.
   */
  public SqlDatabase getConnection() {
    return this.databaseHelper.getReadableDatabase();
  }
  
  public void close() {
    this.databaseHelper.close();
  }

  /**
   * Attaches a fresh file in the cache directory, uses SQLCipher's sqlcipher_export to copy the
   * main database's schema and data into it, detaches it, then copies that file to external
   * storage. Any failure, including a failed delete, is only logged, so callers get no signal that
   * the export failed.
   */
  public synchronized void exportDecryptedDatabase() {
    InputStream is = null;
    
    try {
      File decryptedFile = new File(Zipit.getInstance().getCacheDir() + "/decrypted.sqlite");
      
      // An old file is removed first so ATTACH starts from a fresh file.
      if (decryptedFile.exists()) {
        if (!decryptedFile.delete()) {
          throw new IOException("Unable to delete old exported database");
        }
      }
      
      // These three statements must run in this order: the export targets the attached name, and
      // DETACH releases it only once the copy is written.
      this.databaseHelper.getReadableDatabase().execSql(
          "ATTACH DATABASE '" + decryptedFile + "' AS plaintext KEY '';");
      this.databaseHelper.getReadableDatabase().execSql(
          "SELECT sqlcipher_export('plaintext');");
      this.databaseHelper.getReadableDatabase().execSql(
          "DETACH DATABASE plaintext;");
      
      // The destination is fixed, so each export replaces the previous one.
      String exportedDatabasePath = Environment.getExternalStorageDirectory() + "/zipit.sqlite";
      
      File exportedDatabase = new File(exportedDatabasePath);
      if (exportedDatabase.exists()) {
        if (!exportedDatabase.delete()) {
          throw new IOException("Unable to delete old exported database");
        }
      }
      
      is = new FileInputStream(decryptedFile);
      FileUtil.copyToFile(is, new File(exportedDatabasePath));
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
    } finally {
      // Only the input stream is closed here; copyToFile is handed its own File for the output.
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
          LOGGER.error(e.getMessage(), e);
        }
      }
    }
  }
  
  private <T extends DbItem> T createItem(Class<T> itemClass) {
    return itemFactory.create(itemClass);
  }
  
  /**
   * Default listing: whole table, no ordering, case-sensitive, with relations loaded. The chain
   * ends in the String[] overload with {null}, and query() skips that null column.
   */
  public synchronized <T extends DbItem> List<T> findAll(Class<T> itemClass) {
    return findAll(itemClass, NO_SELECTION, DEFAULT_ASCENDING);
  }
  
  /**
   * Same as findAll(itemClass) but lets the caller skip the join-table queries that run for each
   * row.
   */
  public synchronized <T extends DbItem> List<T> findAll(Class<T> itemClass, boolean loadDependencies) {
    return findAll(itemClass, NO_SELECTION, DEFAULT_ASCENDING, FALSE_VALUE, loadDependencies);
  }
  
  public synchronized <T extends DbItem> List<T> findAll(Class<T> itemClass, String columnName) {
    return findAll(itemClass, columnName, DEFAULT_ASCENDING);
  }
  
  public synchronized <T extends DbItem> List<T> findAll(Class<T> itemClass, String columnName, Boolean ascending) {
    return findAll(itemClass, columnName, ascending, FALSE_VALUE);
  }
  
  public synchronized <T extends DbItem> List<T> findAll(Class<T> itemClass, String columnName, Boolean ascending, Boolean nocase) {
    return findAll(itemClass, columnName, ascending, nocase, true);
  }
  
  /**
   * Lists the whole table with no WHERE; each order column gets the same direction and collation.
   */
  public synchronized <T extends DbItem> List<T> findAll(Class<T> itemClass, String[] columnNames, Boolean ascending, Boolean nocase, boolean loadDependency) {
    DbItem template = getTemplate(itemClass);
    
    return toItems(
        query(template.getTableName(), 
            template.getColumnNames(),
            null, columnNames, ascending, nocase), itemClass, loadDependency);
  }
  
  public synchronized <T extends DbItem> List<T> findAll(Class<T> itemClass, String columnName,
            Boolean ascending, Boolean nocase, boolean loadDependency) {
    
    return findAll(itemClass, new String[] { columnName }, ascending, nocase, loadDependency);
  }
  
  /**
   * Turns the checked IOException from the item into the unchecked SQLException, so callers need
   * no throws clause.
   */
  private ContentValues toContentValues(DbItem item) {
    ContentValues contentValues = new ContentValues();
    
    try {
      item.toContentValues(contentValues);
    } catch (IOException e) {
      throwDatabaseError(e, "Unable to parse content values for item");
    }
    
    return contentValues;
  }
  
  /**
   * The (Long) cast picks the Long overload of countWhere over the String one; a null column means
   * no WHERE clause.
   */
  public <T extends DbItem> long countAll(Class<T> itemClass) {
    return countWhere(itemClass, null, (Long) null);
  }

  /**
   * The value goes through String.valueOf before quoting, so a column of 5 compares against quoted
   * "5", and a null value becomes the text "null". It is compiled on the writable connection.
   */
  public <T extends DbItem> long countWhere(Class<T> itemClass, String column, Long equals) {
    String query = "SELECT COUNT(*) FROM " + getTemplate(itemClass).getTableName();

    if (column != null) {
      query = query 
          + " WHERE "
          + column
          + "=" + SqlStrings.quote(String.valueOf(equals));
    }

    SqlStatement statement = this.databaseHelper.getWritableDatabase().compileStatement(
        query);
    long count = statement.simpleQueryForLong();
    
    return count;
  }
  
  /**
   * Looks up by the template's id column, e.g. "_id=5"; zero or several matches throw, so a
   * returned item always exists.
   */
  public synchronized <T extends DbItem> T findById(Class<T> itemClass, long id, boolean loadDependencies) {
    List<T> matches = findAllWhereEquals(itemClass, getTemplate(itemClass).getIdColumnName(), id, loadDependencies);
    
    if (matches.size() == 0) {
      throwDatabaseError(null, "No items matching ID: " + Long.toString(id));
    } else if (matches.size() > 1) {
      throwDatabaseError(null, "Invalid result, multiple items matching ID: " + Long.toString(id));
    }
    
    return matches.get(0);
  }

  /**
   * Single-column form of the overload below.
   */
  public synchronized <T extends DbItem> T findFirst(Class<T> itemClass,
      String field, Boolean sortAscending, String sortField, String selectValue, Boolean setcase) {
    return findFirst(itemClass, new String[] { field }, sortAscending,
        sortField, selectValue, setcase);
  }

  /**
   * sortField is the WHERE column and fields are the ORDER BY columns; limit 1. E.g. (Note.class,
   * "created", false, "folder", "4", true) gives WHERE folder= quoted "4" ORDER BY created COLLATE
   * NOCASE DESC LIMIT 1. Returns null when nothing matches.
   */
  public synchronized <T extends DbItem> T findFirst(Class<T> itemClass,
      String[] fields, Boolean sortAscending, String sortField,
      String selectValue, Boolean setcase) {
    DbItem template = getTemplate(itemClass);
    
    // With no sortField the WHERE text stays empty.
    String selection = "";
    if (sortField != null)
      selection = sortField + "=" + SqlStrings.quote(selectValue);

    List<T> items = toItems(
        query(template.getTableName(), template.getColumnNames(),
                selection, fields, sortAscending, setcase, 1), itemClass,
        true);

    return (items.size() > 0) ? items.get(0) : null;
  }

  /**
   * Criteria are ANDed together and relations are always loaded.
   */
  public synchronized <T extends DbItem> List<T> findAll(Class<T> itemClass, List<Criterion> criterion) {
    return findAll(itemClass, buildWhereClause(criterion), true);
  }
  
  /**
   * Wraps one criterion in a list so it goes through buildWhereClause.
   */
  public synchronized <T extends DbItem> List<T> findAll(Class<T> itemClass, Criterion criterion) {
    List<Criterion> criteria = new LinkedList<Criterion>();
    criteria.add(criterion);
    return findAll(itemClass, ItemDatabase.buildWhereClause(criteria), true);
  }

  /**
   * Core lookup for a prebuilt WHERE text: no ordering, case-sensitive, no limit.
   */
  private synchronized <T extends DbItem> List<T> findAll(Class<T> itemClass, String whereClause, boolean loadDependencies) {
    DbItem template = getTemplate(itemClass);
    
    return toItems(
        rawQuery(template.getTableName(), template.getColumnNames(), whereClause), itemClass, loadDependencies);
  }
  
  /**
   * Returns the items matching the where clause, ordered by the given column.
   * @param itemClass
   * @param whereClause
   * @param orderBy
   * @param loadDependencies
   * @return List of items
   */
  private synchronized <T extends DbItem> List<T> findAll(Class<T> itemClass, String whereClause, String orderBy, boolean loadDependencies) {
    // Ordering is ascending and case-sensitive on the single orderBy column.
    DbItem template = getTemplate(itemClass);
    return toItems(
        query(template.getTableName(), template.getColumnNames(), whereClause, orderBy, DEFAULT_ASCENDING, FALSE_VALUE), 
        itemClass, loadDependencies);
  }
  
  /**
   * Builds an OR chain: field "_id" with ids [3, 7] gives "_id=3 OR _id=7". An empty list returns
   * no items. A null element throws NullPointerException when unboxed.
   */
  public synchronized <T extends DbItem> List<T> findAllIn(Class<T> itemClass, String fieldName, List<Long> ids,
            boolean loadDependencies) {
    if (ids.isEmpty()) {
      return new ArrayList<T>();
    }
    StringBuilder whereClause = new StringBuilder();
    
    for (Long id : ids) {
      whereClause
        .append(fieldName)
        .append("=")
        .append(Long.toString(id))
        .append(" OR ");
    }
    
    // Removes the last " OR " (four characters). The list is non-empty here, so the check always
    // passes.
    if (whereClause.length() > 0) {
      whereClause.delete(whereClause.length()-" OR ".length(), whereClause.length());
    }
    
    return findAll(itemClass, whereClause.toString(), loadDependencies);
  }

  /**
   * The number is appended unquoted, e.g. ("owner", 12) gives "owner=12".
   */
  public synchronized <T extends DbItem> List<T> findAllWhereEquals(Class<T> itemClass, String fieldName, long equals,
            boolean loadDependencies) {
    
    return findAll(itemClass, fieldName + "=" + Long.toString(equals), loadDependencies);
  }
  
  /**
   * Equality is expressed as a Query criterion, so the value is rendered by ColumnFilter;
   * relations are loaded.
   */
  public synchronized <T extends DbItem> List<T> findAllWhereEquals(Class<T> itemClass,
      String column, String value) {
    
    return findAll(itemClass, new Query<T>(itemClass, new ColumnFilter(column, value, Operator.EQUALS))
      .getCriteria());
  }

  public synchronized <T extends DbItem> List<T> findAll(Query<T> query) {
    return findAll(query.getItemClass(), query.getCriteria());
  }

  /**
   * Uses the template's id column, so the OR chain from findAllIn matches on item ids.
   */
  public synchronized <T extends DbItem> List<T> findAllByIds(Class<T> itemClass, List<Long> ids,
            boolean loadDependencies) {
    DbItem template = getTemplate(itemClass);
    return findAllIn(itemClass, template.getIdColumnName(), ids, loadDependencies);
  }
  
  /**
   * This method obtains last *docid* from specified table.
   * The return value is setted as item id.
   * @param tableName Name of the table.
   * @return Last *docid* from the table.
   */
  private long lastDocId(String tableName) {
    
    String query = "SELECT " + DOCID_COLUMN + " from " + tableName + " order by "+ DOCID_COLUMN + " DESC limit 1";
    
    // Takes the row with the highest docid as the one just inserted; insertItem is synchronized
    // and calls this right after its insert.
    Cursor cursor = this.databaseHelper.getWritableDatabase().rawQuery(query , null);
    
    cursor.moveToNext();
    long docId = cursor.getLong(FIRST_OFFSET);
    cursor.close();
    
    return docId;
  }
  
  /**
   * Not raw SQL: a WHERE-only query with no ordering or limit, case-sensitive.
   */
  private Cursor rawQuery(String tableName, String[] columns, String whereClause) {
    return query(tableName, columns, whereClause, NO_SELECTION, DEFAULT_ASCENDING, FALSE_VALUE);
  }
  
  /**
   * This overload and the next two lead to the String[] form with a limit, which builds the SQL.
   */
  public Cursor query(String tableName, String[] columns, String whereClause, String orderBy, Boolean ascending, Boolean nocase) {
    return query(tableName, columns, whereClause, orderBy, ascending, nocase, NO_LIMIT);
  }
  
  public Cursor query(String tableName, String[] columns, String whereClause, String[] orderBy, Boolean ascending, Boolean nocase) {
    return query(tableName, columns, whereClause, orderBy, ascending, nocase, NO_LIMIT);
  }
  
  public Cursor query(String tableName, String[] columns, String whereClause, String orderBy, Boolean ascending, Boolean nocase, int limit) {
    return query(tableName, columns, whereClause, new String[] { orderBy }, ascending, nocase, limit);
  }

  /**
   * This method return a cursor.  
   * @param tableName Name of the table
   * @param columns Columns names
   * @param whereClause Clause where
   * @param orderBy Clause order by
   * @param ascending true or false (ascending or desc).
   * @param nocase true or false (nocase or not).
   * @param limit clause limit
   * @return The cursor.
   */
  public Cursor query(String tableName, String[] columns, String whereClause, String[] orderBy, Boolean ascending, Boolean nocase, int limit) {
    // Stays null when no order array is given; it becomes an empty string when every entry is
    // null.
    String orderByClause = null;
    
    if (orderBy != null) {
      StringBuilder orderByBuilder = new StringBuilder();
      
      for (String order : orderBy) {
    	  // Null entries are skipped before ascending and nocase are unboxed, so callers may pass
    	  // a null ascending together with an all-null order array.
    	  if(order != null){
    		orderByBuilder.append(order + " ");
    	  	if (nocase) {
    	  		orderByBuilder.append("COLLATE NOCASE ");
    	  	}
    	  	// E.g. {"title", "created"} with descending and nocase builds "title COLLATE NOCASE
    	  	// DESC, created COLLATE NOCASE DESC, ".
    	  	orderByBuilder
    	  	.append((ascending ? "ASC" : "DESC"))
    	  	.append(", ");
    	  }
        
      }

      // A non-empty builder always ends with ", ", which is cut off here; the length check leaves
      // an empty builder as is.
      String orderByNoTrail = (orderByBuilder.length() > 1) ? 
          orderByBuilder.substring(0, orderByBuilder.length()-2) : orderByBuilder.toString();
      
      orderByClause = orderByNoTrail.trim();
    }
    
    // The docid rewrite after this only applies when the built text contains "SELECT docid", i.e.
    // docid is the first column and the query is not DISTINCT.
    String query = SqlQueryBuilder.buildQuery(false, tableName, columns, whereClause, null, null, orderByClause,
          limit == NO_LIMIT ? null : Integer.toString(limit));
    // Returns docid under the _id column name.
    query = query.replace("SELECT " + ItemDatabase.DOCID_COLUMN,
      "SELECT " + ItemDatabase.DOCID_COLUMN + " as " + ItemDatabase.ID_COLUMN);

    return this.databaseHelper.getWritableDatabase().rawQuery(query, null);  
  }

  /**
   * Runs caller-written SQL; the caller owns the returned cursor and must close it.
   */
  public synchronized Cursor rawQuery(String query) {
    return this.databaseHelper.getReadableDatabase().rawQuery(query, null);
  }

  public synchronized void execSql(String query) {
    this.databaseHelper.getReadableDatabase().execSql(query);
  }
  
  /**
   * Transactions run on the readable connection, which this class also uses for inserts, updates
   * and deletes.
   */
  public synchronized void beginTransaction() {
    this.databaseHelper.getReadableDatabase().beginTransaction();
  }
  
  public synchronized void endTransaction() {
    this.databaseHelper.getReadableDatabase().endTransaction();
  }

  public synchronized void setTransactionSuccessful() {
    this.databaseHelper.getReadableDatabase().setTransactionSuccessful();
  }

  /**
   * Allows returning a list of items of the given type that match the specified equality condition.
   * @param itemClass Items class.
   * @param column Column name.
   * @param equals Value for equality.
   * @return List of matching items.
   */
  public synchronized <T extends DbItem> List<T> findAllWhereEquals(Class<T> itemClass,
      String column, long equals) {
    // Passes a null order column and a null direction; query() skips the null column, so the
    // direction is never unboxed. Relations are loaded.
    return findAll(itemClass, column, equals, NO_SELECTION, null, NO_LIMIT);
  }
  
  public synchronized <T extends DbItem> List<T> findAll(Class<T> itemClass, String column, String value,
      String orderBy, Boolean ascending, int limit) {
    return findAll(itemClass, column, value, new String[] { orderBy } , ascending, limit);
  }
  
  /**
   * The value is quoted with SqlStrings.quote, and relations are always loaded.
   */
  public synchronized <T extends DbItem> List<T> findAll(Class<T> itemClass, String column, String value,
      String[] orderBy, Boolean ascending, int limit) {
    DbItem template = getTemplate(itemClass);

    String whereClause = column + "=" + SqlStrings.quote(value);

    return toItems(
        query(template.getTableName(), template.getColumnNames(), 
            whereClause, 
            orderBy, ascending, FALSE_VALUE, limit), 
        itemClass, true);
  }
  
  /**
   * Numeric counterpart of the overload above; the value is appended unquoted.
   */
  public synchronized <T extends DbItem> List<T> findAll(Class<T> itemClass, String whereColumn, long whereValue,
      String orderBy, Boolean ascending, int limit) {
    DbItem template = getTemplate(itemClass);

    String whereClause = whereColumn + "=" + Long.toString(whereValue);

    return toItems(
        query(template.getTableName(), template.getColumnNames(), 
            whereClause, 
            orderBy, ascending, FALSE_VALUE, limit), 
        itemClass, true);
  }

  /**
   * A null order array leaves query() with no ORDER BY; the null direction is never read.
   */
  public synchronized <T extends DbItem> List<T> findAllByColumn(Class<T> itemClass,
      String column, String value) {
    DbItem template = getTemplate(itemClass);

    String whereClause = column + "=" + SqlStrings.quote(value);

    return toItems(
        query(template.getTableName(), template.getColumnNames(), 
            whereClause, (String[]) null, null, FALSE_VALUE), 
        itemClass, true);
  }

  /**
   * Returns the cached template for the class; only its table and column metadata are used.
   */
  public <T extends DbItem> T getTemplate(Class<T> itemClass) {
    return this.itemRegistry.get(itemClass);
  }
  
  /**
   * Inserts the row, sets the new id on the item, writes join rows for its backlink relations,
   * then broadcasts and posts ThirdItemIdSet. The id must be set before the join rows are written,
   * because they carry it.
   */
  public synchronized void insertItem(DbItem item) {
    long result = this.databaseHelper.getReadableDatabase().insert(item.getTableName(), 
            item.getIdColumnName(), toContentValues(item));
    
    if (result == INVALID_ID) {
      throwDatabaseError(null, "Unable to insert item: " + item.toString());
    //If is a virtual table, we obtain the last docid due to the absence of rowid.  
    } else if (item.isVirtualTable()) {
      item.setItemId(lastDocId(item.getTableName()));
    } else {
      item.setItemId(result);
    }

    // The join rows carry the id set just above, so they must come after it.
    List<ItemRelation> relations = item.queryBacklinks(this.relationRegistry);
    
    for (ItemRelation relation : relations) {
      insertLinks(item, relation);
    }
    
    broadcastId(ITEMS_INSERTED, item.getClass(), item.getItemId());
    this.eventBus.post(new ThirdItemIdSet(item.getClass(), item.getItemId()));
  }
  
  /**
   * Adds one join row per related id of the other class, built by the relation from the pair (this
   * id, other id); the insert results are not checked.
   */
  private synchronized void insertLinks(DbItem item, ItemRelation relation) {
    Collection<Long> ids = item.getRelatedIds(relation.getOtherClass(item.getClass()));
    
    for (Long id : ids) {
      ContentValues insertValues = relation.toContentValues(item.getItemId(), id);

      this.databaseHelper.getReadableDatabase().insert(relation.tableName(),
          item.getIdColumnName(), insertValues);
    }
  }
  

  /**
   * Loads the matches, relations included, then removes them with deleteAll, which clears no join
   * rows and posts no bus event.
   */
  public synchronized <T extends DbItem> void deleteMatching(Query<T> query) {
    deleteAll(findAll(query));
  }

  /*****************************
   * Builds a cursor over the items whose given columns start with each word of the search text.
   * @param search Text for search, split on spaces.
   * @param searchItems Columns matched against each word.
   * @param dbItem Item giving the table and its columns.
   * @param descOrder Column to order the results by.
   * @return the cursor.
   ****************************/
  
  public synchronized <T extends DbItem> Cursor searchCursor(String search, 
			 List<String> searchItems, T dbItem, final String descOrder) {
		
		// Splits the given text-search. 
		List<String> wordsToSearch = Arrays.asList(search.split(" "));
		// E.g. search "ann lee" over [first, last] builds "(first LIKE quote(ann) || '%' OR last
		// LIKE quote(ann) || '%') AND (first LIKE quote(lee) || '%' OR last LIKE quote(lee) ||
		// '%')": a prefix match per word. searchItems must be non-empty, or the four-character
		// trim cuts past the "(". Double spaces yield an empty word, which matches any value.
		StringBuffer strBuff = new StringBuffer("");
		
		// Each word must match at least one of the search columns.
		for (String  wordSearch: wordsToSearch) {
			strBuff.append("(");
			
			for (String item: searchItems) {
				strBuff.append(item).append(" LIKE ").append(SqlStrings.quote(wordSearch)).append(" || '%' OR ");
			}
			
			// Remove the trailing " OR ".
			strBuff = new StringBuffer(strBuff.substring(0, strBuff.length() - 4));
			strBuff.append(") AND ");
		}
		
		// Remove the trailing " AND ".
		StringBuffer strWhere = new StringBuffer(strBuff.substring(0, strBuff.length() - 5));
		// Results are ordered by descOrder ascending and case-insensitive, despite the parameter
		// name.
		return query(dbItem.getTableName(),
            dbItem.getColumnNames(),
            strWhere.toString(), descOrder, ASCENDING, true);
		
	}


  /**
   * Search as items: the template gives the table and columns, and relations are loaded for each
   * hit.
   */
  public synchronized <T extends DbItem> List<T> searchItems(Class<T> itemClass, String text,
      List<String> columns, String orderBy) {
    return toItems(searchCursor(text, columns, getTemplate(itemClass), orderBy),
      itemClass, true);
  }
  
  /**
   * Skips the row update when there are no values, throws when no row changed, then replaces each
   * backlink's join rows with the item's current related ids, then broadcasts and posts
   * FirstItemIdSet.
   */
  public synchronized void updateItem(DbItem item) {
    ContentValues values = toContentValues(item);
    
    if (values.size() > 0) {
      if (this.databaseHelper.getReadableDatabase().update(item.getTableName(), values, 
              item.getIdColumnName() + "=" + item.getItemId(), null) <= 0) {
        throwDatabaseError(null, "Unable to update item: " + item.toString());
      }
    }
    
    List<ItemRelation> relations = item.queryBacklinks(this.relationRegistry);

    for (ItemRelation relation : relations) {
        // Deleting before re-inserting keeps the join table free of duplicate pairs and drops
        // links the item no longer holds.
        this.databaseHelper.getReadableDatabase().delete(relation.tableName(),
            relation.columnFor(item) + "=" + item.getItemId(), null);
        insertLinks(item, relation);
    }
    
    broadcastId(ITEMS_UPDATED, item.getClass(), item.getItemId());
    this.eventBus.post(new FirstItemIdSet(item.getClass(), item.getItemId()));
  }
  
  /**
   * Removes join rows for both backlink and forward relations before the item row, throws if the
   * item row was not removed, then resets the id and notifies.
   */
  public synchronized void deleteItem(DbItem item) {
    List<ItemRelation> relations = item.queryBacklinks(this.relationRegistry);

    for (ItemRelation relation : relations) {
      this.databaseHelper.getReadableDatabase().delete(relation.tableName(),
          relation.columnFor(item) + "=" + item.getItemId(), null);
    }
    
    relations = item.queryLinks(this.relationRegistry);
    
    for (ItemRelation relation : relations) {
      this.databaseHelper.getReadableDatabase().delete(relation.tableName(),
          relation.columnFor(item) + "=" + item.getItemId(), null);
    }
    
    
    if (this.databaseHelper.getReadableDatabase().delete(item.getTableName(), 
            item.getIdColumnName() + "=" + item.getItemId(), null) <= 0) {
      throwDatabaseError(null, "Unable to remove: " + item.toString());
    }
    
    // The id is kept before the reset so the broadcast and the SecondItemIdSet event still carry
    // the real id.
    long id = item.getItemId();
    item.setItemId(INVALID_ID);
    
    broadcastId(ITEMS_REMOVED, item.getClass(), id);
    this.eventBus.post(new SecondItemIdSet(item.getClass(), id));
  }
  
  /**
   * Removes many items of one exact class with a single IN delete, e.g. ids 4 and 9 give "_id in
   * (4,9)". Unlike deleteItem, it leaves join rows and posts no bus event. An empty list returns
   * at once, and a mixed list throws before any delete.
   */
  public synchronized <T extends DbItem> void deleteAll(List<T> items) {
    if (items.size() == 0) {
      return;
    }
    
    DbItem baseItem = items.get(0);
    
    for (T item : items) {
      if (item.getClass() != baseItem.getClass()) {
        throwDatabaseError(null, "Inconsistent list of database items to remove");
      }
    }
    
    StringBuilder ids = new StringBuilder();
    
    for (T item : items) {
      ids.append(item.getItemId());
      ids.append(",");
    }
    
    // Removes the trailing comma; the empty list returned above, so there is always one.
    ids.delete(ids.length() - 1, ids.length());

    // Throws if no row at all was removed; a partial match still counts as success.
    if (this.databaseHelper.getReadableDatabase().delete(
            baseItem.getTableName(), baseItem.getIdColumnName() + " in (" + ids.toString() + ")",
            null) <= 0) {
      throwDatabaseError(null, "Unable to remove: " + baseItem.toString());
    }
    
    List<Long> changedIds = new ArrayList<Long>();
    
    for (T item : items) {
      changedIds.add(item.getItemId());
      item.setItemId(INVALID_ID);
    }
    
    broadcastIds(ITEMS_REMOVED, baseItem.getClass(), changedIds);
  }
  
  /**
   * Same AND joining as buildWhereClause; with no criteria it counts the whole table.
   */
  public synchronized <T extends DbItem> long countQuery(Query<T> query) {
    String countQuery = "SELECT COUNT(*) FROM " + getTemplate(query.getItemClass()).getTableName();
    
    if (query.getCriteria().size() > 0) {
      List<String> clauses = new ArrayList<String>();
      
      for (Criterion criterion : query.getCriteria()) {
        clauses.add(criterion.toSql());
      }
      
      countQuery = countQuery 
          + " WHERE "
          + StringUtils.joinStrings(clauses, " AND ");
    }
    
    SqlStatement statement = this.databaseHelper.getWritableDatabase().compileStatement(countQuery);
    
    long count = statement.simpleQueryForLong();
    
    return count;
  }
  
  /**
   * Unlike the Long overload, the value is quoted directly, so a null value goes to
   * SqlStrings.quote as null.
   */
  public synchronized <T extends DbItem> long countWhere(Class<T> itemClass,
      String fieldName, String equals) {
    String countQuery = "SELECT COUNT(*) FROM " + getTemplate(itemClass).getTableName();
    
    if (fieldName != null) {
      countQuery = countQuery 
          + " WHERE "
          + fieldName
          + "=" + SqlStrings.quote(equals);
    }
    
    SqlStatement statement = this.databaseHelper.getWritableDatabase().compileStatement(countQuery);

    
    long count = statement.simpleQueryForLong();
    
    return count;
  }

  /**
   * Treats the clause as a single criterion; the results are ordered ascending and case-sensitive
   * on orderBy, with relations loaded.
   */
  public synchronized <T extends DbItem> List<T> findAll(Class<T> itemClass, Clause clause, String orderBy) {
    List<Criterion> criteria = new LinkedList<Criterion>();
    criteria.add(clause);
    return findAll(itemClass, buildWhereClause(criteria), orderBy, true);
  }
  
  /**
   * For each forward relation, reads the join rows matching this item's column, collects the ids
   * from the left class's column (sideOf gives the cursor index), and passes them to
   * onRelationRemoved. This runs one query per relation for every loaded row.
   */
  private void loadForwardRelations(DbItem item) {
    List<ItemRelation> relations = item.queryLinks(this.relationRegistry);
    
    for (ItemRelation relation : relations) {
      Cursor cursor = query(relation.tableName(), 
              relation.columns(),
               relation.columnFor(item) + "=" + item.getItemId(), (String[]) null, null, FALSE_VALUE);

      List<Long> ids = new ArrayList<Long>();

      if (cursor.moveToFirst()) {
        do {
          long otherId = cursor.getLong(relation.sideOf(relation.getLeftClass()));
          ids.add(otherId);
        } while (cursor.moveToNext());
      }

      cursor.close();

      item.onRelationRemoved(relation.getLeftClass(), ids);
    }
  }
  
  /**
   * Read failures are rethrown as SQLException, with the original as the cause.
   */
  private void loadItem(DbItem item, Cursor cursor) {
    try {
      item.load(cursor);
    } catch (RuntimeException e) {
      throwDatabaseError(e, "Unable to read cursor for item");
    }
  }
  
  /**
   * Reads from the cursor's current position with moveToNext, so a fresh cursor yields every row;
   * the cursor is closed after the last row. A null cursor throws.
   */
  public <T extends DbItem> List<T> toItems(Cursor cursor, Class<T> itemClass, boolean loadDependencies) {
    List<T> items = new ArrayList<T>();
    
    if (cursor == null) {
      throwDatabaseError(null, "Cannot retrieve items");
    }
    
    while (cursor.moveToNext()) {
      T item = createItem(itemClass);
      
      loadItem(item, cursor);
      
      // Back relations are loaded before forward ones, each issuing its own join-table query per
      // item.
      if (loadDependencies) {
        loadBackRelations(item);
        loadForwardRelations(item);
      }
      
      items.add(item);
    }
    
    cursor.close();
    
    return items;
  }
  
  /**
   * Mirror of loadForwardRelations for backlinks: reads the right class's column of the matching
   * join rows and passes the ids to onRelationAdded.
   */
  public void loadBackRelations(DbItem item) {
    List<ItemRelation> relations = item.queryBacklinks(this.relationRegistry);

    for (ItemRelation relation : relations) {
      Cursor cursor = query(relation.tableName(), 
              relation.columns(),
              relation.columnFor(item) + "=" + item.getItemId(), (String[]) null, null, FALSE_VALUE);
      
      List<Long> ids = new ArrayList<Long>();
      
      if (cursor.moveToFirst()) {
        do {
          long otherId = cursor.getLong(relation.sideOf(relation.getRightClass()));
          ids.add(otherId);
        } while (cursor.moveToNext());
      }
      
      cursor.close();
      
      item.onRelationAdded(relation.getRightClass(), ids);
    }
  }
}
