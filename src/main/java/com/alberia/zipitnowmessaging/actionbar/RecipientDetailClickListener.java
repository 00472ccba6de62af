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

class RecipientDetailClickListener implements View.OnClickListener {
    final PageStatusFragment fragment;
    final PageUserRecipient recipient;
    final PageUserRecipientStatus status; 

    RecipientDetailClickListener(PageStatusFragment page,
                                 PageUserRecipient recipient,
                                 PageUserRecipientStatus status) {
        this.fragment = page;
        this.recipient = recipient;
        this.status = status;
    }

    @Override
    public void onClick(View v) {
        Bundle extras=new Bundle();
        extras.putParcelable("recipient", this.recipient);
        extras.putParcelable("status", this.status);
        // These keys and this dialog id are the same as in the denied and error listeners, so all
        // three open the same dialog.
        fragment.getActivity().showDialog(PageStatusFragment.RECIPIENT_DIALOG, extras);        
    }
    
}
