/*
 * Acts on the choice made in the new-message dialog. Row 1 opens secure-text compose through
 * MainActivity.sendCompose, with an empty recipient list and INVALID_ID, when
 * getPendingReviewItems() is non-empty. Any other row starts SendPageActivity when getReadyItems()
 * is non-empty. If the needed list is empty, a long toast says why nothing opened, and the dialog
 * is removed in every case.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.alberia.coms.items.ItemQueries;
import com.alberia.db.ItemDatabase;
import com.alberia.zipitnowmessaging.sendpage.SendPageActivity;

import java.util.ArrayList;

final class NewMessageClickListener2 implements DialogInterface.OnClickListener {
    final Activity activity;

    NewMessageClickListener2(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        switch (item) {
            // default comes first but still matches only indexes other than 1, in practice row 0,
            // the page entry.
            default:
                if (ItemQueries.getReadyItems().size() > 0) {
                    Intent intent = new Intent(activity,
                            SendPageActivity.class);
                    activity.startActivity(intent);
                } else {
                    Toast toast = Toast.makeText(activity,
                            "No active paging accounts",
                            Toast.LENGTH_LONG);
                    toast.show();
                }
                break;

            case 1:
                if (ItemQueries.getPendingReviewItems().size() > 0) {
                    MainActivity.sendCompose(
                            new ArrayList<String>(),
                            ItemDatabase.INVALID_ID);
                } else {
                    Toast toast = Toast.makeText(activity,
                            "All accounts are locked",
                            Toast.LENGTH_LONG);
                    toast.show();
                }
                break;
        }
        activity.removeDialog(ActionBarDialogs.newMessageDialog);
    }
}
