/*
 * Maps one contact row of the contacts_v3 table to an object and back, and carries the same
 * contact through an Android Parcel. initialize() sets every field to a default and registers each
 * column with its value type; loadFromCursor fills fields from a query row, and toContentValues
 * writes them out under the same column constants. writeToParcel and the Parcel constructor form a
 * second, separate path whose field order must match exactly, with the superclass handling the id
 * at the end. Group names appear in no column and no parcel; onRelationRemoved rebuilds them from
 * address book rows.
 */
package com.alberia.db.item;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.db.ItemDatabase;
import com.alberia.db.query.LongCriterion;
import com.alberia.db.query.Operator;
import com.alberia.db.SqlQueryBuilder;
import com.alberia.db.sql.SqlStrings;
import com.alberia.util.StringUtils;
import com.alberia.zipitnowmessaging.Zipit;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Contact extends ParcelableDatabaseItem {
	/**
	 * Android rebuilds parcelled contacts through this public static CREATOR field; ContactCreator
	 * is the factory it uses.
	 */
	public static final Parcelable.Creator<Contact> CREATOR = new ContactCreator();
	public static final String TABLE_NAME = "contacts_v3";
	public static final int INVALID_ID = -1;
	
	// fields
	public static final String VERSION = "version";
	/**
	 * Each constant is used as the registered column name, the cursor lookup key and the
	 * ContentValues key, so renaming one renames the stored column on every path.
	 */
	public static final String TITLE = "title";
	public static final String FIRST_NAME = "firstName";
	public static final String LAST_NAME = "lastName";
	
	public static final String OTHER_EMAIL = "otheremail";
	public static final String USERNAME = "username";
	public static final String JID = "jid";
	public static final String ROLE = "role";
	public static final String DEPARTMENT = "department";
	
	public static final String LOCATION = "location";
	public static final String CUSTOM1 = "custom1";
	public static final String CUSTOM2 = "custom2";
	public static final String OFFICE_PHONE = "officephone";
	public static final String CELLPHONE = "cellphone";
	
	public static final String HOMEPHONE = "homephone";
	public static final String OTHER_PHONE = "otherphone";
	public static final String AIM = "aim";
	public static final String YAHOO = "yahoo";
	public static final String MSN = "msn";
	
	public static final String LCS = "lcs";
	public static final String GOOGLETALK = "googletalk";
	public static final String PRIVATE = "private";
	public static final String SUBSCRIPTION_STATUS = "subscriptionstatus";
    public static final String MANUAL_SUBSCRIPTION = "manualsubscription";
    public static final String ACCOUNT_ID = "accountId";
    public static final String GROUP_CHAT = "groupChat";
    public static final String BACKUP_ID = "backupId";
    

	
	// data
	private int version;
	/**
	 * initialize() sets every string here to an empty string, and equals and getFullName call
	 * methods on them without null checks, so setters must not be given null.
	 */
	private String title;
	private String firstName;
	private String lastName;
	
	private String otherEmail;
	private String username;
	private String jid;
	private String role;
	private String department;
	
	private String location;
	private String custom1;
	private String custom2;
	private String officePhone;
	private String cellphone;
	
	private String homePhone;
	private String otherPhone;
	private String aim;
	private String yahoo;
	private String msn;
	
	private String lcs;
	private String googleTalk;
	private boolean privateFlag;
	/**
	 * Stored in the database through getValueAsLong but parcelled through getValue and read back
	 * with fromIndex, so the two paths use different conversions.
	 */
	private SubscriptionState subscriptionStatus;
	private boolean manualSubscription;

	/**
	 * Lives only in memory: no column, cursor read or parcel write touches it, so a parcelled copy
	 * starts with the empty list from initialize().
	 */
	private List<String> groupNames;
	/**
	 * Defaults to ItemDatabase.INVALID_ID until setAccount or loadFromCursor assigns it;
	 * getAccount resolves it through the account manager.
	 */
	private long accountId;
	private boolean groupChat;
	private String backupId;

	public Contact() {
		super();
	}
	
	/**
	 * Fields are read in exactly the order writeToParcel writes them, and the superclass reads the
	 * id last. The super constructor runs initialize() first, so the columns are registered and
	 * groupNames is non-null, because groupNames is not carried in the parcel.
	 */
	Contact(Parcel in) {
		super();
		
		// version travels as a long and is narrowed back to int, mirroring the widening in
		// writeToParcel.
		version = readLongValue(in).intValue();
		title = readString(in);
		firstName = readString(in);
		lastName = readString(in);
		
		otherEmail = readString(in);
		username = readString(in);
		jid = readString(in);
		role = readString(in);
		department = readString(in);
		
		location = readString(in);
		custom1 = readString(in);
		custom2 = readString(in);
		officePhone = readString(in);
		cellphone = readString(in);
		
		homePhone = readString(in);
		otherPhone = readString(in);
		aim = readString(in);
		yahoo = readString(in);
		msn = readString(in);
		
		lcs = readString(in);
		googleTalk = readString(in);
		privateFlag = readBoolean(in);
        // groupChat is read straight after privateFlag because writeToParcel writes it there, even
        // though its column comes near the end.
        groupChat = readBoolean(in);
		subscriptionStatus = SubscriptionState.fromIndex(readLongValue(in).intValue());
        manualSubscription = readBoolean(in);
        accountId = readLongValue(in);
        backupId = Contact.this.readString(in);
		// The id comes last because super.writeToParcel writes it after all subclass fields.
		super.readId(in);
	}

    /**
     * Returns the docid of the first row whose backupId matches, or ItemDatabase.INVALID_ID when
     * none does; LIMIT 1 means duplicate backup ids yield just one row. The value is passed
     * through SqlStrings.quote before it goes into the SQL text.
     */
    public static long findDocId(String backupId, ItemDatabase database) {
        long result = ItemDatabase.INVALID_ID;

        String query = "SELECT docid FROM " + TABLE_NAME + " WHERE " + BACKUP_ID + " = " + SqlStrings.quote(backupId) + " LIMIT 1";

        Cursor cursor = database.rawQuery(query);
        // On a fresh cursor moveToNext lands on the first row, so a single call is enough to read
        // the one row LIMIT 1 allows.
        if (cursor.moveToNext()) {
            result = cursor.getLong(0);
        }
        cursor.close();

        return result;
    }

    @Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Compares every string, the subscription state, the private and manual flags and the version,
	 * then defers to super.equals; groupNames, accountId, groupChat and backupId take no part. A
	 * null field on this object throws, while a null on the other side only makes equals false.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		
		if (this == o) {
			result = true;
		} else if (!(o instanceof Contact)) {
			result = false;
		} else {
			Contact that = (Contact)o;
			result = true;
			
			// The && chain stops at the first mismatch, so the fields after it are never read.
			result = result
				&& (this.title.equals(that.title))
				&& (this.firstName.equals(that.firstName))
				&& (this.lastName.equals(that.lastName))
				
				&& (this.otherEmail.equals(that.otherEmail))
				&& (this.username.equals(that.username))
				&& (this.jid.equals(that.jid))
				&& (this.role.equals(that.role))
				&& (this.department.equals(that.department))
				
				&& (this.location.equals(that.location))
				&& (this.custom1.equals(that.custom1))
				&& (this.custom2.equals(that.custom2))
				&& (this.officePhone.equals(that.officePhone))
				&& (this.cellphone.equals(that.cellphone))
				
				&& (this.homePhone.equals(that.homePhone))
				&& (this.otherPhone.equals(that.otherPhone))
				&& (this.aim.equals(that.aim))
				&& (this.yahoo.equals(that.yahoo))
				&& (this.msn.equals(that.msn))
				
				&& (this.lcs.equals(that.lcs))
				&& (this.googleTalk.equals(that.googleTalk))
				&& (this.subscriptionStatus == that.subscriptionStatus)
				&& (this.privateFlag == that.privateFlag)
                && (this.manualSubscription == that.manualSubscription)
				&& (this.version == that.version)
				
				&& super.equals(that);
		}
		
		return result;
	}
	
	/**
	 * With the default accountId of ItemDatabase.INVALID_ID this asks the account manager for that
	 * id, and any lookup failure surfaces as ItemNotFoundException.
	 */
	public AccountSession getAccount() throws ItemNotFoundException {
		return Zipit.getInstance().getAccountManager().getById(accountId);
	}

	public long getAccountId() {
		return accountId;
	}

	public String getCellphone() {
		return cellphone;
	}

	public String getCustom1() {
		return custom1;
	}
	
	public String getCustom2() {
		return custom2;
	}
	
	public String getDepartment() {
		return department;
	}
	
	/**
	 * Each non-empty part gets a trailing space, and trim removes the last one: first "Ann", last
	 * "Lee" gives "Ann Lee"; first "Ann", last "" gives "Ann"; both empty give "". trim also
	 * strips whitespace inside the names at the ends.
	 */
	public String getFullName() {
		String result = "";
		
		if (firstName.length() != 0) {
			result = result + firstName + ' ';
		}
		
		if (lastName.length() != 0) {
			result = result + lastName + ' ';
		}
		
		return result.trim();
	}
	
	public String getFirstName() {
		return firstName;
	}

	/**
	 * Returns the field itself, so changes a caller makes show up in this contact, and
	 * onRelationRemoved later clears and refills the same list.
	 */
	public List<String> getGroupNames() {
		return groupNames;
	}
	
	public String getHomePhone() {
		return homePhone;
	}
	
	public String getJid() {
		return jid;
	}
	
	public String getLastName() {
		return lastName;
	}
	
	public String getLocation() {
		return location;
	}
	
	public String getOfficePhone() {
		return officePhone;
	}
	
	public String getOtherEmail() {
		return otherEmail;
	}
	
	public String getOtherPhone() {
		return otherPhone;
	}

	public String getRole() {
		return role;
	}

	public SubscriptionState getSubscriptionStatus() {
		return subscriptionStatus;
	}

	public @Override String getTableName() {
		return TABLE_NAME;
	}

	public String getTitle() {
		return title;
	}

	public String getUsername() {
		return username;
	}

	public int getVersion() {
		return version;
	}

    public boolean isManualSubscription() {
        return manualSubscription;
    }

    public boolean isPrivate() {
		return privateFlag;
	}
	
	
	/**
	 * Defaults: version -1, empty strings, private on, subscription CACHED, no account. The
	 * addColumn calls give the superclass each column name with the Java type its value is stored
	 * as.
	 */
	protected @Override void initialize() {
		version = -1;
		title = "";
		firstName = "";
		lastName = "";
		
		otherEmail = "";
		username = "";
		jid = "";
		role = "";
		department = "";
		
		location = "";
		custom1 = "";
		custom2 = "";
		officePhone = "";
		cellphone = "";
		
		homePhone = "";
		otherPhone = "";
		aim = "";
		yahoo = "";
		msn = "";
		
		lcs = "";
		googleTalk = "";
		// New contacts start as private; only setPrivate or a loaded row turns this off.
		privateFlag = true;
		subscriptionStatus = SubscriptionState.CACHED;
        manualSubscription = false;
		groupNames = new ArrayList<>();
		accountId = ItemDatabase.INVALID_ID;
        groupChat = false;
        backupId = "";
		
		addColumn(VERSION, Integer.class);
		addColumn(TITLE, String.class);
		addColumn(FIRST_NAME, String.class);
		addColumn(LAST_NAME, String.class);
		
		addColumn(OTHER_EMAIL, String.class);
		addColumn(USERNAME, String.class);
		addColumn(JID, String.class);
		addColumn(ROLE, String.class);
		addColumn(DEPARTMENT, String.class);
		
		addColumn(LOCATION, String.class);
		addColumn(CUSTOM1, String.class);
		addColumn(CUSTOM2, String.class);
		addColumn(OFFICE_PHONE, String.class);
		addColumn(CELLPHONE, String.class);
		
		addColumn(HOMEPHONE, String.class);
		addColumn(OTHER_PHONE, String.class);
		addColumn(AIM, String.class);
		addColumn(YAHOO, String.class);
		addColumn(MSN, String.class);
		
		addColumn(LCS, String.class);
		addColumn(GOOGLETALK, String.class);
		addColumn(PRIVATE, Boolean.class);
		addColumn(SUBSCRIPTION_STATUS, Integer.class);
        addColumn(MANUAL_SUBSCRIPTION, Boolean.class);
        addColumn(ACCOUNT_ID, Long.class);
        addColumn(GROUP_CHAT, Boolean.class);
        addColumn(BACKUP_ID, String.class);
	}
	

	/**
	 * Reacts only when AddressBook relations are removed; any other class is ignored. The names
	 * are rebuilt from the address books whose ids are listed, sorted case-insensitively: ids [3,
	 * 7] give the where text "<id> = 3 OR <id> = 7" joined from LongCriterion pieces.
	 */
	public @Override void onRelationRemoved(Class<? extends DbItem> clazz, List<Long> ids) {
		if (clazz.equals(AddressBook.class)) {
			groupNames.clear();
			
			ItemDatabase db = Zipit.getInstance().getDatabase();
			
			List<String> whereParams = new LinkedList<>();
			
			// Created only to supply the address book table name and column list for the query.
			AddressBook addressBook = new AddressBook();
			for (Long id : ids) {
				whereParams.add(new LongCriterion(ItemDatabase.ID_COLUMN, id, Operator.EQUALS).toSql());
			}
			String query = SqlQueryBuilder.buildQuery(false, addressBook.getTableName(), addressBook.getColumnNames(), StringUtils.joinStrings(whereParams," OR "), null, null, "name COLLATE NOCASE ASC", null);
			Cursor c = db.rawQuery(query);
			List<AddressBook> addressBooks = db.toItems(c, AddressBook.class, false);
			
			for (AddressBook book : addressBooks) {
				groupNames.add(book.getName());
			}
		}
	}

	@Override
	public boolean isVirtualTable() {
		return true;
	}
	
	/**
	 * Reads the same columns initialize() registered; version comes back as a long and is narrowed
	 * to int. groupNames and the id are not set here.
	 */
	public @Override void loadFromCursor(android.database.Cursor cursor) {
		version = Long.valueOf(readLong(cursor, VERSION)).intValue();
		title = readString(cursor, TITLE);
		firstName = readString(cursor, FIRST_NAME);
		lastName = readString(cursor, LAST_NAME);
		
		otherEmail = readString(cursor, OTHER_EMAIL);
		username = readString(cursor, USERNAME);
		jid = readString(cursor, JID);
		role = readString(cursor, ROLE);
		department = readString(cursor, DEPARTMENT);
		
		location = readString(cursor, LOCATION);
		custom1 = readString(cursor, CUSTOM1);
		custom2 = readString(cursor, CUSTOM2);
		officePhone = readString(cursor, OFFICE_PHONE);
		cellphone = readString(cursor, CELLPHONE);
		
		homePhone = readString(cursor, HOMEPHONE);
		otherPhone = readString(cursor, OTHER_PHONE);
		aim = readString(cursor, AIM);
		yahoo = readString(cursor, YAHOO);
		msn = readString(cursor, MSN);
		
		lcs = readString(cursor, LCS);
		googleTalk = readString(cursor, GOOGLETALK);
		privateFlag = readBoolean(cursor, PRIVATE);
		subscriptionStatus = SubscriptionState.fromCursor(cursor, getColumnIndex(SUBSCRIPTION_STATUS));
		manualSubscription = readBoolean(cursor, MANUAL_SUBSCRIPTION);
        accountId = readLong(cursor, ACCOUNT_ID);
        groupChat = readBoolean(cursor, GROUP_CHAT);
        backupId = Contact.this.readString(cursor, BACKUP_ID);
	}

	/**
	 * Writes every registered column except groupNames; booleans go through booleanToLong and the
	 * subscription state through getValueAsLong, which loadFromCursor reverses with fromCursor.
	 */
	@Override
	public void toContentValues(ContentValues values) {
		values.put(VERSION, identity(version));
		values.put(TITLE, toColumnString(title));
		
		values.put(FIRST_NAME, toColumnString(firstName));
		values.put(LAST_NAME, toColumnString(lastName));
		values.put(OTHER_EMAIL, toColumnString(otherEmail));
		
		values.put(USERNAME, toColumnString(username));
		values.put(JID, toColumnString(jid));
		values.put(ROLE, toColumnString(role));
		values.put(DEPARTMENT, toColumnString(department));
		
		values.put(LOCATION, toColumnString(location));
		values.put(CUSTOM1, toColumnString(custom1));
		values.put(CUSTOM2, toColumnString(custom2));
		values.put(OFFICE_PHONE, toColumnString(officePhone));
		values.put(CELLPHONE, toColumnString(cellphone));
		
		values.put(HOMEPHONE, toColumnString(homePhone));
		values.put(OTHER_PHONE, toColumnString(otherPhone));
		values.put(AIM, toColumnString(aim));
		values.put(YAHOO, toColumnString(yahoo));
		values.put(MSN, toColumnString(msn));
		
		values.put(LCS, toColumnString(lcs));
		values.put(GOOGLETALK, toColumnString(googleTalk));
		values.put(PRIVATE, booleanToLong(privateFlag));
		values.put(SUBSCRIPTION_STATUS, subscriptionStatus.getValueAsLong());
		values.put(MANUAL_SUBSCRIPTION, booleanToLong(manualSubscription));
		values.put(ACCOUNT_ID, identity(accountId));
        values.put(GROUP_CHAT, booleanToLong(groupChat));
        values.put(BACKUP_ID, toColumnString(backupId));
	}

	/**
	 * accountId is set from the session's getItemId() value, and getAccount() passes that same
	 * stored value to getById. Throws NullPointerException for a null account.
	 */
	public void setAccount(AccountSession account) {
		accountId = account.getItemId();
	}

	public void setAim(String aim) {
		this.aim = aim;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public void setCustom1(String custom1) {
		this.custom1 = custom1;
	}

	public void setCustom2(String custom2) {
		this.custom2 = custom2;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setGoogleTalk(String googleTalk) {
		this.googleTalk = googleTalk;
	}
	
	public void setHomePhone(String homePhone) {
		this.homePhone = homePhone;
	}
	
	public void setJid(String jid) {
		this.jid = jid;
	}
	
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	
	public void setLcs(String lcs) {
		this.lcs = lcs;
	}
	
	public void setLocation(String location) {
		this.location = location;
	}
	
	public void setManualSubscription(boolean manualSubscription) {
        this.manualSubscription = manualSubscription;
    }
	
	public void setMsn(String msn) {
		this.msn = msn;
	}
	
	public void setOfficePhone(String officePhone) {
		this.officePhone = officePhone;
	}
	
	public void setOtherEmail(String otherEmail) {
		this.otherEmail = otherEmail;
	}
	
	public void setOtherPhone(String otherPhone) {
		this.otherPhone = otherPhone;
	}
	
	public void setPrivate(boolean privateFlag) {
		this.privateFlag = privateFlag;
	}

	
	public void setRole(String role) {
		this.role = role;
	}
	
	
	public void setSubscriptionStatus(SubscriptionState subscriptionStatus) {
		this.subscriptionStatus = subscriptionStatus;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setUsername(String username) {
		this.username = username;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setYahoo(String yahoo) {
		this.yahoo = yahoo;
	}
	
	/**
	 * Parts are joined with fixed spaces and only the ends are trimmed: "Ann", "" and "ann1" give
	 * "Ann  <ann1>" with two spaces, while "", "Lee" and "x" give "Lee <x>".
	 */
	@Override
	public String toString() {
		return (getFirstName() + ' ' + getLastName() + " <" + getUsername() + ">").trim();
	}

    public String getBackupId() {
        return backupId;
    }

    public void setBackupId(String backupId) {
        this.backupId = backupId;
    }

    /**
     * Also treats null as empty, unlike the other string accessors, because setJid stores its
     * argument as given.
     */
    public boolean isJidEmpty() {
        return jid == null || jid.length() == 0;
    }

    /**
     * Field order must match the Parcel constructor exactly; a new field has to be added at the
     * same position in both, before super.writeToParcel.
     */
    public @Override void writeToParcel(Parcel dest, int flags) {
		writeLongValue(dest, Integer.valueOf(version).longValue());
		writeString(dest, title);
		writeString(dest, firstName);
		writeString(dest, lastName);
		
		writeString(dest, otherEmail);
		writeString(dest, username);
		writeString(dest, jid);
		writeString(dest, role);
		writeString(dest, department);
		
		writeString(dest, location);
		writeString(dest, custom1);
		writeString(dest, custom2);
		writeString(dest, officePhone);
		writeString(dest, cellphone);
		
		writeString(dest, homePhone);
		writeString(dest, otherPhone);
		writeString(dest, aim);
		writeString(dest, yahoo);
		writeString(dest, msn);
		
		writeString(dest, lcs);
		writeString(dest, googleTalk);
		writeBoolean(dest, privateFlag);
        writeBoolean(dest,groupChat);
		writeLongValue(dest, Integer.valueOf(subscriptionStatus.getValue()).longValue());
        writeBoolean(dest, manualSubscription);
        writeLongValue(dest, accountId);
        writeString(dest, backupId);
        super.writeToParcel(dest, flags);
	}
	
}
