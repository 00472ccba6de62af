/*
 * Converts the tapped repeat label index into a repeat count. It sends the count to the dialog's
 * target fragment as the REPEAT_COUNT_KEY extra with RESULT_OK.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.alberia.zipitnowmessaging.actionbar.ActionBarDialogs;

class RepeatCountItemClickListener implements DialogInterface.OnClickListener {
    final RepeatCountDialogFragment fragment;

    RepeatCountItemClickListener(RepeatCountDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        int repeatCount;

        // The index follows REPEAT_LABELS, so index 3 ("5 Times") gives 5. Index 0, and any value
        // outside 1 to 4, gives 0.
        switch (i) {
            case 4: repeatCount = 10; break;
            case 3: repeatCount = 5; break;
            case 2: repeatCount = 3; break;
            case 1: repeatCount = 1; break;
            default: repeatCount = 0;
        }

        Intent intent = new Intent();
        intent.putExtra(RepeatCountDialogFragment.REPEAT_COUNT_KEY, repeatCount);

        // The target fragment and request code are those set on the dialog through
        // setTargetFragment.
        ActionBarDialogs.dispatchActivityResultWithData(
                fragment.getActivity(),
                fragment.getTargetFragment(),
                fragment.getTargetRequestCode(),
                Activity.RESULT_OK,
                intent);
    }
}
