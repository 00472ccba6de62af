/*
 * Click handler that inverts the checked state of the activity's custom response checkbox on each
 * click of the view it is attached to.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.view.View;

class ToggleCheckBoxClickListener implements android.view.View.OnClickListener {
	
	final SendPageActivity activity;
	
	ToggleCheckBoxClickListener(SendPageActivity instance) {
		activity = instance;
	}

	@Override
	public void onClick(View v) {
		// Toggle the checkbox
		activity.customResponseCheck.setChecked(!activity.customResponseCheck.isChecked());
	}
}
