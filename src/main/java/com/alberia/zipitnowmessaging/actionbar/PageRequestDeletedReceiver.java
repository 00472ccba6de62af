/*
 * Finishes the page status activity when a database broadcast reports PageRequest items whose ids
 * include the request that activity shows. Broadcasts for other types or other ids are ignored.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alberia.db.ItemDatabase;
import com.alberia.db.item.PageRequest;
import com.alberia.util.ListUtil;

import java.util.List;

class PageRequestDeletedReceiver
    extends BroadcastReceiver
{
    final PageStatusActivity activity;

    PageRequestDeletedReceiver( PageStatusActivity activity )
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive( Context context, Intent intent )
    {
        Class<?> type = (Class<?>)intent.getSerializableExtra( ItemDatabase.EXTRA_TYPE );
        List<Long> ids = ListUtil.toLongList( intent.getLongArrayExtra( ItemDatabase.EXTRA_IDS ) );

        // The activity's pageRequest must be set before any broadcast arrives, because it is read
        // here.
        if ( type == PageRequest.class && ids.contains( activity.pageRequest.getItemId() ) )
            this.activity.finish();
    }
}
