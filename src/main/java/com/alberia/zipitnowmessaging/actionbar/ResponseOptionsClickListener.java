/*
 * Passes the option set at the tapped index to the callback and removes the dialog. The list is
 * the one responseOptionsDialog took its names from, so row i shows the text of set i. The field
 * is a raw List, which is why the element is cast.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Activity;
import android.content.DialogInterface;

import com.alberia.db.item.ResponseOptionSet;

import java.util.List;

final class ResponseOptionsClickListener implements DialogInterface.OnClickListener {
    final ResponseOptionSetListener callback;
    final List responseOptions;
    final Activity activity;

    ResponseOptionsClickListener(ResponseOptionSetListener callback,
                                 List responseOptions,
                                 Activity activity) {
        this.callback = callback;
        this.responseOptions = responseOptions;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        callback.accept((ResponseOptionSet)
                responseOptions.get(item));
        activity.removeDialog(ActionBarDialogs.responseOptionsDialog);
    }
}
