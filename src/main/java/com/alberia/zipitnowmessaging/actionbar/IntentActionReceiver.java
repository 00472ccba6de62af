/*
 * Routes navigation broadcasts to the action bar controller by action string and ignores them once
 * the activity is finishing. Unknown actions do nothing.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alberia.db.item.Conversation;

class IntentActionReceiver extends BroadcastReceiver {
	final ActionBarController host;
	IntentActionReceiver(ActionBarController host){
		this.host = host;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if (!host.getActivity().isFinishing()) {
			if (intent.getAction().equals("show_conversation")) {
				// Lookup or open failures are logged and swallowed, so a bad conversation id does
				// not crash the receiver.
				try {
					Conversation conv = Conversation.findByIntentExtra(host.database, intent, "conversation_db_id");
					host.openConversation(conv);
				}
				catch(Exception e) {
					ActionBarController.LOG.error(e.getMessage(), e);
				}
			}
			else if (intent.getAction().equals("show_message_list")) {
				host.navigateToMessageList();
			}
			else if (intent.getAction().equals("show_thread")) {
				String threadKey = intent.getStringExtra("thread");
				// A missing account id arrives as -1.
				long accountId = intent.getLongExtra("account_id", -1);
				host.openThread(threadKey, accountId);
			}
		}
	}
}
