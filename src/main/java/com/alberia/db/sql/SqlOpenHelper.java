/*
 * Hands out writable or readable SqlDatabase handles and can be closed.
 */
package com.alberia.db.sql;

public interface SqlOpenHelper {
	public SqlDatabase getWritableDatabase();
	public SqlDatabase getReadableDatabase();
	public void close();
}
