/*
 * Runs Task2 objects after a delay by wrapping each in an Android Message, with the task in obj
 * and a caller-chosen what code, and sending it to one of two handlers picked by the post flag.
 * The what code groups tasks so that cancelWhat can drop them from both handlers, and cancelAll
 * drops everything queued on either.
 */
package com.alberia.util;

import android.os.Message;

public final class MessageScheduler {
	
	private final DispatchHandler handler = new DispatchHandler();
	private final PostingHandler alternateHandler = new PostingHandler();

	/**
	 * Expects msg.obj to be the Task2 set by scheduleTaskOn.
	 */
	static void handleMessage(Message msg) {
		((Task2)msg.obj).execute();
	}
	

	
	public void scheduleTask(Task2 task, long millis, int what) {
		this.scheduleTaskOn(task, millis, what, false);
	}
	
	public void scheduleTaskOn(Task2 task, long millis, int what, boolean post) {
		Message message = Message.obtain(this.handler);
		message.obj = task;
		message.what = what;
		(post ? this.alternateHandler : this.handler).sendMessageDelayed(message, millis);
	}
	
	public void cancelWhat(int what) {
		this.handler.removeMessages(what);
		this.alternateHandler.removeMessages(what);
	}
	
	public void cancelAll() {
		this.handler.removeCallbacksAndMessages(null);
		this.alternateHandler.removeCallbacksAndMessages(null);
	}

	
}
