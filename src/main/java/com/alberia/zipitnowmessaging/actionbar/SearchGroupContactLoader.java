/*
 * Background cursor loader that combines a text search with one address book group. Both are fixed
 * at construction. Each queryCursor call queries the shared ItemDatabase with them and with the
 * pending-review items from ItemQueries.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.Context;
import android.database.Cursor;

import com.alberia.coms.items.ItemQueries;
import com.alberia.db.ItemDatabase;
import com.alberia.db.adapters.ContactCursorAdapter;
import com.alberia.db.item.AddressBook;
import com.alberia.zipitnowmessaging.Zipit;

class SearchGroupContactLoader extends CursorAsyncLoader {
	final String query;
	final AddressBook addressBook;
	
	public SearchGroupContactLoader(Context context, String query, AddressBook addressBook) {
		super(context);
		this.query = query;
		this.addressBook = addressBook;
	}

	@Override
	public Cursor queryCursor() {
		ItemDatabase db = Zipit.getInstance().getDatabase();
		return ContactCursorAdapter.queryByGroupAndSearch(db, query,
				addressBook, ItemQueries.getPendingReviewItems());
	}

}
