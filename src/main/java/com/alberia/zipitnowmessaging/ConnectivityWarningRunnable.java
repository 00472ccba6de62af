/*
 * Shows a poor-connectivity message dialog unless a fragment tagged "connectivity" is already
 * attached, so running it again while that dialog is up adds no second copy.
 */
package com.alberia.zipitnowmessaging;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.alberia.zipitnowmessaging.actionbar.settings.MessageDialogFragment;

final class ConnectivityWarningRunnable implements Runnable
{
	final FragmentActivity activity;

	ConnectivityWarningRunnable(FragmentActivity zipitMessagingActivity)
	{
		activity = zipitMessagingActivity;
	}

	@Override
	public void run()
	{
		FragmentManager fragmentManager = activity.getSupportFragmentManager();

		if (fragmentManager.findFragmentByTag("connectivity") == null)
		{
			MessageDialogFragment dialog = MessageDialogFragment.newInstance("Poor Network Connectivity",
					"Messages may be delayed.");

			// show can fail once the activity has saved its state or gone away; the error is
			// logged instead of thrown.
			try
			{
				dialog.show(fragmentManager, "connectivity");
			} catch (Exception ignore)
			{
				Zipit.log.error("Late show, Activity missing");
			}
		}
	}
}
