/*
 * Re-renders the fragment's current page whenever a database change broadcast names Page as its
 * item type. Broadcasts for other types are ignored.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alberia.db.ItemDatabase;
import com.alberia.db.item.Page;

class PageChangeReceiver
    extends BroadcastReceiver
{
    final PageFragment fragment;

    PageChangeReceiver( PageFragment fragment )
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onReceive( Context context, Intent intent )
    {
        Class<?> type = (Class<?>) intent.getSerializableExtra( ItemDatabase.EXTRA_TYPE );

        // Class identity is compared, so a Page subclass would not match. The page is read from
        // the fragment at receive time.
        if ( type == Page.class )
            this.fragment.renderPage( this.fragment.page );
    }
}
