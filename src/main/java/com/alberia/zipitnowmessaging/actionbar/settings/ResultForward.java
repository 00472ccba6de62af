package com.alberia.zipitnowmessaging.actionbar.settings;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * A result held back until it can be handed to the target fragment of its activity.
 */
class ResultForward {
    final Activity activity;
    final Fragment targetFragment;
    final int requestCode;
    final int resultCode;
    final Intent intent;

    ResultForward(Activity activity, Fragment targetFragment, int requestCode, int resultCode,
                  Intent intent) {
        this.activity=activity;
        this.targetFragment=targetFragment;
        this.requestCode=requestCode;
        this.resultCode=resultCode;
        this.intent=intent;
    }
}
