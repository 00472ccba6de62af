/*
 * Five subscription states whose int values equal their ordinals, so fromIndex and fromCursor turn
 * a stored number back into a constant by array position.
 */
package com.alberia.db.item;

import android.database.Cursor;

/**
 * The subscription state
 * 
 */
public enum SubscriptionState {

	CACHED(0),
	SUBSCRIBING(1),
	SUBSCRIBED(2),
	UNSUBSCRIBING(3),
	NONE(4);

	private final int value;

	private SubscriptionState(int value) {
		this.value = value;
	}

	public static SubscriptionState fromIndex(int index) {
		return SubscriptionState.class.getEnumConstants()[index];
	}

	/**
	 * Reads the int column by position, so a stored 2 yields SUBSCRIBED.
	 */
	public static SubscriptionState fromCursor(Cursor c, int index) {
		return SubscriptionState.values()[c.getInt(index)];
	}

	public long getValueAsLong() {
		return Long.valueOf(value);
	}

	public int getValue() {
		return value;
	}

}
