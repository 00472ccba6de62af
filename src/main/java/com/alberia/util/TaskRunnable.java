/*
 * Adapts a Task to Runnable so that a Thread can run it, as BackgroundRunner does.
 */
package com.alberia.util;

final class TaskRunnable implements Runnable {

	final Task task;
	
	TaskRunnable(Task task) {
		this.task = task;
	}
	
	@Override public void run() {
		this.task.execute();
	}

}
