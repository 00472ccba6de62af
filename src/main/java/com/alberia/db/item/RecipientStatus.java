/*
 * Five recipient states whose int values run 0 to 4 in declaration order.
 */
package com.alberia.db.item;

public enum RecipientStatus {

	SENDING(0),
	DELIVERED(1),
	UNAUTHORIZED(2),
	UNAVAILABLE(3),
	RESPONDED(4);

	private final int value;

	private RecipientStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

}
