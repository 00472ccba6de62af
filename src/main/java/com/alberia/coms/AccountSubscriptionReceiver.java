/*
 * Broadcast receiver that reads an account's username and CAC from the intent extras, loads that
 * account session, and asks the message service to finish its contact subscriptions and then its
 * group subscriptions. Each step has its own try block, so a failure while finishing contacts
 * still lets groups run. An intent without extras is ignored.
 */
package com.alberia.coms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.zipitnowmessaging.Zipit;

class AccountSubscriptionReceiver extends BroadcastReceiver {
	final MessageService service;

	AccountSubscriptionReceiver(MessageService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			String username = extras.getString("ACCOUNT_USERNAME");
			String cac = extras.getString("ACCOUNT_CAC");
			try {
				// getOrLoad throws ItemNotFoundException when no session matches, and then neither
				// finishing step runs.
				AccountSession account = Zipit.getInstance().getAccountManager().getOrLoad(cac, username);
				try {
					this.service.finishContactSubscriptions(account);
				} catch (Exception e) {
					MessageService.LOG.error("Error finishing individual contact subscriptions");
				}

				try {
					this.service.finishGroupSubscriptions(account);
				} catch (Exception e) {
					MessageService.LOG.error("Error finishing individual group subscriptions");
				}

			} catch (ItemNotFoundException itex) {
				MessageService.LOG.error("Account requested missing, no subscriptions to finish", itex);
			}
		}
	}
}
