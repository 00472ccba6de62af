/*
 * Keeps a thread fragment's conversation current by queueing a reload of it, keyed by account ID
 * and conversation, whenever a database change broadcast concerns pages.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alberia.db.ItemDatabase;
import com.alberia.db.adapters.NamedId;
import com.alberia.db.item.Page;

class PageChangeReceiver2 extends BroadcastReceiver {
    /** our host fragment */
    final ThreadFragment fragment;

    PageChangeReceiver2( ThreadFragment host ){
        fragment = host;
    }

    @Override
    public void onReceive( final Context context, final Intent intent ) {
        // When pages change, refresh the conversation to reflect the current state
        if ( (Class)intent.getSerializableExtra(ItemDatabase.EXTRA_TYPE) == Page.class ) {
            fragment.conversationController.enqueue(new NamedId(fragment.accountId,fragment.conversation));
        }

    }
}
