/*
 * Turns the tapped row of the expiration dialog into a label and a duration in minutes, passes
 * both to the callback, then removes the dialog.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Activity;
import android.content.DialogInterface;

import com.alberia.db.item.PageRequest;

final class ExpirationClickListener implements DialogInterface.OnClickListener {
    final StringIntListener callback;
    final Activity activity;

    ExpirationClickListener(StringIntListener callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        int minutes = 0;
        // Row to minutes: 0 is 10, 1 is 30, 2 is 60, 3 is 240 (4 h), 4 is 720, 5 is 1440 (1 day),
        // 6 is 2880, 7 is 7200 (5 days) and 8 is 10080 (7 days). default shares case 1, so any
        // other index also gives 30.
        switch (item) {
            default:
            case 1:
                minutes = 30;
                break;

            case 0:
                minutes = 10;
                break;

            case 2:
                minutes = 60;
                break;

            case 3:
                minutes = 240;
                break;

            case 4:
                minutes = 720;
                break;

            case 5:
                minutes = 1440;
                break;

            case 6:
                minutes = 2880;
                break;

            case 7:
                minutes = 7200;
                break;

            case 8:
                minutes = 10080;
                break;
        }
        // The label comes from the same array the dialog showed, at the tapped index.
        callback.accept(PageRequest.getExpirationLabels()[item], minutes);
        activity.removeDialog(ActionBarDialogs.expirationDialog);
    }
}
