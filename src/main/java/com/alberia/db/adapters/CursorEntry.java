package com.alberia.db.adapters;

import android.database.Cursor;

import com.alberia.db.item.ResponseAction;

/**
 * a cursor together with its item kind and a position
 * 
 */
class CursorEntry {
	public final Cursor cursor;

	public final ResponseAction kind;

	/**
	 * Position is mutable, unlike cursor and kind, so it can be updated in place.
	 */
	public int position;

	public CursorEntry(Cursor cursor, ResponseAction responseAction, int i) {
		this.cursor = cursor;
		this.kind = responseAction;
		position = i;
	}
}
