package com.alberia.db.item;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.db.ItemDatabase;
import com.alberia.zipitnowmessaging.Zipit;

/**
 * A named group owned by one account, stored in paging_group and passed between components as a
 * Parcelable.
 */
public class PagingGroup extends ParcelableDatabaseItem {
	public static final String COLUMN_ACCOUNT_ID = "accountId";
	public static final String COLUMN_NAME = "name";
	public static final String TABLE_NAME = "paging_group";
	public static final Parcelable.Creator<PagingGroup> CREATOR = new PagingGroupCreator();

	private long accountId;
	private String name;

	/**
	 * Constructor.
	 */
	public PagingGroup() {
	}

	/**
	 * Constructor.
	 *
	 * @param in
	 *            Parcel to read content from.
	 */
	PagingGroup(Parcel in) {
		// Reads in the same order writeToParcel writes: name, account ID, then the item ID from
		// the superclass.
		name = readString(in);
		accountId = readLongValue(in);
		super.readId(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Gets the account that owns this item.
	 * 
	 * @return Interface to the account data.
	 */
	public AccountSession getAccount() throws ItemNotFoundException {
		return Zipit.getInstance().getAccountManager().getById(accountId);
	}

	/**
	 * Gets the ID of the account that owns this item.
	 * 
	 * @return ID of the account, or {@link ItemDatabase#INVALID_ID} if the item does not belong
	 *         to an account.
	 */
	public long getAccountId() {
		return this.accountId;
	}

	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

	/**
	 * Gets a human-readable name of the group.
	 * 
	 * @return Name.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	// region DatabaseItem overridden implementation

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * Initializes the schema for this object.
	 */
	@Override
	protected void initialize() {
		name = "";
		// INVALID_ID marks a group that belongs to no account until one is set.
		accountId = ItemDatabase.INVALID_ID;
		addColumn(COLUMN_NAME, String.class);
		addColumn(COLUMN_ACCOUNT_ID, Long.class);
	}

	@Override
	protected void loadFromCursor(Cursor in) {
		name = readString(in, COLUMN_NAME);
		accountId = readLong(in, COLUMN_ACCOUNT_ID);
	}

	@Override
	public void toContentValues(ContentValues out) {
		out.put(COLUMN_NAME, toColumnString(name));
		out.put(COLUMN_ACCOUNT_ID, identity(accountId));
	}

	// endregion

	// region ParcelableDatabaseItem overridden implementation

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// If this objects implements an interface, call the superclass of the
		// same name to ensure all data is written to the parcel.
		writeString(out, name);
		writeLongValue(out, accountId);
		// The item ID is written last so readId at the end of the Parcel constructor picks it up.
		super.writeToParcel(out, flags);
	}

	// endregion
}
