/*
 * dismissFragment creates a handler and posts an empty message to it. The fragment is dismissed on
 * a later turn of the message queue, not during the call. The handler binds to the calling
 * thread's looper and holds the fragment only weakly, so if the fragment has been collected by
 * then, nothing happens.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;

import java.lang.ref.WeakReference;

/** Dismisses a dialog fragment from the message queue, allowing state loss. */
public class DismissHandler extends Handler
{
	public static void dismissFragment(DialogFragment fragment)
	{
		final DismissHandler handler = new DismissHandler(fragment);
		handler.postDismiss();
	}
	
	private final WeakReference<DialogFragment> fragmentRef;
	
	public DismissHandler(DialogFragment fragment)
	{
		super();
		this.fragmentRef = new WeakReference<DialogFragment>(fragment);
	}
	
	public void postDismiss()
	{
		sendEmptyMessage(0);
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		final DialogFragment fragment = fragmentRef.get();
		
		if (fragment != null)
			fragment.dismissAllowingStateLoss();
	}
}
