/*
 * Background cursor loader that searches contacts by the query text across every account id from
 * ContactCursorAdapter, using the shared ItemDatabase each time queryCursor runs.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.Context;
import android.database.Cursor;

import com.alberia.db.ItemDatabase;
import com.alberia.db.adapters.ContactCursorAdapter;
import com.alberia.zipitnowmessaging.Zipit;

class SearchContactLoader extends CursorAsyncLoader {
	final String query;
	
	public SearchContactLoader(Context context, String query) {
		super(context);
		this.query = query;
	}

	@Override
	public Cursor queryCursor() {
		ItemDatabase db = Zipit.getInstance().getDatabase();
		
		return ContactCursorAdapter.queryBySearchAndAccountIds(db, query, 
				ContactCursorAdapter.getAllAccountIds());
	}

}
