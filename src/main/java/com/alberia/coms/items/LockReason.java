package com.alberia.coms.items;

/**
 * Different reasons why an item is locked.
 */
public enum LockReason
{
	/**
	 * Declaration order fixes each constant's ordinal value.
	 */
	ADMIN,

	INACTIVE,

	PASSWORD,

	EXPIRED,
}
