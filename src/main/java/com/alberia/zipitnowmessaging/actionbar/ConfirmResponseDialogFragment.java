/*
 * Shows a "Confirm Response" alert that echoes a response string and offers Send and Cancel.
 * newInstance stores the string in the fragment arguments, so it survives re-creation. onCreate
 * caches the inflater that onCreateDialog needs, so onCreate must run first. Send goes through
 * ConfirmResponseClickListener, which reads the same argument back through getResponse.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alberia.zipitnowmessaging.palm.R;

public class ConfirmResponseDialogFragment
    extends DialogFragment
{
    /**
     * The same key names the fragment argument and the extra in the result Intent.
     */
    public static final String EXTRA_RESPONSE = "response";
    private LayoutInflater inflater;

    public static ConfirmResponseDialogFragment newInstance( String response )
    {
        ConfirmResponseDialogFragment dialog = new ConfirmResponseDialogFragment();

        Bundle args = new Bundle();
        args.putString( EXTRA_RESPONSE, response );

        dialog.setArguments( args );

        return dialog;
    }

    String getResponse()
    {
        // Yields an empty string when no arguments were set, so the dialog shows blank text
        // instead of failing.
        return getArguments() != null ? getArguments().getString( EXTRA_RESPONSE ) : "";
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        this.inflater = LayoutInflater.from( getActivity() );
    }

    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState )
    {
        AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
        builder.setTitle( "Confirm Response" );

        View view = this.inflater.inflate( R.layout.confirm, null );
        TextView text = (TextView)view.findViewById( R.id.confirmMessage );
        text.setText( getResponse() );

        builder.setView( view );
        builder.setPositiveButton( "Send", new ConfirmResponseClickListener( this ) );
        builder.setNegativeButton( "Cancel", null );

        return builder.create();
    }
}
