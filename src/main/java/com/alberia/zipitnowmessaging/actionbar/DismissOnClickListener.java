/*
 * Broadcasts a null group filter on the dialog's bus, then dismisses only when the fragment is
 * shown as a dialog rather than embedded.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.view.View;

class DismissOnClickListener implements View.OnClickListener {
	final AddressBookListDialog dialog;
	DismissOnClickListener(AddressBookListDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		ContactActionBar.broadcastGroupFilter(dialog.bus, null);
		if (dialog.getShowsDialog()) {
			dialog.dismiss();
		}
	}
}
