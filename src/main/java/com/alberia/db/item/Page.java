/*
 * Maps one received page row of the pages table to an object, with mirrored paths for loading from
 * a cursor, writing ContentValues and parcelling. Its column names, value types and numbers live
 * in two static maps filled once by the static block and handed to the superclass through
 * getColumnIndexes and getColumnClasses, so every instance shares them. deleteOldPages prunes one
 * account's pages older than a date, delete removes a page's download attachments before the page,
 * and getEffectiveOpaque asks the database for the newest page in the same conversation. Each
 * parcel read in the constructor must match the order of writeToParcel.
 */
package com.alberia.db.item;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.db.ItemDatabase;
import com.alberia.db.SqlQueryBuilder;
import com.alberia.db.sql.SqlStrings;
import com.alberia.zipitnowmessaging.Zipit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Page extends ParcelableDatabaseItem {
	/**
	 * Android rebuilds parcelled pages through this public static CREATOR field; PageCreator is
	 * the factory.
	 */
	public static final Parcelable.Creator<Page> CREATOR = new PageCreator();
	public static final String PAGES_TABLE = "pages";
	
	// fields
	public static final String PRIORITY = "priority";
	public static final String SUBJECT = "subject";
	public static final String SENDER = "sender";
	public static final String RESPONSE_OPTIONS = "responseoptions";
	public static final String RESPONSE = "response";
	public static final String INITIATED = "initiated";
	public static final String READ = "read";
	public static final String MESSAGE_ID = "messageid";
	public static final String RESPONSE_SENT = "responsesent";
	public static final String EXPIRATION = "expiration";
	public static final String CUSTOM_RESPONSE_TYPE = "custom_response_type";
    public static final String ACCOUNT_ID = "accountId";
    public static final String CONVERSATION = "conversation";
    public static final String OPAQUE = "opaque";
    public static final String ALERTED = "alerted";


    // Logging
	private static final org.apache.log4j.Logger LOG3 = org.apache.log4j.Logger.getLogger(Page.class);

	// data
	private Priority priority;
	private String sender;
	private String subject;
	private List<String> responseOptions;
	private String response;
	/**
	 * initiated and expiration are cloned on every get and set, so callers never share the stored
	 * Date; the setters throw NullPointerException for null.
	 */
	private Date initiated;
	private Boolean read;
	private String messageId;
	private Boolean responseSent;
	private Date expiration;
	private Requirement customResponseType;
	//Control field: tells what account a page belongs to
    private long accountId;
    private String conversation;
	/**
	 * Written as getValue() but read back as an index into ResponseAction.values(), so a round
	 * trip keeps the same constant only while each value matches its declaration position.
	 */
	private ResponseAction opaque;
    private boolean alerted;

    /**
     * The early break relies on findAll returning pages oldest first by initiated. Example: target
     * day 10 and pages from days 3, 5 and 12 delete the first two if they belong to the account
     * and stop at 12. Pages of other accounts are skipped without stopping, and each exception is
     * logged and the loop continues.
     */
    public static void deleteOldPages(AccountSession account, Date targetDate) {
        List<Page> pages = Zipit.getInstance().getDatabase().findAll(Page.class, INITIATED, true);
        for (Page page : pages) {
            try {
                // Re-read the page while holding the database lock
                synchronized (Zipit.getInstance().getDatabase()) {
                    Page toDelete = Zipit.getInstance().getDatabase().findById(Page.class, page.getItemId(), true);
                    if (toDelete.getInitiated().before(targetDate)) {
                        // Accounts are matched by item id, and getAccount throws
                        // ItemNotFoundException if the page's account no longer exists, which
                        // leads to the warning below.
                        if (toDelete.getAccount().getItemId() == account.getItemId())
                            toDelete.delete();
                    } else
                        break; // stop at the first page that is new enough
                }
            } catch (ItemNotFoundException e) {
                LOG3.warn("Account missing for page to be deleted");
            } catch (Exception e) {
                LOG3.error(e);
            }
        }
    }

    /**
     * LinkedHashMap keeps the columns in the order of the putColumn calls, and the synchronized
     * wrapper lets instances on several threads read the shared static map.
     */
    private static final Map<String, Class> CLASS_MAP = Collections.synchronizedMap(new LinkedHashMap<String, Class>());
	private static final Map<String, Integer> INTEGER_MAP = new ConcurrentHashMap<>();

	static {
		// Runs once per class load; each call pairs a column with its value type and with a number
		// from 1 to 15 in the two maps.
		putColumn(CLASS_MAP, INTEGER_MAP, PRIORITY, Integer.class, 1);
		putColumn(CLASS_MAP, INTEGER_MAP, SUBJECT, String.class, 2);
		putColumn(CLASS_MAP, INTEGER_MAP, SENDER, String.class, 3);
		putColumn(CLASS_MAP, INTEGER_MAP, RESPONSE_OPTIONS, String.class, 4);
		putColumn(CLASS_MAP, INTEGER_MAP, RESPONSE, String.class, 5);
		putColumn(CLASS_MAP, INTEGER_MAP, INITIATED, Long.class, 6);
		putColumn(CLASS_MAP, INTEGER_MAP, READ, Boolean.class, 7);
		putColumn(CLASS_MAP, INTEGER_MAP, MESSAGE_ID, String.class, 8);
		putColumn(CLASS_MAP, INTEGER_MAP, RESPONSE_SENT, Long.class, 9);
		putColumn(CLASS_MAP, INTEGER_MAP, EXPIRATION, Long.class, 10);
		putColumn(CLASS_MAP, INTEGER_MAP, CUSTOM_RESPONSE_TYPE, Integer.class, 11);
        putColumn(CLASS_MAP, INTEGER_MAP, ACCOUNT_ID, Long.class, 12);
        putColumn(CLASS_MAP, INTEGER_MAP, CONVERSATION, String.class, 13);
		putColumn(CLASS_MAP, INTEGER_MAP, OPAQUE, Integer.class, 14);
		putColumn(CLASS_MAP, INTEGER_MAP, ALERTED, Boolean.class, 15);
	}
	
	/**
	 * Reads fields in the same order writeToParcel writes them, with the id last. The super
	 * constructor runs initialize() first, so every field has its default before being overwritten.
	 */
	Page(Parcel in) {
		super();
		
		// priority travels as an enum index and customResponseType as an enum code, matching
		// writeEnumIndex and writeEnumCode in writeToParcel.
		priority = readEnumIndex(in);
		subject = readString(in);
		sender = readString(in);
		responseOptions = readStringList(in);
		response = readString(in);
		initiated = readDate(in);
		read = readBoolean(in);
		messageId = readString(in);
		responseSent = readBoolean(in);
		expiration = readDate(in);
		customResponseType = readEnumCode(in);
        accountId = readLongValue(in);
        conversation = readString(in);
		opaque = readOpaque(in);
        alerted = readBoolean(in);
		super.readId(in);
	}
	
	public Page() {
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public AccountSession getAccount() throws ItemNotFoundException {
		return Zipit.getInstance().getAccountManager().getById(accountId);
	}

	public long getAccountId() {
		return accountId;
	}

	public void setAccountId(long id) {
		this.accountId = id;
	}

	/**
	 * The parcelled int is used directly as an array index, so a value outside values() throws
	 * ArrayIndexOutOfBoundsException.
	 */
	protected ResponseAction readOpaque(Parcel in) {
		return ResponseAction.values()[in.readInt()];
	}

    public Requirement getCustomResponseType() {
		return customResponseType;
	}

	public void setCustomResponseType(Requirement customResponseType) {
		this.customResponseType = customResponseType;
	}

	public Date getExpiration() {
		return (Date) expiration.clone();
	}

	public void setExpiration(Date expiration) {
		this.expiration = (Date) expiration.clone();
	}

	public Date getInitiated() {
		return (Date) initiated.clone();
	}

	public void setInitiated(Date initiated) {
		this.initiated = (Date) initiated.clone();
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public Priority getPriority() {
		return priority;
	}

	public void setPriority(Priority priority) {
		this.priority = priority;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public List<String> getResponseOptions() {
		return responseOptions;
	}

	public void setResponseOptions(List<String> responseOptions) {
		this.responseOptions = responseOptions;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
	
	@Override
	public String getTableName() {
		return PAGES_TABLE;
	}

	@Override
	public boolean isVirtualTable() {
		return true;
	}

	/**
	 * expiration defaults to the creation time in initialize(), so a page whose expiration is
	 * never set counts as expired as soon as the clock moves on.
	 */
	public boolean isExpired() {
		return expiration.before(new Date());
	}

	/**
	 * An empty response means none was given; a null response set through setResponse throws here.
	 */
	public boolean hasResponse() {
		return response.length() != 0;
	}
	
	public Boolean getRead() {
		return read;
	}
	

	/**
	 * Sets defaults only; columns come from the static maps rather than per-instance registration.
	 */
	@Override
	protected void initialize() {
		priority = Priority.INVALID;
		sender = "";
		subject = "";
		responseOptions = new ArrayList<>();
		response = "";
		initiated = new Date();
		expiration = new Date();
		read = Boolean.valueOf(false);
		messageId = "";
		responseSent = Boolean.valueOf(false);
		customResponseType = Requirement.DENIED;
        accountId = ItemDatabase.INVALID_ID;
        conversation = "";
		opaque = ResponseAction.INTERACT;
        alerted = false;
	}

	@Override
	protected void loadFromCursor(android.database.Cursor cursor) {
		priority = readPriority(cursor, PRIORITY);
		subject = readString(cursor, SUBJECT);
		sender = readString(cursor, SENDER);
		responseOptions = readStringList(cursor, RESPONSE_OPTIONS);
		response = readString(cursor, RESPONSE);
		initiated = readDate(cursor, INITIATED);
		read = readBoolean(cursor, READ);
		messageId = readString(cursor, MESSAGE_ID); 
		responseSent = readBoolean(cursor, RESPONSE_SENT);
		expiration = readDate(cursor, EXPIRATION);
		customResponseType = readEnum(cursor, CUSTOM_RESPONSE_TYPE);
        accountId = readLong(cursor, ACCOUNT_ID);
        conversation = readString(cursor, CONVERSATION);
		opaque = readOpaque(cursor, OPAQUE);
        alerted = readBoolean(cursor, ALERTED);
	}
	
	protected @Override Map<String, Integer> getColumnIndexes() {
		return INTEGER_MAP;
	}

	protected @Override Map<String, Class> getColumnClasses() {
		return CLASS_MAP;
	}

	/**
	 * Same index lookup as the Parcel version, applied to the stored OPAQUE integer.
	 */
	private ResponseAction readOpaque(Cursor cursor, String columnName) {
		return ResponseAction.values()[cursor.getInt(getColumnIndex(columnName))];
	}

	public Boolean getResponseSent() {
		return responseSent;
	}
	
	public void setRead(Boolean read) {
		this.read = read;
	}

	public void setResponseSent(Boolean responseSent) {
		this.responseSent = responseSent;
	}

	public String getConversation() {
		return conversation;
	}

	public void setConversation(String conversation) {
		this.conversation = conversation;
	}
	
	/**
	 * Finds attachments by matching their messageId column to this page's messageId, so pages
	 * sharing an id share attachments.
	 */
	public List<DownloadAttachment> getMessages() {
		return Zipit.getInstance().getDatabase().findAllWhereEquals(DownloadAttachment.class, "messageId", getMessageId());
	}
	
	public boolean isNewerThan(Page that) {
		return compareByDate(that) > 0;
	}
	
	public boolean isOlderThan(Page that) {
		return compareByDate(that) < 0;
	}
	
	/**
	 * Orders by initiated time, then by numeric message id: equal times with ids "12" and "9" give
	 * 12 - 9 = 3, so the first page is newer. Ids that are not integers throw
	 * NumberFormatException.
	 */
	public int compareByDate(Page that) {
		int result = getInitiated().compareTo(that.getInitiated());
		
		if (result == 0) {
			result = Integer.parseInt(getMessageId()) - Integer.parseInt(that.getMessageId());
		}
		
		return result;
	}

	/**
	 * Gets the effective "opaque" setting for the page.
	 * <p>
	 * In times when this page is not the most recent in its
	 * conversation, use the one from the most recent one.
	 * 
	 * @return
	 * 		The effective "opaque" level.
	 */
	public ResponseAction getEffectiveOpaque() {
		ResponseAction result;
		
		if (conversation == null || conversation.length() == 0) {
			result = ResponseAction.INTERACT;
		} else {
			// CAST makes message ids sort as numbers, so "10" ranks above "9" when two pages share
			// an initiated time; the search stays within this page's conversation and account.
			String query = SqlQueryBuilder.buildQuery(false, PAGES_TABLE, new String[] {OPAQUE, MESSAGE_ID}, CONVERSATION + " = "+SqlStrings.quote(conversation)+" AND "+ACCOUNT_ID+" = "+accountId, null, null, INITIATED+" DESC, CAST("+MESSAGE_ID+" AS INTEGER) DESC", "1");
			
			// If no row is found, value stays at INTERACT's value and mostRecentMessageId stays
			// "", which matches only a page whose own messageId is empty.
			int value = ResponseAction.INTERACT.getValue();
			String mostRecentMessageId = "";
			
			Cursor c = Zipit.getInstance().getDatabase().rawQuery(query);
			if (c.moveToFirst()) {
				value = c.getInt(0);
				mostRecentMessageId = c.getString(1);
			}
			
			c.close();

			// The newest page in the conversation always gets INTERACT; older ones take the newest
			// page's stored setting.
			if (mostRecentMessageId.equals(messageId)) {
				result = ResponseAction.INTERACT;
			} else {
				result = ResponseAction.values()[value];
			}
		}
		
		return result;
	}

	@Override
	public void delete() {
		List<DownloadAttachment> downloadAttachments = getMessages();
		for (DownloadAttachment luiPage : downloadAttachments) {
			luiPage.delete();
		}
		super.delete();
	}

	protected long opaqueToValue(ResponseAction opaque) {
		return opaque.getValue();
	}

	protected void writeOpaque(Parcel dest, ResponseAction opaque) {
		dest.writeInt(opaque.getValue());
	}

    public void setAlerted(boolean alerted) {
        this.alerted = alerted;

	}

    public boolean isAlerted() {
        return alerted;
	}

    /**
     * responseOptions is flattened into one column by serializeStringList, which is where the
     * declared IOException can come from; loadFromCursor rebuilds it with readStringList.
     */
    @Override
	public void toContentValues(ContentValues values) throws IOException {
		values.put(PRIORITY, priorityToLong(priority));
		values.put(SUBJECT, toColumnString(subject));
		values.put(SENDER, toColumnString(sender));
		values.put(RESPONSE_OPTIONS, serializeStringList(responseOptions));
		values.put(RESPONSE, toColumnString(response));
		values.put(INITIATED, dateToLong(initiated));
		values.put(READ, booleanToLong(read));
		values.put(MESSAGE_ID, toColumnString(messageId));
		values.put(RESPONSE_SENT, booleanToLong(responseSent));
		values.put(EXPIRATION, dateToLong(expiration));
		values.put(CUSTOM_RESPONSE_TYPE, enumToLong(customResponseType));
        values.put(ACCOUNT_ID, identity(accountId));
        values.put(CONVERSATION, toColumnString(conversation));
        values.put(OPAQUE, opaqueToValue(opaque));
        values.put(ALERTED, booleanToLong(alerted));
	}

	/**
	 * Field order must match the Parcel constructor; super.writeToParcel goes last because the
	 * constructor reads the id last.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		writeEnumIndex(dest, priority);
		writeString(dest, subject);
		writeString(dest, sender);
		writeStringList(dest, responseOptions);
		writeString(dest, response);
		writeDate(dest, initiated);
		writeBoolean(dest, read);
		writeString(dest, messageId);
		writeBoolean(dest, responseSent);
		writeDate(dest, expiration);
		writeEnumCode(dest, customResponseType);
        writeLongValue(dest, accountId);
        writeString(dest, conversation);
		writeOpaque(dest, opaque);
		writeBoolean(dest, alerted);
		super.writeToParcel(dest, flags);
	}

	public ResponseAction getOpaque() {
		return opaque;
	}

	public void setOpaque(ResponseAction opaque) {
		this.opaque = opaque;
	}
	
}
