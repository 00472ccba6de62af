/*
 * On click, bundles a recipient and its status as parcelables and asks the fragment's activity to
 * show RECIPIENT_DIALOG with them, exactly as RecipientStatusClickListener does.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.os.Bundle;
import android.view.View;

import com.alberia.db.item.PageUserRecipient;
import com.alberia.db.item.PageUserRecipientStatus;

class RecipientStatusDialogListener
    implements View.OnClickListener
{
    final PageStatusFragment fragment;
    final PageUserRecipient recipient;
    final PageUserRecipientStatus status;

    RecipientStatusDialogListener( PageStatusFragment fragment, PageUserRecipient recipient, PageUserRecipientStatus status )
    {
        this.fragment = fragment;
        this.recipient = recipient;
        this.status = status;
    }

    @Override
    public void onClick( View view )
    {
        // A new Bundle is built on each click, so every dialog receives the recipient and status
        // tied to the view that was clicked.
        Bundle args = new Bundle();
        args.putParcelable( "recipient", this.recipient );
        args.putParcelable( "status", this.status );
        this.fragment.getActivity().showDialog( PageStatusFragment.RECIPIENT_DIALOG, args );
    }
}
