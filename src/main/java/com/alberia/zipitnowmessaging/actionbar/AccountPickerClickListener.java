/*
 * Handles a tap in the account picker list. It looks up the chosen AccountSession and sends its id
 * back to the picker's target fragment as an OK result.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.alberia.coms.items.AccountSession;

import java.util.List;

class AccountPickerClickListener implements DialogInterface.OnClickListener {
	final AccountPickerDialog picker;
	final List accounts;

	AccountPickerClickListener(AccountPickerDialog picker, List accounts) {
		this.picker = picker;
		this.accounts = accounts;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the index of the tapped row. It matches an index in accounts because the picker
		// built its adapter from this same list, in the same order.
		AccountSession session = (AccountSession) accounts.get(which);
		
		Intent data = new Intent();
		// The result carries getItemId() under ACCOUNT_ID_KEY, matching how the picker stored
		// its ids.
		data.putExtra(AccountPickerDialog.ACCOUNT_ID_KEY, session.getItemId());
		
		ActionBarDialogs.dispatchActivityResultWithData(picker.getActivity(),
				picker.getTargetFragment(),	picker.getTargetRequestCode(), Activity.RESULT_OK, data);
	}
}
