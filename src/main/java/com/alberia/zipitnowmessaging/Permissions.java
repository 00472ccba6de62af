/*
 * Keeps permission name strings in one place. AccountStateListener passes PERMISSION_ACCOUNTS to
 * sendBroadcast, so only receivers holding that permission get the new-account and wipe
 * broadcasts.
 */
package com.alberia.zipitnowmessaging;

/**
 * Facade class for centralizing security permissions
 */
public final class Permissions {

	public static final String PERMISSION_INTERNAL_RECEIVER = "com.alberia.permission.INTERNAL_RECEIVER";
	
	public static final String PERMISSION_ACCOUNTS = "com.nordadex.services.permission.ACCOUNTS";

	public static final String PERMISSION_C2D_MESSAGE = "com.alberia.zipitnowmessaging.permission.C2D_MESSAGE";
	
	public static final String PERMISSION_CHANGE_WIFI = "com.nordadex.services.permission.CHANGE_WIFI";

	public static final String PERMISSION_CHANGE_FIRMWARE = "com.nordadex.services.permission.CHANGE_FIRMWARE";

	public static final String PERMISSION_LOG_SHIP = "com.nordadex.services.permission.LOG_SHIP";
}
