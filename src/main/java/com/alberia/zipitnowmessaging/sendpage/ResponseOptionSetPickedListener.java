/*
 * When a response option set is picked, marks the choice as made, shows the set's option text in
 * the activity's label, and stores the set on the activity.
 */
package com.alberia.zipitnowmessaging.sendpage;

import com.alberia.db.item.ResponseOptionSet;
import com.alberia.zipitnowmessaging.actionbar.ResponseOptionSetListener;

/**
 * Updates the option set upon option set change.
 */
class ResponseOptionSetPickedListener implements ResponseOptionSetListener {
    final SendPageActivity activity;

    ResponseOptionSetPickedListener(final SendPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(final ResponseOptionSet responseOptionSet) {
        activity.responseOptionsPicked = true;
        // A null set throws here after the flag has already been set, and the stored set is then
        // left unchanged.
        activity.responseOptionsText.setText(responseOptionSet.getOptionsText());
        activity.responseOptions = responseOptionSet;
    }
}
