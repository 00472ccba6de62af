package com.alberia.db.item;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemCache;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.db.ItemDatabase;
import com.alberia.util.StringUtils;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A message row stored in a virtual table and addressed by docid rather than an ordinary rowid
 * column.
 */
public class Message2 extends DbItem {

  public static final String CHATTER_DB_ID = "chatter_db_id";
  public static final String TEXT = "text";
  public static final String INCOMING = "incoming";
  public static final String READ = "read";
  public static final String MESSAGE_ID = "message_id";
  public static final String BATCH_ID = "batch_id";
  public static final String TIME_INSERTED = "time_inserted";
  public static final String TIME_SENT = "time_sent";
  public static final String TIME_DELIVERED = "time_delivered";
  public static final String CONVERSATION_DB_ID = "conversation_db_id";
  public static final String ERROR = "error";

  private final static org.apache.log4j.Logger LOG5 = org.apache.log4j.Logger.getLogger(Message2.class);

  /**
   * Insertion order is kept, so the column lists below always come out in the order of the static
   * block.
   */
  private static final Map<String, Class> COLUMN_TYPES = Collections.synchronizedMap(new LinkedHashMap<String, Class>());

  /**
   * Indexes start at 1 because every column list puts the row id at position 0.
   */
  private static final Map<String, Integer> COLUMN_INDEXES = new ConcurrentHashMap<String, Integer>();

  static {
    putColumn(COLUMN_TYPES, COLUMN_INDEXES, CHATTER_DB_ID, Long.class, 1);
    putColumn(COLUMN_TYPES, COLUMN_INDEXES, TEXT, String.class, 2);
    putColumn(COLUMN_TYPES, COLUMN_INDEXES, INCOMING, Boolean.class, 3);
    putColumn(COLUMN_TYPES, COLUMN_INDEXES, READ, Boolean.class, 4);
    putColumn(COLUMN_TYPES, COLUMN_INDEXES, MESSAGE_ID, String.class, 5);
    putColumn(COLUMN_TYPES, COLUMN_INDEXES, BATCH_ID, String.class, 6);
    putColumn(COLUMN_TYPES, COLUMN_INDEXES, TIME_INSERTED, Date.class, 7);
    putColumn(COLUMN_TYPES, COLUMN_INDEXES, TIME_SENT, Date.class, 8);
    putColumn(COLUMN_TYPES, COLUMN_INDEXES, TIME_DELIVERED, Date.class, 9);
    putColumn(COLUMN_TYPES, COLUMN_INDEXES, CONVERSATION_DB_ID, Long.class, 10);
    putColumn(COLUMN_TYPES, COLUMN_INDEXES, ERROR, Boolean.class, 11);
  }

  /**
   * Prefixed with the table name so the join in listUnread can tell message columns from
   * conversation columns.
   */
  public static String getQualifiedColumns() {
    List<String> columns = new LinkedList<String>();
    columns.add(T_TABLE_NAME + "." + ItemDatabase.DOCID_COLUMN);
    for (String column : COLUMN_TYPES.keySet()) {
      columns.add(T_TABLE_NAME + "." + column);
    }
    return StringUtils.joinStrings(columns, ", ");
  }

  public static String getColumnList() {
    List<String> columns = new LinkedList<String>();
    columns.add("_id");
    for (String column : COLUMN_TYPES.keySet()) {
      columns.add(column);
    }
    return StringUtils.joinStrings(columns, ", ");
  }

  /**
   * Aliases docid as _id for callers that expect an _id column; data columns still start at index
   * 1.
   */
  public static String getColumnListWithDocId() {
    List<String> columns = new LinkedList<String>();
    columns.add("docid as _id");
    for (String column : COLUMN_TYPES.keySet()) {
      columns.add(column);
    }
    return StringUtils.joinStrings(columns, ", ");
  }

  /**
   * Returns null, not an empty message, when no row matches.
   */
  public static Message2 findByBatchId(ItemDatabase db, String batchId, boolean incoming) {
    long msgId = Message2.findIdByBatchId(db, batchId, incoming);
    return msgId != ItemDatabase.INVALID_ID ? db.findById(Message2.class, msgId, false) : null;
  }

  /**
   * The same batch id may exist once as incoming and once as outgoing, so both must be given.
   * Returns INVALID_ID when nothing matches.
   */
  public static long findIdByBatchId(ItemDatabase db, String batchId, boolean incoming) {
    String sql = "SELECT docid FROM " + T_TABLE_NAME
        + " WHERE " + BATCH_ID + " = " + DatabaseUtils.sqlEscapeString(batchId)
        + " AND " + INCOMING + " = " + (incoming ? 1 : 0) + " LIMIT 1";
    long docId = ItemDatabase.INVALID_ID;
    Cursor c = db.rawQuery(sql);
    if (c.moveToNext()) {
      docId = c.getLong(0);
    }
    c.close();
    return docId;
  }

  public static boolean existsByBatchId(ItemDatabase db, String batchId, boolean incoming) {
    return Message2.findIdByBatchId(db, batchId, incoming) != ItemDatabase.INVALID_ID;
  }

  public static List<Message2> listUnread(ItemDatabase db) {

    // Yields at most one row per conversation that has unread messages and is not muted, newest
    // first.
    String sql = "SELECT " + getQualifiedColumns() + " FROM message, conversation" +
        " WHERE " + T_TABLE_NAME + "." + CONVERSATION_DB_ID + " = conversation._id" +
        " AND " + T_TABLE_NAME + "." + READ + " = 0 AND " +
        "conversation.muted = 0" +
        " GROUP BY " + T_TABLE_NAME + "." + CONVERSATION_DB_ID +
        " ORDER BY " + T_TABLE_NAME + "." + TIME_INSERTED + " DESC";
    Cursor c = db.rawQuery(sql);
    List<Message2> r = new LinkedList<Message2>();
    while (c.moveToNext()) {
      // A row that fails to load is logged and skipped, so the list can be shorter than the
      // cursor.
      try {
        Message2 m = new Message2();
        m.load(c);
        r.add(m);
      } catch (Exception e) {
        LOG5.error(e.getMessage(), e);
      }
    }
    c.close();

    return r;
  }

  @Override
  protected Map<String, Integer> getColumnIndexes() {
    return COLUMN_INDEXES;
  }

  @Override
  protected Map<String, Class> getColumnClasses() {
    return COLUMN_TYPES;
  }

  private static final String T_TABLE_NAME = "message";

  /* Persisted Parameters */
  private long chatterDbId = ItemDatabase.INVALID_ID;
  private String text = "";
  private boolean incoming = false;
  private boolean read = false;
  private String messageId = "";
  private String batchId = "";
  /**
   * Timestamps default to the epoch (0) until set.
   */
  private Date timeInserted = new Date(0);
  private Date timeSent = new Date(0);
  private Date timeDelivered = new Date(0);
  private long conversationDbId = ItemDatabase.INVALID_ID;
  private boolean error = false;

  /**
   * Date is mutable, so getters and setters copy it; a null argument to a setter throws
   * NullPointerException.
   */
  public Date getTimeInserted() {
    return new Date(timeInserted.getTime());
  }

  public void setTimeInserted(Date timeInserted) {
    this.timeInserted = new Date(timeInserted.getTime());
  }

  public Message2() {
  }

  @Override
  public String getTableName() {
    return T_TABLE_NAME;
  }

  @Override
  public boolean isVirtualTable() {
    return true;
  }

  @Override
  protected void loadFromCursor(Cursor c) {
    chatterDbId = readLong(c, CHATTER_DB_ID);
    text = readString(c, TEXT);
    incoming = readBoolean(c, INCOMING);
    read = readBoolean(c, READ);
    messageId = readString(c, MESSAGE_ID);
    batchId = readString(c, BATCH_ID);
    timeInserted = readDate(c, TIME_INSERTED);
    timeSent = readDate(c, TIME_SENT);
    timeDelivered = readDate(c, TIME_DELIVERED);
    conversationDbId = readLong(c, CONVERSATION_DB_ID);
    error = readBoolean(c, ERROR);
  }

  @Override
  public void toContentValues(ContentValues cv) {
    // Booleans are written as 0 or 1 and dates as longs, which the queries above rely on when
    // comparing to 1 or 0.
    cv.put(CHATTER_DB_ID, identity(chatterDbId));
    cv.put(TEXT, toColumnString(text));
    cv.put(INCOMING, booleanToLong(incoming));
    cv.put(READ, booleanToLong(read));
    cv.put(MESSAGE_ID, toColumnString(messageId));
    cv.put(BATCH_ID, toColumnString(batchId));
    cv.put(TIME_INSERTED, dateToLong(timeInserted));
    cv.put(TIME_SENT, dateToLong(timeSent));
    cv.put(TIME_DELIVERED, dateToLong(timeDelivered));
    cv.put(CONVERSATION_DB_ID, identity(conversationDbId));
    cv.put(ERROR, booleanToLong(error));
  }

  public long getChatterDbId() {
    return chatterDbId;
  }

  public void setChatterDbId(long chatterDbId) {
    this.chatterDbId = chatterDbId;
  }

  public Date getTimeDelivered() {
    return new Date(timeDelivered.getTime());
  }

  public void setTimeDelivered(Date timeDelivered) {
    this.timeDelivered = new Date(timeDelivered.getTime());
  }

  public Date getTimeSent() {
    return new Date(timeSent.getTime());
  }

  public void setTimeSent(Date timeSent) {
    this.timeSent = new Date(timeSent.getTime());
  }

  public String getBatchId() {
    return batchId;
  }

  public void setBatchId(String batchId) {
    this.batchId = batchId;
  }

  public String getMessageId() {
    return messageId;
  }

  public void setMessageId(String messageId) {
    this.messageId = messageId;
  }

  public boolean isRead() {
    return read;
  }

  public void setRead(boolean read) {
    this.read = read;
  }

  public boolean isIncoming() {
    return incoming;
  }

  public void setIncoming(boolean incoming) {
    this.incoming = incoming;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public long getConversationDbId() {
    return conversationDbId;
  }

  public void setConversationDbId(long conversationDbId) {
    this.conversationDbId = conversationDbId;
  }

  public boolean isError() {
    return error;
  }

  public void setError(boolean error) {
    this.error = error;
  }

  /**
   * Matched by batch id; returns the first of several matches, or null when there is none.
   */
  public UploadAttachment findUploadAttachment(ItemDatabase db) {
    List<UploadAttachment> list = db.findAllWhereEquals(UploadAttachment.class, UploadAttachment.BATCH_ID, getBatchId());
    return list.size() > 0 ? list.get(0) : null;
  }

  /**
   * Matched by message id rather than batch id; first match or null.
   */
  public DownloadAttachment findDownloadAttachment(ItemDatabase db) {
    List<DownloadAttachment> list = db.findAllWhereEquals(DownloadAttachment.class, DownloadAttachment.MESSAGE_ID, getMessageId());
    return list.size() > 0 ? list.get(0) : null;
  }

  /**
   * Returns INVALID_ID when the conversation row does not exist.
   */
  public long getAccountDbId(ItemDatabase db) {
    String conversationIdSql = "SELECT account_db_id FROM conversation WHERE _id = " + getConversationDbId() + " LIMIT 1";
    long accountDbId = ItemDatabase.INVALID_ID;
    Cursor c = db.rawQuery(conversationIdSql);
    if (c.moveToNext()) {
      accountDbId = c.getLong(0);
    }
    c.close();

    return accountDbId;
  }

  /**
   * An INVALID_ID account id is passed on to the cache unchanged.
   */
  public AccountSession findAccount(ItemDatabase db, ItemCache cache) throws ItemNotFoundException {
    long accountDbId = getAccountDbId(db);
    return cache.getById(accountDbId);
  }

  public Chatter findChatter(ItemDatabase db) {
    return db.findById(Chatter.class, getChatterDbId(), false);
  }

}
