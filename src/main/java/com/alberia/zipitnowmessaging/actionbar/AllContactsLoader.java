/*
 * Loads a cursor of the contacts belonging to every account ID that ContactCursorAdapter reports,
 * from the app's shared database.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.Context;
import android.database.Cursor;

import com.alberia.db.adapters.ContactCursorAdapter;
import com.alberia.zipitnowmessaging.Zipit;

class AllContactsLoader extends CursorAsyncLoader
{
	public AllContactsLoader(Context c) {
		super(c);
	}

	@Override
	public Cursor queryCursor() {
		// Used when the fragment's loader has neither a search string nor a group filter.
		return ContactCursorAdapter.queryByAccountIds(
				Zipit.getInstance().getDatabase(),
				ContactCursorAdapter.getAllAccountIds());
	}
}
