/*
 * Handles the confirm dialog's Send button. It packs the dialog's response text into a result
 * Intent and hands it, with RESULT_OK, to ActionBarDialogs, which delivers it to the dialog's
 * target fragment under the target request code.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class ConfirmResponseClickListener
    implements DialogInterface.OnClickListener
{
    final ConfirmResponseDialogFragment dialog;

    ConfirmResponseClickListener( ConfirmResponseDialogFragment dialog )
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick( DialogInterface dialogInterface, int which )
    {
        // The button index is ignored because the confirm dialog attaches this listener only to
        // its positive button.
        Intent data = new Intent();
        data.putExtra( ConfirmResponseDialogFragment.EXTRA_RESPONSE, this.dialog.getResponse() );

        ActionBarDialogs.dispatchActivityResultWithData( this.dialog.getActivity(),
                                                         this.dialog.getTargetFragment(),
                                                         this.dialog.getTargetRequestCode(),
                                                         Activity.RESULT_OK,
                                                         data );
    }
}
