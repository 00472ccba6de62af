/*
 * Receives the outcome of the asynchronous password change started by ChangePasswordDialog. On
 * success it packs the new password, device token, CAC and username into a RESULT_OK intent for
 * the dialog's target fragment and parks it on the shared ChangePasswordResultTracker. It then
 * marks the request sent and posts a message that ChangePasswordHandler turns into the tracker's
 * success signal after the dialog's result delay. On failure it only closes the progress dialog
 * and shows a toast, leaving the password dialog open for another try.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.alberia.coms.Callback;

class ChangePasswordCallback implements Callback<kotlin.Unit> {
    final ChangePasswordDialog fragment;
    final Handler handler;
    final ChangePasswordResultTracker tracker;
    final String newPassword;

    ChangePasswordCallback(ChangePasswordDialog fragment, String newPassword,
                           ChangePasswordResultTracker tracker, Handler handler) {
        this.fragment=fragment;
        this.newPassword=newPassword;
        this.tracker=tracker;
        this.handler=handler;
    }

    @Override
    public void onSuccess(kotlin.Unit result) {
        Intent intent=new Intent();

        intent.putExtra(ChangePasswordDialog.NEW_PASSWORD, newPassword);
        intent.putExtra(ChangePasswordDialog.DEVICE_TOKEN, fragment.getDeviceToken());
        intent.putExtra(ChangePasswordDialog.CAC, fragment.getCac());
        intent.putExtra(ChangePasswordDialog.USERNAME, fragment.getUsername());

        ResultForward resultForward=
                new ResultForward(fragment.getActivity(), fragment.getTargetFragment(),
                        fragment.getTargetRequestCode(), Activity.RESULT_OK,
                        intent);

        // Stored before the delayed message is posted, so the result is already in place when the
        // handler's success signal lets the tracker finish.
        tracker.setPendingResult(resultForward);
        tracker.onRequestSent();
        handler.sendEmptyMessageDelayed(0, fragment.getResultDelay());
    }

    @Override
    public void onFailure(@org.jetbrains.annotations.NotNull Throwable e) {
        tracker.dismissProgress();
        Toast.makeText(fragment.getActivity(), "Unable to change password", Toast.LENGTH_SHORT)
                .show();
    }
}
