/*
 * Refreshes the page activity's home button when a device flag changes. The handler holds the
 * activity only weakly, so it does not keep the activity in memory, and once the activity is
 * collected, events are ignored.
 */
package com.alberia.zipitnowmessaging.actionbar;

import java.lang.ref.WeakReference;

import com.alberia.coms.events.DeviceCommandHandler;
import com.alberia.coms.items.AccountSession;

class WeakPageUpdateListener
    extends DeviceCommandHandler
{
    private final WeakReference<PageActivity> activityRef;

    public WeakPageUpdateListener( PageActivity activity )
    {
        this.activityRef = new WeakReference<PageActivity>( activity );
    }

    @Override
    public void onFlagChanged( AccountSession account, boolean force )
    {
        PageActivity activity = this.activityRef.get();

        if ( activity != null )
            activity.refreshHomeButton();
    }
}
