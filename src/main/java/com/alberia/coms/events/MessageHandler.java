/*
 * Lets subclasses queue any object: send wraps it in a pooled Message from Message.obtain and
 * posts it with sendMessage.
 */
package com.alberia.coms.events;

import android.os.Message;

import com.alberia.util.PausableHandler;

public abstract class MessageHandler extends PausableHandler {
	
	protected void send(Object message) {
		Message msg = Message.obtain();
		msg.obj = message;
		sendMessage(msg);
	}

}
