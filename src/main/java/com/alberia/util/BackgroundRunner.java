package com.alberia.util;

/**
 * Class to run a task in a background thread
 *
 */
public final class BackgroundRunner {
	
	/**
	 * Run the supplied task in a background thread
	 * @param task The Task to execute
	 */
	public static void startInBackground(Task task) {
		(new Thread(new TaskRunnable(task))).start();
	}
	
}
