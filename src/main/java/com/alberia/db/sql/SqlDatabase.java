/*
 * Declares the database operations the code needs: running SQL and scripts, raw queries with
 * optional bind arguments, inserts, updates and deletes by table, compiled statements, and begin,
 * mark-successful and end transaction calls.
 */
package com.alberia.db.sql;

import android.content.ContentValues;
import android.database.Cursor;

public interface SqlDatabase {
	
	public void execSql(String sql);
	public Cursor rawQuery(String sql);
	public Cursor rawQuery(String sql, String[] args);
	public long insert(String table, String nullColumnHack, ContentValues values);
	public int delete(String table, String whereClause, String[] whereArgs);
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs);
	public void execScript(String sql);
	public SqlStatement compileStatement(String sql);
	public void beginTransaction();
	public void setTransactionSuccessful();
	public void endTransaction();
	public boolean inTransaction();
	
}
