/*
 * Finishes its host unlock activity on any intent it receives, ignoring the contents, so the
 * filter it is registered with decides what closes it.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FinishReceiver extends BroadcastReceiver {
    /** Our host activity */
    final UnlockActivity activity;

    FinishReceiver( final UnlockActivity host ){
        activity = host;
    }


    @Override
    public void onReceive(final Context context, final Intent intent) {
        activity.finish();
    }
}
