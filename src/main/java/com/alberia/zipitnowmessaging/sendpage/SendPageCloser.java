/*
 * Finishes the send page activity when paging availability changes and ItemQueries.hasMatching()
 * returns false, holding the activity only weakly.
 */
package com.alberia.zipitnowmessaging.sendpage;

import com.alberia.coms.events.PageHandler;
import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemQueries;

import java.lang.ref.WeakReference;

class SendPageCloser
extends PageHandler
{
	/**
	 * The reference is weak so this handler does not keep a finished activity from being garbage
	 * collected; once get() returns null, the event is ignored.
	 */
	private final WeakReference<SendPageActivity> activityRef;

	public SendPageCloser(final SendPageActivity activity)
	{
		this.activityRef = new WeakReference<SendPageActivity>(activity);
	}

	@Override
	public void onPagingEnabledChanged(final AccountSession account, final boolean messagesLeft)
	{
		final SendPageActivity activity = activityRef.get();

		if (activity != null)
		{
			if (!ItemQueries.hasMatching())
			{
				activity.finish();
			}
		}
	}
}
