/*
 * Closes out a password change only after two events: the request reporting success and the
 * delayed handler message arriving. Each event sets its own flag and calls finishIfReady, so they
 * may come in either order. The finished flag makes the close-out run at most once, and a failure
 * that dismisses the progress dialog first blocks any later success dispatch.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.app.Activity;
import android.widget.Toast;

import com.alberia.zipitnowmessaging.actionbar.ActionBarDialogs;
import com.alberia.zipitnowmessaging.actionbar.LoadingDialog;
import com.alberia.zipitnowmessaging.actionbar.UnlockActivity;

class ChangePasswordResultTracker {
    private final ChangePasswordDialog fragment;
    private final Activity activity;
    private ResultForward pendingResult;
    private final LoadingDialog progressDialog;
    private boolean changeSucceeded;
    private boolean requestSent;
    private boolean finished;

    ChangePasswordResultTracker(Activity activity, ChangePasswordDialog fragment,
                                LoadingDialog progressDialog) {
        this.fragment=fragment;
        this.progressDialog=progressDialog;
        this.activity=activity;
    }

    void setPendingResult(ResultForward resultForward) {
        this.pendingResult=resultForward;
    }

    void onChangeSucceeded() {
        changeSucceeded=true;
        finishIfReady();
    }

    void onRequestSent() {
        requestSent=true;
        finishIfReady();
    }

    void dismissProgress() {
        if (!finished) {
            progressDialog.dismissAllowingStateLoss();
            finished=true;
        }
    }

    private void finishIfReady() {
        if (changeSucceeded && requestSent && !finished) {
            // dismissAllowingStateLoss lets this run after the activity has saved its state, where
            // a plain dismiss would throw.
            progressDialog.dismissAllowingStateLoss();
            finished=true;

            // With no pending result the progress dialog is only dismissed; nothing is sent and
            // the password dialog stays open.
            if (pendingResult!=null) {
                Toast.makeText(pendingResult.activity, "Password has been changed",
                        Toast.LENGTH_SHORT)
                        .show();
                ActionBarDialogs.dispatchActivityResultWithData(
                        pendingResult.activity,
                        pendingResult.targetFragment,
                        pendingResult.requestCode,
                        pendingResult.resultCode, pendingResult.intent);

                // Dismissing is skipped once the captured activity is finishing; the cancel
                // broadcast below is sent either way.
                if (!activity.isFinishing()) {
                    fragment.dismiss();
                }

                UnlockActivity.sendCancelBroadcast(activity);
            }
        }
    }
}
