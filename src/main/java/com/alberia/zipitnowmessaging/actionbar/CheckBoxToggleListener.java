/*
 * Lets a whole row flip its checkbox on click; toggling fires the box's own change listener, so
 * selection updates happen there.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxToggleListener implements View.OnClickListener {
    final MessageFilterDialog dialog;
    final CheckBox checkBox;

    CheckBoxToggleListener(MessageFilterDialog dialog, CheckBox checkBox) {
        this.dialog = dialog;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View view) {
        checkBox.toggle();
    }
}
