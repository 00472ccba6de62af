/*
 * Lifecycle hooks for creating, opening and upgrading a database from oldVersion to newVersion.
 */
package com.alberia.db.sql;

public interface DatabaseCallbacks {
	public void onCreate(SqlDatabase database);
	public void onOpen(SqlDatabase database);
	public void onUpgrade(SqlDatabase database, int oldVersion, int newVersion);
}
