/*
 * Shows a titled list of three server choices and reports the pick as a result: the chosen index
 * selects a push host, the port is the same for every choice, and both go as Intent extras to the
 * target fragment through ActionBarDialogs.dispatchActivityResultWithData with RESULT_OK.
 */
package com.alberia.zipitnowmessaging;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.alberia.zipitnowmessaging.actionbar.ActionBarDialogs;

public class PushServerDialogFragment extends DialogFragment implements DialogInterface.OnClickListener
{
	public static final String EXTRA_PUSH_HOST = "pushHost";
	public static final String EXTRA_PUSH_PORT = "pushPort";

	private static final String SANDBOX_HOST = "sandbox.push.notify.example";
	private static final String PRODUCTION_HOST = "push.notify.example";
	private static final int PRODUCTION_PORT = 2196;

	private static final int INDEX_DEVELOPMENT = 0;
	private static final int INDEX_TESTING = 1;
	private static final int INDEX_PRODUCTION = 2;

	/**
	 * Order must match the INDEX_ constants, because onClick receives the tapped list position as
	 * which.
	 */
	private static final String[] SERVER_OPTIONS = { "Development", "Testing", "Production" };

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle("Settings");

		builder.setItems(SERVER_OPTIONS, this);
		return builder.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		Intent data = new Intent();
		String server;
		int port = PRODUCTION_PORT;

		// An index outside the three constants falls to the default branch and gets the production
		// host.
		switch (which)
		{
			case INDEX_TESTING:
				server = PRODUCTION_HOST;
				break;

			case INDEX_DEVELOPMENT:
				server = SANDBOX_HOST;
				break;

			case INDEX_PRODUCTION:
			default:
				server = PRODUCTION_HOST;
				break;
		}

		data.putExtra(EXTRA_PUSH_HOST, server);
		data.putExtra(EXTRA_PUSH_PORT, port);
		// The target fragment and request code are whatever the caller passed to setTargetFragment
		// before showing the dialog.
		ActionBarDialogs.dispatchActivityResultWithData(getActivity(), getTargetFragment(), getTargetRequestCode(),
				Activity.RESULT_OK, data);
	}
}
