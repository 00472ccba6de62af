/*
 * Opens the recipient dialog for one recipient: a tap puts the recipient and its status, both
 * Parcelable, into a Bundle under "recipient" and "status" and asks the host activity to show
 * RECIPIENT_DIALOG with it.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.os.Bundle;
import android.view.View;

import com.alberia.db.item.PageUserRecipient;
import com.alberia.db.item.PageUserRecipientStatus;

class RecipientStatusClickListener2 implements View.OnClickListener {
    final PageStatusFragment fragment;
    final PageUserRecipient recipient;
    final PageUserRecipientStatus status;

    RecipientStatusClickListener2(PageStatusFragment fragment,
                                 PageUserRecipient recipient,
                                 PageUserRecipientStatus status) {
        this.fragment = fragment;
        this.recipient = recipient;
        this.status = status;
    }

    @Override
    public void onClick(View v) {
        Bundle extras=new Bundle();
        extras.putParcelable("recipient", this.recipient);
        extras.putParcelable("status", this.status);
        // This builds exactly the same extras as the other recipient click listeners, so the same
        // dialog opens whichever one is used.
        fragment.getActivity().showDialog(PageStatusFragment.RECIPIENT_DIALOG, extras);
    }
    
}
