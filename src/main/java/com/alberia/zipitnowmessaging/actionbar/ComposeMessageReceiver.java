/*
 * Unpacks compose details from a broadcast's extras and hands them to the action bar controller to
 * open the compose view.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alberia.db.ItemDatabase;

import java.util.ArrayList;

class ComposeMessageReceiver extends BroadcastReceiver {
    final ActionBarController host;

    ComposeMessageReceiver(ActionBarController host) {
        this.host = host;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ArrayList<String> recipients = intent.getExtras().getStringArrayList("recipients");
        // Missing account ids fall back to ItemDatabase.INVALID_ID, while missing strings and a
        // missing recipient list come back null.
        long accountId = intent.getExtras().getLong("accountId", ItemDatabase.INVALID_ID);
        String body = intent.getExtras().getString("text");
        String attachmentPath = intent.getExtras().getString("attachmentId");
        String filename = intent.getExtras().getString("messageId");
        long attachmentAccountId = intent.getExtras().getLong("attachmentAccountId", ItemDatabase.INVALID_ID);
        String contentType = intent.getExtras().getString("contentType");
        String name = intent.getExtras().getString("attachmentName");

        // Arguments go in a different order than they are read: name is passed fourth, ahead of
        // attachmentPath and filename.
        host.showCompose(recipients, accountId, body, name, attachmentPath, filename, attachmentAccountId, contentType);
    }
}
