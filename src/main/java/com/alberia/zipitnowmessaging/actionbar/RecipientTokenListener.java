package com.alberia.zipitnowmessaging.actionbar;

import android.view.View;

/**
 * Callbacks for recipient tokens. The two query methods are asked before a change and can veto it.
 * onRecipientClick only notifies and returns nothing.
 */
public interface RecipientTokenListener {
	  /**
	    * Notification that a recipient was tapped.
	    * @param view the view that was tapped.
	    * @param recipientId The recipient id associated with <code>view</code>.
	    * @param position The position of the recipient in the token list (0 indexed).
	    */
	   void onRecipientClick(View view, String recipientId, long position);
	   
	   /**
	    * Notification that a particular recipient id is about to be added.
	    * @param recipientId The recipient id about to be added.
	    * @return <code>true</code> to allow <code>recipientId</code> to be added,
	    * <code>false</code> otherwise.
	    */
	   boolean shouldAddRecipient(String recipientId, long position);

	   /**
	    * Notification that a particular recipient id is about to be removed.
	    * @param recipientId The recipient id about to be removed.
	    * @return <code>true</code> to allow <code>recipientId</code> to be removed,
	    * <code>false</code> otherwise.
	    */
	   boolean shouldRemoveRecipient(String recipientId, long position);

}
