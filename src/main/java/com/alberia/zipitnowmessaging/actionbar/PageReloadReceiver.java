/*
 * Reloads the page an activity shows when a database broadcast reports a Page change whose first
 * id is that page, then refreshes the home button. If the lookup throws SQLException, the error is
 * logged and the activity finishes.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alberia.db.ItemDatabase;
import com.alberia.db.item.Page;
import com.alberia.zipitnowmessaging.Zipit;

import android.database.SQLException;

class PageReloadReceiver
    extends BroadcastReceiver
{
    final PageActivity activity;

    PageReloadReceiver( PageActivity activity )
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive( Context context, Intent intent )
    {
        Class<?> type = (Class<?>)intent.getSerializableExtra( ItemDatabase.EXTRA_TYPE );
        long[] changed = intent.getLongArrayExtra( ItemDatabase.EXTRA_IDS );

        // Only the first changed id is checked. With ids [5, 9], a page with id 9 would not be
        // reloaded.
        if ( type == Page.class && changed[0] == activity.page.getItemId() )
        {
            try
            {
                // Replaces the activity's page before refreshing, so the home button reflects the
                // reloaded copy.
                activity.page = Zipit.getInstance().getDatabase().findById( Page.class, activity.page.getItemId(), true );
                activity.refreshHomeButton();
            }
            catch ( SQLException e )
            {
                PageActivity.LOG.error( e.getMessage(), e );
                activity.finish();
            }
        }
    }
}
