/*
 * Runs when the user confirms deleting a contact. A private contact is deleted locally. Any other
 * contact is unsubscribed through the EventHub handler, cast to ContactBookListener, using the
 * contact's account, username and a request id from MessageIds.forRequest. A toast reports the
 * outcome and the dialog is then removed.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.alberia.coms.account.EventHub;
import com.alberia.coms.callbacks.ContactBookListener;
import com.alberia.coms.request.MessageIds;
import com.alberia.db.item.Contact;

final class DeleteContactYesListener implements DialogInterface.OnClickListener {
    final Contact contact;
    final Activity activity;

    DeleteContactYesListener(Contact contact, Activity activity) {
        this.contact = contact;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        // An exception from either path, including a failed ContactBookListener cast, shows the error
        // toast instead. The dialog is removed in both cases.
        try {
            if (contact.isPrivate()) {
                contact.delete();
            } else {
                ((ContactBookListener) EventHub.getInstance().getHandler())
                        .unsubscribeContact(contact.getAccount(),
                                contact.getUsername(),
                                MessageIds.forRequest(
                                        contact.getAccount()));
            }
            // The success toast is reached only when the branch above did not throw.
            Toast.makeText(activity,
                    "Contact Removed",
                    Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(activity,
                    "Error Removing Contact",
                    Toast.LENGTH_SHORT).show();
        }
        activity.removeDialog(ActionBarDialogs.deleteContactDialog);
    }
}
