/*
 * Background cursor loader for the contacts of one address book group. Each queryCursor call runs
 * against the shared ItemDatabase and passes the pending-review items from ItemQueries to the
 * group query alongside the group.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.Context;
import android.database.Cursor;

import com.alberia.coms.items.ItemQueries;
import com.alberia.db.ItemDatabase;
import com.alberia.db.adapters.ContactCursorAdapter;
import com.alberia.db.item.AddressBook;
import com.alberia.zipitnowmessaging.Zipit;

class GroupContactLoader extends CursorAsyncLoader {
	AddressBook addressBook;
	
	public GroupContactLoader(Context context, AddressBook addressBook) {
		super(context);
		this.addressBook = addressBook;
	}

	@Override
	public Cursor queryCursor() {
		ItemDatabase db = Zipit.getInstance().getDatabase();
		return ContactCursorAdapter.queryByGroup(db, 
				addressBook, ItemQueries.getPendingReviewItems());
	}

}
