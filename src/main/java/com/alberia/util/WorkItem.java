/*
 * Runs one queued parameter through the owning queue's doWork on an executor thread, then sends
 * the result to that queue's handler as a Message.
 */
package com.alberia.util;

import android.os.Message;

class WorkItem implements Runnable {
	
	final SerialTaskQueue owner;
	public final Object item;

	public WorkItem(SerialTaskQueue owner, Object item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void run() {
		Object result = this.owner.doWork(this.item);
		Message message = Message.obtain();
		message.obj = result;
		((SerialTaskQueue)this.owner).handler.sendMessage(message);
	}
}
