/*
 * Backs recipient autocomplete. A static query gathers contact addresses and address-book groups
 * for a set of accounts into a temporary table and returns them sorted by name. SuggestionLoadTask
 * turns that cursor into Recipient objects and passes them to setSuggestions. The full list lives
 * in the suggestions field, while the adapter's own items hold what SuggestionFilter last
 * published, and getView renders those items.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemCache;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.db.ItemDatabase;
import com.alberia.util.Recipient;
import com.alberia.util.StringUtils;
import com.alberia.zipitnowmessaging.palm.R;

import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SuggestionAdapter extends ArrayAdapter<Recipient> {
	private final LayoutInflater inflater;
	private final SuggestionFilter filter;
	private final ItemCache accountManager;
	private static final Logger LOG = Logger.getLogger(SuggestionAdapter.class);
	/**
	 * The unfiltered source list read by SuggestionFilter; setSuggestions replaces the reference
	 * rather than copying.
	 */
	ArrayList<Recipient> suggestions = new ArrayList<Recipient>();
	
	public SuggestionAdapter(Context context, ItemCache accountManager) {
		super(context, R.layout.account_item);
		inflater = LayoutInflater.from(context);

		// Keep track of the account manager
		this.accountManager = accountManager;
		
		// Create the filter for this adapter
		this.filter = new SuggestionFilter(this);
	}
	
	/**
	 * Needs suggest_temp to exist and be empty; SuggestionLoadTask creates it inside a transaction
	 * before calling this.
	 */
	static Cursor buildSuggestionCursor(ItemDatabase database, List<AccountSession> items) {
		final List<String> clauses = new LinkedList<String>();
		boolean includeAddresses = false;
		// accountId -1 is always included, so the clause stays valid even with no sessions; for
		// example, sessions 7 and 9 give accountId = -1 OR accountId = 7 OR accountId = 9.
		clauses.add("accountId = -1");
		for (AccountSession session : items) {
			// Construct query to check contacts for any of these accounts
			clauses.add("accountId = " + session.getItemId());
			// Phone numbers are added if any session reports SMS support.
			includeAddresses = includeAddresses || session.hasSms();
		}
		
		final String query = StringUtils.joinStrings(clauses, " OR ");
		
		// Include only contacts with subscription status 0 or 2
		final String clause = "(" + query + ")"
				+ " AND (subscriptionstatus = 0 OR subscriptionstatus = 2)";
		// Each matching contact with a non-empty username adds one row, with book 0 and the
		// trimmed first-plus-last name as the display name.
		database.execSql("INSERT INTO suggest_temp (name, address, book, accountId)"
				+ " SELECT TRIM(firstName || ' ' || lastName) AS name,"
				+ " username,"
				+ " 0,"
				+ " accountId"
				+ " FROM contacts_v3"
				+ " WHERE " + clause
				+ " AND LENGTH(username) > 0");
		
		// Adds one row per non-empty phone field, so a contact with both a cell and a home number
		// appears twice under the same name.
		if (includeAddresses) {
			database.execSql("INSERT INTO suggest_temp (name, address, book, accountId)"
					+ " SELECT TRIM(firstName || ' ' || lastName) AS name,"
					+ " cellphone,"
					+ " 0,"
					+ " accountId"
					+ " FROM contacts_v3"
					+ " WHERE " + clause
					+ " AND LENGTH(cellphone) > 0");
			database.execSql("INSERT INTO suggest_temp (name, address, book, accountId)"
					+ " SELECT TRIM(firstName || ' ' || lastName) AS name,"
					+ " homephone,"
					+ " 0,"
					+ " accountId"
					+ " FROM contacts_v3"
					+ " WHERE " + clause
					+ " AND LENGTH(homephone) > 0");
			database.execSql("INSERT INTO suggest_temp (name, address, book, accountId)"
					+ " SELECT TRIM(firstName || ' ' || lastName) AS name,"
					+ " officephone,"
					+ " 0,"
					+ " accountId"
					+ " FROM contacts_v3"
					+ " WHERE " + clause
					+ " AND LENGTH(officephone) > 0");
			database.execSql("INSERT INTO suggest_temp (name, address, book, accountId)"
					+ " SELECT TRIM(firstName || ' ' || lastName) AS name,"
					+ " otherphone,"
					+ " 0,"
					+ " accountId"
					+ " FROM contacts_v3"
					+ " WHERE " + clause
					+ " AND LENGTH(otherphone) > 0");
		}
		
		// Groups are matched on a different status set than contacts, and each group's name serves
		// as both name and address, with book 1.
		final String grpClause = "(" + query + ")"
				+ " AND (subscriptionstatus = 2 OR subscriptionstatus = 4)";
		database.execSql("INSERT INTO suggest_temp (name, address, book, accountId)"
				+ " SELECT name, name, 1, accountId FROM groups"
				+ " WHERE " + grpClause);
		
		// Sorted by name ignoring case; the caller owns the cursor and must close it.
		return database.rawQuery("SELECT name, address, book, accountId FROM suggest_temp ORDER BY name COLLATE NOCASE ASC");
	}
	
	void setSuggestions(ArrayList<Recipient> suggestions) {
		this.suggestions = suggestions;
		// Only signals a change; the visible items change when the filter next publishes.
		notifyDataSetChanged();
	}
	
	@Override
	public Filter getFilter() {
		return filter;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SuggestionViewHolder holder;
		if (convertView == null) {
			// Inflate a view template
			convertView = inflater.inflate(R.layout.suggestion_item, parent, false);
			holder = new SuggestionViewHolder(
					(TextView) convertView.findViewById(R.id.suggestion_name),
					(TextView) convertView.findViewById(R.id.suggestion_address),
					convertView.findViewById(R.id.accountItem_Color),
					(ImageView) convertView.findViewById(R.id.accountItem_icon));

			convertView.setTag(holder);
		} else {
			holder = (SuggestionViewHolder) convertView.getTag();
		}

		final Recipient item = getItem(position);
		holder.suggestionName.setText(item.name);
		holder.suggestionAddress.setText(item.address);
		
		// If the account cannot be resolved, the colour strip is hidden, so a recycled row does
		// not keep another account's colour, and the error is logged.
		try {
			final AccountSession session = item.resolveAccount(accountManager);
			holder.accountColor.setVisibility(View.VISIBLE);
			holder.accountColor.setBackgroundColor(session.getColor());
		} catch (ItemNotFoundException e) {
			holder.accountColor.setVisibility(View.INVISIBLE);
			LOG.error("Unable to find account " + item.accountId, e);
		}
		
		// Uses GONE rather than INVISIBLE, so unverified rows give up the icon's space.
		if (item.verified) {
			holder.accountIcon.setImageResource(R.drawable.ic_list);
			holder.accountIcon.setVisibility(View.VISIBLE);
		} else {
			holder.accountIcon.setVisibility(View.GONE);
		}

		return convertView;
	}
}
