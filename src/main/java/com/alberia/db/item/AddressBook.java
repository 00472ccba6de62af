package com.alberia.db.item;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemCache;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.coms.items.ItemQueries;
import com.alberia.db.ItemDatabase;
import com.alberia.zipitnowmessaging.Zipit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A named group of contacts owned by one account, stored in groups and passed between components
 * as a Parcelable. It is the left side of the relation to Contact (groups_contacts_v3). A book made
 * on the device has the subscription state NONE; a subscribed one comes from the server.
 */
public class AddressBook extends ParcelableDatabaseItem {
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_ACCOUNT_ID = "accountId";
	public static final String COLUMN_SUBSCRIPTION_STATUS = "subscriptionstatus";
	public static final String COLUMN_VERSION = "version";
	public static final String TABLE_NAME = "groups";
	public static final Parcelable.Creator<AddressBook> CREATOR = new AddressBookCreator();

	private String name;
	private long accountId;
	private SubscriptionState subscriptionStatus;
	private int version;
	private List<Long> contactIds;

	/**
	 * Constructor.
	 */
	public AddressBook() {
	}

	/**
	 * Constructor.
	 *
	 * @param in
	 *            Parcel to read content from.
	 */
	AddressBook(Parcel in) {
		// Reads in the order writeToParcel writes, with the item ID last.
		name = readString(in);
		accountId = readLongValue(in);
		subscriptionStatus = SubscriptionState.fromIndex(in.readInt());
		version = in.readInt();
		contactIds = readLongList(in);
		super.readId(in);
	}

	/**
	 * The book with the given id, with its contact ids.
	 */
	public static AddressBook find(ItemDatabase database, long id) {
		return database.findById(AddressBook.class, id, true);
	}

	public static List<AddressBook> fromIds(ItemDatabase database, long[] ids) {
		List<Long> idList = new ArrayList<Long>();
		for (long id : ids) {
			idList.add(id);
		}
		return database.findAllByIds(AddressBook.class, idList, true);
	}

	/**
	 * The subscribed and the local books, sorted by name, leaving out those whose account is
	 * flagged.
	 */
	public static List<AddressBook> listAll(ItemCache accounts, ItemDatabase database) {
		List<AddressBook> books = database.findAll(AddressBook.class, COLUMN_NAME, true, true);
		List<AccountSession> flagged = accounts.getFlagged();
		Iterator<AddressBook> iter = books.iterator();
		while (iter.hasNext()) {
			AddressBook book = iter.next();
			if (book.subscriptionStatus != SubscriptionState.SUBSCRIBED && !book.isLocal()
					|| ItemQueries.containsId(flagged, book.accountId)) {
				iter.remove();
			}
		}
		return books;
	}

	public static List<AddressBook> loadAll(ItemCache accounts, ItemDatabase database) {
		return listAll(accounts, database);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Gets the account that owns this book.
	 */
	public AccountSession getAccount() throws ItemNotFoundException {
		return Zipit.getInstance().getAccountManager().getById(accountId);
	}

	public long getAccountId() {
		return accountId;
	}

	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return name;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public SubscriptionState getSubscriptionState() {
		return subscriptionStatus;
	}

	public void setSubscriptionState(SubscriptionState subscriptionStatus) {
		this.subscriptionStatus = subscriptionStatus;
	}

	public SubscriptionState getSubscriptionStatus() {
		return subscriptionStatus;
	}

	public void setSubscriptionStatus(SubscriptionState subscriptionStatus) {
		this.subscriptionStatus = subscriptionStatus;
	}

	public List<Long> getContactIds() {
		return contactIds;
	}

	public void setContactIds(List<Long> contactIds) {
		this.contactIds = contactIds;
	}

	/**
	 * A book made on the device, not subscribed from the server.
	 */
	public boolean isLocal() {
		return subscriptionStatus == SubscriptionState.NONE;
	}

	/**
	 * Only local books can be edited.
	 */
	public boolean isEditable() {
		return isLocal();
	}

	// The ids its callers ask for under other names: all are the item id.

	public long getId() {
		return itemId;
	}

	public long getDbId() {
		return itemId;
	}

	public long getRowId() {
		return itemId;
	}

	public long getGroupId() {
		return itemId;
	}

	public long getAddressBookId() {
		return itemId;
	}

	// region DatabaseItem overridden implementation

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * Initializes the schema for this object. A new book has no account, no contacts, version -1
	 * and the state CACHED.
	 */
	@Override
	protected void initialize() {
		name = "";
		accountId = ItemDatabase.INVALID_ID;
		subscriptionStatus = SubscriptionState.CACHED;
		version = -1;
		contactIds = new ArrayList<Long>();
		addColumn(COLUMN_NAME, String.class);
		addColumn(COLUMN_SUBSCRIPTION_STATUS, Integer.class);
		addColumn(COLUMN_VERSION, Integer.class);
		addColumn(COLUMN_ACCOUNT_ID, Long.class);
	}

	@Override
	protected void loadFromCursor(Cursor in) {
		name = readString(in, COLUMN_NAME);
		subscriptionStatus = SubscriptionState.fromCursor(in, getColumnIndex(COLUMN_SUBSCRIPTION_STATUS));
		version = (int) readLong(in, COLUMN_VERSION);
		accountId = readLong(in, COLUMN_ACCOUNT_ID);
	}

	@Override
	public void toContentValues(ContentValues out) {
		out.put(COLUMN_NAME, toColumnString(name));
		out.put(COLUMN_SUBSCRIPTION_STATUS, subscriptionStatus.getValueAsLong());
		out.put(COLUMN_VERSION, identity(version));
		out.put(COLUMN_ACCOUNT_ID, identity(accountId));
	}

	/**
	 * The contact ids are written as the book's link rows.
	 */
	@Override
	public List<Long> getRelatedIds(Class<? extends DbItem> clasz) {
		return clasz.equals(Contact.class) ? contactIds : super.getRelatedIds(clasz);
	}

	@Override
	public void onRelationAdded(Class<? extends DbItem> clasz, List<Long> rows) {
		if (clasz.equals(Contact.class)) {
			contactIds = rows;
		}
	}

	// endregion

	// region ParcelableDatabaseItem overridden implementation

	@Override
	public void writeToParcel(Parcel out, int flags) {
		writeString(out, name);
		writeLongValue(out, accountId);
		out.writeInt(subscriptionStatus.getValue());
		out.writeInt(version);
		writeLongList(out, contactIds);
		// The item ID is written last so readId at the end of the Parcel constructor picks it up.
		super.writeToParcel(out, flags);
	}

	// endregion
}
