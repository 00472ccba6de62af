/*
 * Click handler for the address-book list that toggles the checkbox in the clicked row. The toggle
 * then fires that row's GroupCheckListener and updates the selection.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.alberia.zipitnowmessaging.palm.R;

class RowClickListener implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // a click on the row toggles its checkbox
        CheckBox check = (CheckBox) v.findViewById(R.id.addrBook_syncCheck);
        check.toggle();
    }
}
