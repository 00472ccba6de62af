package com.alberia.db.sql;

/**
 * A statement from SqlDatabase.compileStatement; executeInsert returns the new row id,
 * simpleQueryForLong the first column of the first row (e.g. a SELECT COUNT(*)).
 */
public interface SqlStatement {
	
	public void execute();
	public long executeInsert();
	public long simpleQueryForLong();

}
