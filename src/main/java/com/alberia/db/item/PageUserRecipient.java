package com.alberia.db.item;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.db.ItemDatabase;
import com.alberia.db.query.ColumnFilter;
import com.alberia.db.query.LongCriterion;
import com.alberia.db.query.Operator;
import com.alberia.db.query.Query;
import com.alberia.zipitnowmessaging.Zipit;

import java.util.List;

/**
 * Represents a user that can be used as a recipient of a page.
 */
public class PageUserRecipient extends ParcelableDatabaseItem {

	public static final String COLUMN_ACCOUNT_ID = "accountId";
	public static final String COLUMN_FIRST_NAME = "firstname";
	public static final String COLUMN_LAST_NAME = "lastname";
	public static final String TABLE_NAME = "page_user_recipient";
	public static final String COLUMN_USERNAME = "username";
    public static final Parcelable.Creator<PageUserRecipient> CREATOR = new PageUserRecipientCreator();

    /**
     * Populates this table item from an existing table item in the database.
     *
     * @param out Item to populate.
     * @return TRUE if the item exists; FALSE if not.
     */
    public static boolean populateExisting(PageUserRecipient out) {
        boolean doesExist = false;

        // See if this user recipient already exists.
        Query<PageUserRecipient> query = new Query<PageUserRecipient>(PageUserRecipient.class);
        // A row matches only when both username and account ID are equal, so the same username
        // under another account counts as a different recipient.
        query.add(new ColumnFilter(PageUserRecipient.COLUMN_USERNAME, out.getUsername(), Operator.EQUALS));
        query.add(new LongCriterion(PageUserRecipient.COLUMN_ACCOUNT_ID, out.getAccountId(), Operator.EQUALS));

        // With several matching rows the first one returned wins; an empty result leaves out
        // untouched and returns false.
        List<PageUserRecipient> existingRecipients = Zipit.getInstance().getDatabase().findAll(query);
        if (existingRecipients.size() > 0) {
            // User recipient already exists. Populate the parameter item with id, firstname, and lastname, then exit.
            PageUserRecipient existingRecipient = existingRecipients.get(0);
            // Username and account ID are not copied, since they already equal the matched row;
            // out also takes the stored row's item ID.
            out.setItemId(existingRecipient.getItemId());
            out.setFirstName(existingRecipient.getFirstName());
            out.setLastName(existingRecipient.getLastName());
            doesExist = true;
        }

        return doesExist;
    }

    private long accountId;
    private String firstName;
    private String lastName;
    private String username;

    /**
     * Constructor.
     */
    public PageUserRecipient() {
    }

    /**
     * Constructor
     *
     * @param in Parcel to read content from.
     */
    PageUserRecipient(Parcel in) {
        // Reads must follow the order writeToParcel writes: first name, last name, username,
        // account ID, then the item ID last from the superclass.
        firstName = readString(in);
        lastName = readString(in);
        username = readString(in);
        accountId = readLongValue(in);
        super.readId(in);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written to the parcel, so no content flags are reported.
        return 0;
    }

    /**
     * Gets the account that owns this item.
     *
     * @return Interface to the account data.
     */
    public AccountSession getAccount() throws ItemNotFoundException {
        return Zipit.getInstance().getAccountManager().getById(this.accountId);
    }

    /**
     * Gets the account ID that owns this item.
     *
     * @return The account ID, or {@link ItemDatabase#INVALID_ID} if the item belongs to no
     * account.
     */
    public long getAccountId() {
        return this.accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    /**
     * Gets a human-readable string corresponding to the value in {@link #getFirstName()} and {@link #getLastName()}
     *
     * @return Full name separated by a space, no commas. For example: "John Doe".
     */
    public String getFullName() {
        // Trimming drops the separator space when either part is empty, e.g. first "Ann" and last
        // "" give "Ann" rather than "Ann ".
        return new StringBuilder().append(getFirstName()).append(" ").append(getLastName()).toString().trim();
    }

    /**
     * Gets the first name of the user.
     *
     * @return First name.
     */
    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * Gets the last name of the user.
     *
     * @return Last name.
     */
    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    // region DatabaseItem overridden implementation

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * Gets the username/handle of the user.
     *
     * @return Username.
     */
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    // endregion

	// region ParcelableDatabaseItem overridden implementation

    @Override
    protected void initialize() {
        // These defaults hold until a parcel or cursor overwrites them; INVALID_ID marks an item
        // that belongs to no account.
        this.firstName = "";
        this.lastName = "";
        this.username = "";
        this.accountId = ItemDatabase.INVALID_ID;
        // Column names and types registered here must match those read in loadFromCursor and
        // written in toContentValues.
        addColumn(COLUMN_FIRST_NAME, String.class);
        addColumn(COLUMN_LAST_NAME, String.class);
        addColumn(COLUMN_USERNAME, String.class);
        addColumn(COLUMN_ACCOUNT_ID, Long.class);
    }

    @Override
    protected void loadFromCursor(Cursor in) {
        firstName = readString(in, COLUMN_FIRST_NAME);
        lastName = readString(in, COLUMN_LAST_NAME);
        username = readString(in, COLUMN_USERNAME);
        accountId = readLong(in, COLUMN_ACCOUNT_ID);
    }

    /**
     * Convert to a contact object.
     * @return
     *  Contact based on the recipient info.
     */
    public Contact toContact() {
        // Only the name fields are copied; the account ID and item ID are not carried over to the
        // contact.
        Contact contact = new Contact();
        contact.setUsername(this.getUsername());
        contact.setFirstName(this.getFirstName());
        contact.setLastName(this.getLastName());
        return contact;
    }

    @Override
    public void toContentValues(ContentValues out) {
        out.put(COLUMN_FIRST_NAME, toColumnString(firstName));
        out.put(COLUMN_LAST_NAME, toColumnString(lastName));
        out.put(COLUMN_USERNAME, toColumnString(username));
        out.put(COLUMN_ACCOUNT_ID, identity(accountId));
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // If this objects implements an interface, call the superclass of the
        // same name to ensure all data is written to the parcel.
        writeString(out, firstName);
        writeString(out, lastName);
        writeString(out, username);
        writeLongValue(out, accountId);
        // The superclass appends the item ID last, matching readId at the end of the Parcel
        // constructor.
        super.writeToParcel(out, flags);
    }

    // endregion
}
