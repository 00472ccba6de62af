/*
 * Triggers a full cache refresh when a database broadcast's item type is PageRequest,
 * PageUserRecipient or PageUserRecipientStatus. All other types leave the cache unchanged.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alberia.db.ItemDatabase;
import com.alberia.db.item.PageRequest;
import com.alberia.db.item.PageUserRecipient;
import com.alberia.db.item.PageUserRecipientStatus;

class PageRequestChangeReceiver
    extends BroadcastReceiver
{
    final PageRequestCache owner;

    PageRequestChangeReceiver( PageRequestCache owner )
    {
        super();
        this.owner = owner;
    }

    @Override
    public void onReceive( Context context, Intent intent )
    {
        Class<?> type = (Class<?>) intent.getSerializableExtra( ItemDatabase.EXTRA_TYPE );

        // Types are compared by class identity, and each of the three matches performs the same
        // refresh.
        if ( type == PageRequest.class )
            this.owner.refresh();
        else if ( type == PageUserRecipient.class )
            this.owner.refresh();
        else if ( type == PageUserRecipientStatus.class )
            this.owner.refresh();
    }
}
