/*
 * Ties an unlock activity to the GUI action receiver and to foreground tracking in
 * ActivityLifecycle. start registers a receiver and stop sets result code 2 and unregisters it, so
 * stop is meant to follow start; the remaining methods forward to ActivityLifecycle, with
 * completeUnlock also resuming background work. The activity is held weakly, so the steps that
 * need it are skipped once it has been collected.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.alberia.zipitnowmessaging.ActivityLifecycle;
import com.alberia.zipitnowmessaging.GuiActionReceiver;
import com.alberia.zipitnowmessaging.Zipit;

import java.lang.ref.WeakReference;

/**
 * Controller for an activity that unlocks an account.
 */
public class UnlockController {
    /** Our host activity */
    private final WeakReference<FragmentActivity> activityRef;
    /** receiver for GUI actions while we are started */
    private GuiActionReceiver   receiver;

    public UnlockController( final FragmentActivity activity ){
        activityRef = new WeakReference<FragmentActivity>(activity);
    }

    public void start(){
        final Activity activity = activityRef.get();
        if ( activity != null ){
            receiver = new GuiActionReceiver(activity);
            receiver.register();
        }
    }

    public void stop(){
        final Activity activity = activityRef.get();
        if ( activity != null ){
            final Activity host = (Activity)activity;
            host.setResult(2);
        }
        // The receiver is null when start never ran or found the activity gone, so unregistering
        // is skipped then.
        if ( receiver != null ){
            receiver.unregister();
        }
    }

    public void onActivityResult( final int requestCode, final int resultCode, final Intent data ){
    }

    public void resetPassword(){
        ActivityLifecycle.notifyResumed();
    }

    public void skipUnlock(){
        ActivityLifecycle.setInForeground(false);
    }

    public void completeUnlock(){
        ActivityLifecycle.setInForeground(true);
        Zipit.getInstance().startBackgroundWork();
    }

    public void showUnlock(){
        final FragmentActivity currentActivity = activityRef.get();
        if ( currentActivity != null ){
            ActivityLifecycle.setActivity(currentActivity);
            ActivityLifecycle.notifyPaused();
        }
    }

}
