/*
 * Unpacks a local "compose" broadcast into recipients, account, body and attachment fields and
 * hands them all to the owning PageListController's showCompose. That method then swaps the tablet
 * panes to a new conversation or starts ConversationActivity.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alberia.db.ItemDatabase;

import java.util.ArrayList;

class ComposeBroadcastReceiver extends BroadcastReceiver {
  
  final PageListController owner;
  
  ComposeBroadcastReceiver(PageListController owner) {
    this.owner = owner;
  }

  @Override
  public void onReceive(Context context, Intent message) {
    ArrayList<String>to = message.getExtras().getStringArrayList("recipients");
    // Missing long extras fall back to ItemDatabase.INVALID_ID, and missing string extras come
    // back null.
    long accountId = message.getExtras().getLong("accountId", ItemDatabase.INVALID_ID);
    String body = message.getExtras().getString("text");
    String attachmentId = message.getExtras().getString("attachmentId");
    // The "messageId" extra travels on as boundaryId, and "attachmentAccountId" travels on as
    // boundaryAccountId.
    String boundaryId = message.getExtras().getString("messageId");
    long boundaryAccountId = message.getExtras().getLong("attachmentAccountId", ItemDatabase.INVALID_ID);
    String contentType = message.getExtras().getString("contentType");
    String attachmentName = message.getExtras().getString("attachmentName");
    
    owner.showCompose(to, accountId, body, attachmentName, attachmentId, boundaryId, boundaryAccountId, contentType);
  }
}
