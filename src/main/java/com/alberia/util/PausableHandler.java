/*
 * Handler that passes messages to onMessage while running. While paused, it stores a copy of each
 * message's what, arg1, arg2, obj and replyTo, because the looper recycles the original after
 * handleMessage returns.
 */
package com.alberia.util;

import android.os.Handler;
import android.os.Message;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class PausableHandler extends Handler {

	private final Object[] lock = new Object[] {};
	private final List<Message> pendingMessages = new LinkedList<Message>();
	private boolean paused = false;
	
	@Override
	public void handleMessage(Message msg) {
		boolean isPaused = false;
		synchronized (lock) {
			isPaused = paused;
		}
		if (isPaused) {
			synchronized (pendingMessages) {
				Message copy = Message.obtain();
				copy.arg1 = msg.arg1;
				copy.arg2 = msg.arg2;
				copy.obj = msg.obj;
				copy.replyTo = msg.replyTo;
				copy.what = msg.what;
				pendingMessages.add(copy);
			}
		} else {
			onMessage(msg);
		}
	}
	
	public abstract void onMessage(Message msg);
	
	public void pause() {
		synchronized (lock) {
			paused = true;
		}
	}
	
	public void resume() {
		synchronized (lock) {
			// Copies are re-sent in arrival order with the flag already cleared, so they pass
			// through handleMessage to onMessage.
			paused = false;
			synchronized (pendingMessages) {
				for (Iterator<Message> i = pendingMessages.iterator(); i.hasNext(); ) {
					Message msg = i.next();
					sendMessage(msg);
					i.remove();
				}
			}
		}	
	}

}
