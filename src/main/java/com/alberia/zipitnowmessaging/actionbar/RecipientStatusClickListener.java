/*
 * Shows the recipient dialog from the fragment's activity. The recipient and its status go in as
 * parcelables under the "recipient" and "status" keys, which the receiving dialog must read back.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.os.Bundle;
import android.view.View;

import com.alberia.db.item.PageUserRecipient;
import com.alberia.db.item.PageUserRecipientStatus;

class RecipientStatusClickListener
    implements View.OnClickListener
{
    final PageStatusFragment fragment;
    final PageUserRecipient recipient;
    final PageUserRecipientStatus status;

    RecipientStatusClickListener( PageStatusFragment fragment, PageUserRecipient recipient, PageUserRecipientStatus status )
    {
        this.fragment = fragment;
        this.recipient = recipient;
        this.status = status;
    }

    @Override
    public void onClick( View view )
    {
        Bundle args = new Bundle();
        args.putParcelable( "recipient", this.recipient );
        args.putParcelable( "status", this.status );
        // showDialog with a Bundle hands these args to the activity's dialog creation for
        // RECIPIENT_DIALOG.
        this.fragment.getActivity().showDialog( PageStatusFragment.RECIPIENT_DIALOG, args );
    }
}
