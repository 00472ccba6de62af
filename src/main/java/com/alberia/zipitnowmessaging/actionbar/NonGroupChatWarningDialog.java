/*
 * Warns that some chat members lack group chat support and will only get the first message. "Do
 * not show again" goes to DoNotShowAgainListener, which clears the setting through the settings
 * field. onCreate sets that field before onCreateDialog builds the buttons. OK only dismisses the
 * dialog.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.alberia.zipitnowmessaging.AppSettings;

public class NonGroupChatWarningDialog
	extends DialogFragment
{
	/**
	 * Read by DoNotShowAgainListener; it stays null until onCreate runs.
	 */
	public AppSettings settings;
    
    public static NonGroupChatWarningDialog newInstance()
    {
        return new NonGroupChatWarningDialog();
    }
    
	@Override public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		settings = AppSettings.getInstance();
	}
    
    @Override
	public Dialog onCreateDialog( Bundle savedInstanceState )
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
		
		builder.setTitle( "Non-Group Chat Members" );
		builder.setMessage( "Your chat contains members that do not support group chat. Those members will only receive the first message of the chat." );
		builder.setNeutralButton( "Do not show again", new DoNotShowAgainListener( this ) );
		builder.setPositiveButton( "OK", null );
		
		return builder.create();
	}
}
