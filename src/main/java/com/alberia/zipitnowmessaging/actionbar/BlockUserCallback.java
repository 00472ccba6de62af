/*
 * Result callback for a block request. Both outcomes show a short toast naming the conversation id
 * and then dismiss the dialog that started the request.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import com.alberia.coms.Callback;

class BlockUserCallback implements Callback<kotlin.Unit> {
    final ConversationFragment fragment;
    final long conversationId;
    final DialogFragment dialog;

    BlockUserCallback(ConversationFragment fragment, long conversationId, DialogFragment dialog) {
        this.fragment = fragment;
        this.conversationId = conversationId;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(kotlin.Unit result) {
        showToastAndDismiss("Blocked " + conversationId);
    }

    @Override
    public void onFailure(@org.jetbrains.annotations.Nullable Throwable e) {
        showToastAndDismiss("Unable to block " + conversationId);
    }

    private void showToastAndDismiss(String message) {
        Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
        // A null fragment manager means the dialog is no longer attached, so dismissing is
        // skipped; dismissAllowingStateLoss avoids an exception when the activity state is already
        // saved.
        if (dialog.getFragmentManager() != null) {
            dialog.dismissAllowingStateLoss();
        }

    }
}
