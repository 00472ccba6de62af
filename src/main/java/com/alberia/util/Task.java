package com.alberia.util;

/**
 * Simple task, for use with other classes in this package, e.g. to run it
 * in a background thread.
 *
 */
public interface Task {

	/**
	 * Execute the task.
	 */
	public void execute();
}
