/*
 * Delivers each finished work result to the queue's onResult, then clears busy under the owner's
 * lock and starts the next pending item.
 */
package com.alberia.util;

import android.os.Handler;
import android.os.Message;

class SerialHandler extends Handler {
	
	final SerialTaskQueue owner;
	private final SerialTaskQueue queue;
	
	public SerialHandler(SerialTaskQueue owner, SerialTaskQueue queue) {
		super();
		this.owner = owner;
		this.queue = queue;
	}

	@Override
	public void handleMessage(Message msg) {
		this.queue.onResult(msg.obj);
		synchronized (this.owner) {
			this.owner.busy = false;
		}
		this.owner.runNext();
	}
}
