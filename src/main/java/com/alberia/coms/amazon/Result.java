/*
 * Holds either a request's value or the exception raised instead.
 */
package com.alberia.coms.amazon;

public class Result<R> {
	public R value;
	public Exception error;
	
	protected Result() {
		super();
	}
}
