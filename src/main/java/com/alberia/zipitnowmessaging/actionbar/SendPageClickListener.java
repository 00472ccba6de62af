/*
 * Click listener that shows a RemoveAttachmentDialog built from the stored recipient and text. It
 * targets the fragment with request code 2 so the result comes back to it, and adds the dialog
 * under its class name with a commit that allows state loss.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.alberia.zipitnowmessaging.sendpage.RemoveAttachmentDialog;

class SendPageClickListener implements View.OnClickListener {

    final ConversationFragment fragment;
    final String recipient;
    final String text;

    SendPageClickListener(ConversationFragment fragment, String recipient, String text) {
        this.fragment = fragment;
        this.recipient = recipient;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        RemoveAttachmentDialog dialog = RemoveAttachmentDialog.newInstance(recipient, text);
        dialog.setTargetFragment(fragment, 2);

        FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();
        ft.add(dialog, RemoveAttachmentDialog.class.getName());
        ft.commitAllowingStateLoss();
    }
}
