/*
 * Completes the forgot-password request. Both outcomes first dismiss the loading dialog. On
 * success the returned URL opens in the in-app browser, and on failure a short toast appears.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.alberia.coms.Callback;
import com.alberia.zipitnowmessaging.actionbar.settings.BrowserActivity;

class PasswordResetCallback implements Callback<String> {

    final ForgotPasswordClickListener parent;

    final LoadingDialog dialog;
    final Context context;

    PasswordResetCallback(ForgotPasswordClickListener parent, LoadingDialog loadingDialog, Context context) {
        this.parent = parent;
        this.dialog = loadingDialog;
        this.context = context;
    }

    @Override
    public void onSuccess(String url) {
        dialog.dismissAllowingStateLoss();

        Intent i = BrowserActivity.createIntent(context, url, "");
        // Required because the context here is the application, not an activity, and starting an
        // activity from a non-activity context needs a new task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    @Override
    public void onFailure(@org.jetbrains.annotations.NotNull Throwable t) {
        dialog.dismissAllowingStateLoss();

        Toast t2 = Toast.makeText(context, "Unable to retrieve password reset page", Toast.LENGTH_SHORT);
        t2.show();
    }
}
