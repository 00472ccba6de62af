package com.alberia.util.tasks;

/**
 * A unit of work a TaskQueue runs on its worker thread.
 */
public interface Task {
	public void run();
}
