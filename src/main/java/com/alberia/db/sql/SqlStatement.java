package com.alberia.db.sql;

/**
 * A statement from SqlDatabase.compileStatement; executeInsert returns a long result.
 */
public interface SqlStatement {
	
	public void execute();
	public long executeInsert();

}
