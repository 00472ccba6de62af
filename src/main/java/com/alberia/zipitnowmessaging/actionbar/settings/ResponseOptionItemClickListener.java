/*
 * Sends the response option set at the tapped position back to the dialog's target fragment, as
 * the RESPONSE_OPTIONS_KEY extra with RESULT_OK.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.alberia.db.item.ResponseOptionSet;
import com.alberia.zipitnowmessaging.actionbar.ActionBarDialogs;

import java.util.List;

class ResponseOptionItemClickListener implements DialogInterface.OnClickListener {
    final ResponseOptionsDialogFragment fragment;
    /**
     * The same list, in the same order, that supplied the dialog's labels, so index i is the set
     * whose text was tapped.
     */
    final List<ResponseOptionSet> sets;

    ResponseOptionItemClickListener(ResponseOptionsDialogFragment fragment, List<ResponseOptionSet> sets) {
        this.fragment = fragment;
        this.sets = sets;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ResponseOptionSet selected = sets.get(i);

        Intent intent = new Intent();
        // This putExtra call compiles only because ResponseOptionSet is Parcelable or
        // Serializable.
        intent.putExtra(ResponseOptionsDialogFragment.RESPONSE_OPTIONS_KEY, selected);

        ActionBarDialogs.dispatchActivityResultWithData(
                fragment.getActivity(),
                fragment.getTargetFragment(),
                fragment.getTargetRequestCode(),
                Activity.RESULT_OK,
                intent);
    }
}
