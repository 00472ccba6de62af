/*
 * Makes a type row act like one radio button in a group. A click clears every button, checks its
 * own, then records its filter as the dialog's selection.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.view.View;
import android.widget.RadioButton;

class TypeClickListener implements View.OnClickListener {
    final MessageFilterDialog dialog;
    final RadioButton button;
    final MessageFilter type;

    TypeClickListener(MessageFilterDialog dialog, RadioButton rbtn, MessageFilter filter) {
        this.dialog = dialog;
        this.button = rbtn;
        this.type = filter;
    }

    @Override
    public void onClick(View view) {
        for (RadioButton button : dialog.typeRadioButtons) button.setChecked(false);
        button.setChecked(true);
        dialog.selectedFilter = type;
    }
}
