/*
 * Opens the page carried in a broadcast's "page" parcelable extra through the action bar
 * controller, unless the activity is already finishing.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alberia.db.item.Page;

class PageReceiver extends BroadcastReceiver {
	final ActionBarController host;
	PageReceiver(ActionBarController host){
		this.host = host;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if (!host.getActivity().isFinishing()) {
			Bundle extras = intent.getExtras();
			Page page = extras.getParcelable("page");
			host.openPage(page);
		}
	}
}
