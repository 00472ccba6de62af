/*
 * Base loader that runs a subclass query on a background thread, reloads on every start, and
 * closes the last cursor on reset.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

public abstract class CursorAsyncLoader extends AsyncTaskLoader<Cursor> {
    /**
     * Volatile because the background load writes it and onReset reads it.
     */
    private volatile Cursor cursor;
    
    public CursorAsyncLoader(Context ctx) {
        super(ctx);
    }
    
	@Override
	public Cursor loadInBackground() {
		cursor = queryCursor();
		return cursor;
	}

	public abstract Cursor queryCursor();

	@Override
    protected void onStartLoading() {
		forceLoad();
    }

	@Override
	public void onReset() {
		super.onReset();
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
	}
}
