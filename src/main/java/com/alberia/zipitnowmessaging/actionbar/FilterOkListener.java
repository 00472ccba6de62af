/*
 * Returns the filter dialog's choices by calling the target fragment's onActivityResult directly
 * with RESULT_OK and the stored request code. The intent holds the selected account ids and the
 * filter code.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.alberia.coms.items.ItemQueries;

class FilterOkListener implements DialogInterface.OnClickListener {
    final MessageFilterDialog dialog;

    FilterOkListener(MessageFilterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.putExtra("accounts", ItemQueries.toIds(this.dialog.selectedAccounts));
        intent.putExtra("filter", this.dialog.selectedFilter.getCode());
        // A target fragment must have been set before OK is pressed, since its result is delivered
        // here.
        this.dialog.getTargetFragment().onActivityResult(this.dialog.getTargetRequestCode(), Activity.RESULT_OK, intent);
    }
}
