/*
 * Reports the chosen custom response type: the name is getCustomResponseTypeNames() at the tapped
 * index, and the Requirement comes from the switch. The dialog is removed afterwards.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Activity;
import android.content.DialogInterface;

import com.alberia.db.item.PageRequest;
import com.alberia.db.item.Requirement;

final class ResponseTypeClickListener implements DialogInterface.OnClickListener {
    final ResponseTypeCallback callback;
    final Activity activity;

    ResponseTypeClickListener(ResponseTypeCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        Requirement requirement;
        switch (item) {
            default:
                requirement = Requirement.DENIED;
                break;

            case 1:
                requirement = Requirement.OPTIONAL;
                break;

            case 2:
                requirement = Requirement.REQUIRED;
                break;
        }
        // For example, tapping row 2 sends names[2] with REQUIRED, and row 0 sends names[0] with
        // DENIED.
        callback.onResponseTypeSelected(PageRequest.getCustomResponseTypeNames()[item], requirement);
        activity.removeDialog(ActionBarDialogs.responseTypeDialog);
    }
}
