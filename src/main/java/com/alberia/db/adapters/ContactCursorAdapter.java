/*
 * Builds contact cursors for a list view and binds each row into a list item with an account color
 * strip, the display name and a selection highlight. The static query helpers build SQL through
 * SqlQueryBuilder, ItemDatabase.query or Clause. The account-scoped ones keep only rows with
 * subscriptionstatus 0 or 2, and they return no rows when no account is given. An AlphabetIndexer
 * over the displayName column supplies the fast-scroll sections and follows the cursor whenever it
 * is swapped.
 */
package com.alberia.db.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.coms.items.ItemQueries;
import com.alberia.db.ItemDatabase;
import com.alberia.db.ItemRelation;
import com.alberia.db.SqlQueryBuilder;
import com.alberia.db.query.Clause;
import com.alberia.db.query.LongCriterion;
import com.alberia.db.query.Operator;
import com.alberia.db.item.AddressBook;
import com.alberia.db.item.Contact;
import com.alberia.util.StringUtils;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.palm.R;

import java.util.LinkedList;
import java.util.List;

public class ContactCursorAdapter extends CursorAdapter implements SectionIndexer {
  
  /**
   * Used for its table name when building queries.
   */
  static final Contact contactPrototype = new Contact();
  private static final AddressBook addressBookPrototype = new AddressBook();
  private static final org.apache.log4j.Logger LOG = org.apache.log4j.Logger.getLogger(ContactCursorAdapter.class);
  
  /**
   * These names are left unqualified for the single-table search in queryBySearchAndAccountIds.
   */
  private static final String[] NAME_COLUMNS = new String[2];
  
  static {
    NAME_COLUMNS[0] = "firstName";
    NAME_COLUMNS[1] = "lastName";
  }

  /**
   * These names are qualified with the contact table name, because the group search lists both the
   * join table and the contact table in its FROM clause.
   */
  private static final String[] QUALIFIED_NAME_COLUMNS = new String[2];
  
  static {
    QUALIFIED_NAME_COLUMNS[0] = contactPrototype.getTableName() + ".firstName";
    QUALIFIED_NAME_COLUMNS[1] = contactPrototype.getTableName() + ".lastName";
  }
  
  private final LayoutInflater inflater;
  private final AlphabetIndexer alphabetIndexer;
  
  private Contact selectedContact;

  public ContactCursorAdapter(Context c, Cursor cursor) {
    super(c, cursor);
    this.inflater = LayoutInflater.from(c);
    // The cursor must be non-null here, because its displayName column index is read to build the
    // indexer.
    alphabetIndexer = new AlphabetIndexer(cursor,
        cursor.getColumnIndex("displayName"), "ABCDEFGHIJKLMNOPQRSTUVWXYZ");
  }
  
  // ----------------------------------
  // Utility methods to load cursors
  
  public static Cursor queryAll(ItemDatabase database) {
    // LIMIT "0" yields a cursor with the projection's columns and no rows.
    return database.rawQuery(SqlQueryBuilder.buildQuery(
        false,                                      //distinct
        contactPrototype.getTableName(),            //from table
        ContactItem.projection,                     //columns
        null,                                       //where
        null,                                       //groupby
        null,                                       //having
        null,                                       //orderBy
        "0"));                                      //limit
  }
  
  /**
   * When ids are given, the WHERE clause is the OR of one accountId criterion per id, ANDed with
   * the subscription status test. For example, ids {3, 7} give "(crit3 OR crit7) AND
   * (subscriptionstatus = 0 OR subscriptionstatus = 2)".
   */
  public static Cursor queryByAccountIds(ItemDatabase database, long[] accountIds)
  {
    String where = "";
    String limit = null;
    
    if (accountIds.length > 0)
    {
      List<String> accountSelections = new LinkedList<String>();
      for (long id : accountIds)
        accountSelections.add(new LongCriterion("accountId", id, Operator.EQUALS).toSql());

      List<String> conditions = new LinkedList<String>();
      conditions.add("(" + StringUtils.joinStrings(accountSelections, " OR ") + ")");
      conditions.add("(subscriptionstatus = 0 OR subscriptionstatus = 2)");
            
      where = StringUtils.joinStrings(conditions, " AND ");
    }
    else
    {
      // With no ids, the WHERE clause stays empty and is omitted, and LIMIT 0 makes the result
      // empty.
      limit = "0";
    }
    
    return database.rawQuery(SqlQueryBuilder.buildQuery(
        false,                                      //distinct
        contactPrototype.getTableName(),            //from table
        ContactItem.projection,                     //columns
        where,                                      //where
        null,                                       //groupby
        null,                                       //having
        "displayName COLLATE NOCASE ASC",           //orderBy
        limit));                                    //limit
  }
  
  public static Cursor queryByAccounts(ItemDatabase database, List<AccountSession> accounts)
  {
    // Each session's getItemId() value is passed as its account id, in list order. An empty
    // list yields no rows.
    long[] accountIds = new long[accounts.size()];
    
    for (int i = 0; i < accounts.size(); ++i)
      accountIds[i] = accounts.get(i).getItemId();
    
    return queryByAccountIds(database, accountIds);
  }
  
  /**
   * Wraps the single id in a one-element array and delegates to queryByAccountIds.
   */
  public static Cursor queryByAccount(ItemDatabase database, long accountId)
  {
    return queryByAccountIds(database, new long[] { accountId });
  }

  /**
   * Lists the contacts in one address book by joining the address book–contact join table with the
   * contact table in the WHERE clause. The rows are then narrowed to the given accounts.
   */
  public static Cursor queryByGroup(ItemDatabase database, AddressBook book, List<AccountSession> accounts)
  {
    String ContactItemTableName = contactPrototype.getTableName();
    String groupTableName = ItemRelation.joinTableName(addressBookPrototype, contactPrototype);
    
    // The join row must belong to this book's id, and its contacts_v3_id must equal the contact's
    // docid. The status test is applied whether or not any accounts are given.
    String selectionClause = groupTableName + ".groups_id = " + book.getItemId()
    + " AND " + groupTableName + ".contacts_v3_id = contacts_v3.docid"
    + " AND (subscriptionstatus = 0 OR subscriptionstatus = 2)";
    
    String limit = null;
    StringBuilder accountSelectionClause = new StringBuilder(selectionClause);
    
    // The account criteria are joined with " OR " and wrapped in one parenthesised group, so the
    // group ANDs as a whole with the join conditions.
    if (accounts.size() > 0)
    {
      accountSelectionClause.append(" AND (");
      for (int i = 0; i < accounts.size(); ++i)
      {
        AccountSession account = accounts.get(i);        
        LongCriterion c = new LongCriterion("accountId", account.getItemId(), Operator.EQUALS);
        if (i != 0)
          accountSelectionClause.append(" OR ");
        accountSelectionClause.append(c.toSql());
      }      
      accountSelectionClause.append(")");
    }
    else
    {
      // With no accounts, LIMIT 0 returns no rows even though the join conditions are still
      // present.
      limit = "0";
    }

    // Both tables appear in FROM separated by a comma; the WHERE conditions above perform the
    // join.
    return database.rawQuery(SqlQueryBuilder.buildQuery(
        false,                                      //distinct
        groupTableName + ", " + ContactItemTableName,   //from table
        ContactItem.projection,                       //columns
        accountSelectionClause.toString(),          //where
        null,                                       //groupby
        null,                                       //having
        "displayName COLLATE NOCASE ASC",           //orderBy
        limit));                                    //limit
  }
  
  public static Cursor queryByGroupAndSearch(ItemDatabase database, String searchString,
      AddressBook book, List<AccountSession> accounts)
  {
    String ContactItemTableName = contactPrototype.getTableName();
    String groupTableName = ItemRelation.joinTableName(addressBookPrototype, contactPrototype);
    
    String selectionClause = groupTableName + ".groups_id = " + book.getItemId()
    + " AND " + groupTableName + ".contacts_v3_id = contacts_v3.docid"
    + " AND (subscriptionstatus = 0 OR subscriptionstatus = 2)";
    
    // The name search is ANDed after the join and status conditions and before the account group,
    // using the table-qualified name columns.
    String searchClause = " AND " + new Clause(searchString, QUALIFIED_NAME_COLUMNS).toSql();
    
    String limit = null;
    StringBuilder accountSelectionClause = new StringBuilder(selectionClause);
    accountSelectionClause.append(searchClause);
    
    if (accounts.size() > 0)
    {
      accountSelectionClause.append(" AND (");
      for (int i = 0; i < accounts.size(); ++i)
      {
        AccountSession account = accounts.get(i);        
        LongCriterion c = new LongCriterion("accountId", account.getItemId(), Operator.EQUALS);
        if (i != 0)
          accountSelectionClause.append(" OR ");
        accountSelectionClause.append(c.toSql());
      }      
      accountSelectionClause.append(")");
    }
    else
    {
      limit = "0";
    }

    return database.rawQuery(SqlQueryBuilder.buildQuery(
        false,                                      //distinct
        groupTableName + ", " + ContactItemTableName,   //from table
        ContactItem.projection,                       //columns
        accountSelectionClause.toString(),          //where
        null,                                       //groupby
        null,                                       //having
        "displayName COLLATE NOCASE ASC",           //orderBy
        limit));                                    //limit
  }
  
  public static Cursor queryBySearchAndAccount(ItemDatabase database, String searchString, long accountId)
  {
    return queryBySearchAndAccountIds(database, searchString, new long[] { accountId });
  }
  
  /**
   * Unlike the other account queries, this one goes through ItemDatabase.query rather than a raw
   * SQL string. It sorts by displayName ascending and ignoring case.
   */
  public static Cursor queryBySearchAndAccountIds(ItemDatabase database, String searchString, long[] accountIds)
  {
    String where = null;
    // NO_LIMIT is kept unless there are no account ids, in which case the limit becomes 0.
    int limit = ItemDatabase.NO_LIMIT;

    if (accountIds.length > 0)
    {
      List<String> accountSelections = new LinkedList<String>();
      for (long id : accountIds)
        accountSelections.add(new LongCriterion("accountId", id, Operator.EQUALS).toSql());
      
      List<String> conditions = new LinkedList<String>();
      String searchClause = "(" + new Clause(searchString, NAME_COLUMNS).toSql() + ")";
      conditions.add(searchClause);
      conditions.add("(" + StringUtils.joinStrings(accountSelections, " OR ") + ")");
      conditions.add("(subscriptionstatus = 0 OR subscriptionstatus = 2)");
      
      where = StringUtils.joinStrings(conditions, " AND ");
    }
    else
    {
      limit = 0;
    }
    
    // With no account ids, where stays null and the zero limit alone empties the result.
    return database.query(
        contactPrototype.getTableName(),  //table
        ContactItem.projection,           //select
        where,                            //where
        "displayName",                    //order by
        Boolean.TRUE,                     //ascending
        Boolean.TRUE,                     //ignoreCase
        limit);                           //limit
  }

  /**
   * Closes the current cursor but leaves it attached to the adapter.
   */
  public void closeCursor() {
    if (getCursor() != null) {
      getCursor().close();
    }
  }
  
  public void setSelectedContact(Contact selectedContact) {
    this.selectedContact = selectedContact;
  }

  /**
   * Loads the full Contact from the app database using the row id that CursorAdapter reports for
   * the position.
   */
  @SuppressLint("NewApi") public Contact getContact(int position) {
    return Zipit.getInstance()
        .getDatabase().findById(Contact.class, getItemId(position), false);
  }

  public ContactItem getHolder(int position) {
    Cursor cursor = getCursor();
    // This moves the adapter's own cursor, so the cursor position changes for later readers. A new
    // ContactItem is built on every call.
    cursor.moveToPosition(position);
    ContactItem ret = new ContactItem();
    ret.bind(cursor);
    return ret;
  }
  
  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent) {
    // Inflated without a parent; bindView fills the holder in later.
    return inflater.inflate(R.layout.contact_item, null);
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    // Views are recycled, so an existing holder is reused and a fresh one is created only for a
    // new view.
    ContactItem holder = (ContactItem)view.getTag();
    if (holder == null) {
      holder = new ContactItem();
    }
    view.setTag(holder);
    // A failed read is logged, and binding goes on with whatever the holder holds.
    try {
      holder.bind(cursor);
    } catch (Exception ex) {
      LOG.error("Unable to read contact", ex);
    }
    
    View colorView = view.findViewById(R.id.contactItem_Color);
    
    // The strip is made visible first because a recycled view may have been hidden for a contact
    // whose account could not be found.
    try {
      colorView.setVisibility(View.VISIBLE);
      colorView.setBackgroundColor(holder.getAccount().getColor());
    } catch (ItemNotFoundException e) {
      colorView.setVisibility(View.INVISIBLE);
    }    
    
    TextView summaryTextView = (TextView) view.findViewById(R.id.contactItem_Summary);
    summaryTextView.setText(holder.displayName);

    // Highlighting also requires the two-pane (tablet) layout, where the selection stays visible.
    if (selectedContact != null && selectedContact.getItemId() == holder.id &&
        Zipit.getInstance().getUiState().isTablet()) {
      view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selected_background));
    }
    else {
      // Clearing the background removes a highlight that a recycled view may still carry.
      view.setBackgroundDrawable(null);
    }
  }

  /**
   * The indexer is pointed at the new cursor too; otherwise section lookups would read the old
   * one.
   */
  @Override
  public void changeCursor(Cursor newCursor) {
    super.changeCursor(newCursor);
    alphabetIndexer.setCursor(newCursor);
  }

  @Override
  public Object[] getSections() {
    return alphabetIndexer.getSections();
  }

  @Override
  public int getPositionForSection(int section) {
    return alphabetIndexer.getPositionForSection(section);
  }

  @Override
  public int getSectionForPosition(int position) {
    // The position is clamped into 0..count-1, so -3 becomes 0 and 50 with 10 rows becomes 9. With
    // an empty cursor, the value passed on is -1.
    int safePos = Math.max(0, position);
    safePos = Math.min(getCount()-1, safePos);
    return alphabetIndexer.getSectionForPosition(safePos);
  }
  
  /**
   * Collects the ids of the pending-review sessions and appends ItemDatabase.INVALID_ID as the
   * last entry, so two sessions give [id1, id2, INVALID_ID]. The array is never empty, so
   * queryByAccountIds with it always takes the criteria branch.
   */
  public static long[] getAllAccountIds()
  {
    List<AccountSession> pendingReviewAccounts = ItemQueries.getPendingReviewItems();
    long[] accountIds = new long[pendingReviewAccounts.size() + 1];
    
    int i = 0;
    for (; i < pendingReviewAccounts.size(); ++i)
      accountIds[i] = pendingReviewAccounts.get(i).getItemId();

    accountIds[i] = ItemDatabase.INVALID_ID;
    
    return accountIds;
  }
}
