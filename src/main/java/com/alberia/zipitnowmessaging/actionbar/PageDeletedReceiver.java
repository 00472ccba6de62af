/*
 * Closes the page activity when a database broadcast reports Page items and their ids include the
 * page the activity shows.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alberia.db.ItemDatabase;
import com.alberia.db.item.Page;
import com.alberia.util.ListUtil;

import java.util.List;

class PageDeletedReceiver
    extends BroadcastReceiver
{
    final PageActivity activity;

    PageDeletedReceiver( PageActivity activity )
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive( Context context, Intent intent )
    {
        Class<?> type = (Class<?>)intent.getSerializableExtra( ItemDatabase.EXTRA_TYPE );
        // The id array becomes a List so that contains can match the boxed item id.
        List<Long> ids = ListUtil.toLongList( intent.getLongArrayExtra( ItemDatabase.EXTRA_IDS ) );

        if ( type == Page.class && ids.contains( activity.page.getItemId() ) )
            activity.finish();
    }
}
