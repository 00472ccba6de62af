/*
 * On every broadcast it receives, hides the status activity's progress bar, clears its loading
 * flag and asks for the options menu to be rebuilt, so the menu can reflect that loading has
 * ended.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class ProgressHideReceiver
    extends BroadcastReceiver
{
    final PageStatusActivity activity;

    ProgressHideReceiver( PageStatusActivity activity )
    {
        super();
        this.activity = activity;
    }

    @SuppressLint("NewApi")
	@Override
    public void onReceive( Context context, Intent intent )
    {
        this.activity.progressBar.setVisibility( View.GONE );
        this.activity.loading = false;
        activity.supportInvalidateOptionsMenu();
    }
}
