/*
 * Click listener that opens the attachment dialog with the fragment as target and request code 1,
 * so the result returns to that fragment.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.alberia.ui.AttachmentDialog;

class OpenDialogClickListener implements View.OnClickListener {
    final ConversationFragment fragment;

    OpenDialogClickListener(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AttachmentDialog dialog = new AttachmentDialog();
        dialog.setTargetFragment(fragment, 1);

        FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();
        ft.add(dialog, dialog.getClass().getName());
        // Allowing state loss lets the dialog be added even after the fragment's state was saved,
        // where a plain commit would throw.
        ft.commitAllowingStateLoss();
    }
}
