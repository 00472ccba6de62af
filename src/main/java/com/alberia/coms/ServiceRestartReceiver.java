/*
 * Broadcast receiver that restarts the message service on every broadcast it receives, without
 * reading the intent.
 */
package com.alberia.coms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ServiceRestartReceiver extends BroadcastReceiver {
	final MessageService service;

	ServiceRestartReceiver(MessageService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.service.restart();
	}
}
