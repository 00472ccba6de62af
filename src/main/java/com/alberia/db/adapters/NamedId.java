package com.alberia.db.adapters;

/**
 * a class for naming an id
 * 
 */
public class NamedId {
	/**
	 * Immutable pair of a numeric id and its name.
	 */
	public final long id;
	public final String name;

	public NamedId(long id, String name) {
		this.id = id;
		this.name = name;
	}
}
