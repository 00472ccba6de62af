package com.alberia.zipitnowmessaging.actionbar;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.alberia.db.ItemDatabase;
import com.alberia.db.item.AddressBook;
import com.alberia.db.item.SubscriptionState;

/**
 * Validates the typed name, saves the address book and reports RESULT_OK to the target fragment.
 */
class SaveAddressBookClickListener implements DialogInterface.OnClickListener {
	final SaveAddressBookDialog dialog;
	SaveAddressBookClickListener(SaveAddressBookDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface dialogInt, int arg1) {
		// Regardless of how we make the name valid, we'll never allow empty strings.
		String name = "";
		if (dialog.nameField != null) {
			// Trimmed first, so "  Work " is stored as "Work" and all-blank input counts as empty.
			name = dialog.nameField.getText().toString().trim();
		}
		boolean valid = name.length() > 0;
		
		// An address book name is valid if it is not already in use
		final boolean available = !dialog.isNameTaken(dialog.getAccountId(), name);

		if (valid) {
			// If this is an edit, then a name is valid if it is not already in use,
			// or if it is the same name that was passed in
			if (dialog.getDatabaseId() != ItemDatabase.INVALID_ID) {
				valid = name.equals(dialog.getName()) || available;
			} else {
				valid = available;
			}
		}
		
		if (valid) {
			final AddressBook book = new AddressBook();
			book.setItemId(dialog.getDatabaseId());
			book.setName(name);
			book.setContactIds(dialog.getContactIds());
			book.setSubscriptionState(SubscriptionState.NONE);
			book.setAccountId(dialog.getAccountId());
			// Version -1 together with SubscriptionState.NONE is what every book saved here gets.
			book.setVersion(-1);
			book.save();

			// Dispatch OK result and dismiss
			ActionBarDialogs.dispatchActivityResult(
					dialog.getActivity(),
					dialog.getTargetFragment(),
					dialog.getTargetRequestCode(), Activity.RESULT_OK);
		} else {
			// On an invalid name nothing is saved and no result is dispatched.
			Toast.makeText(dialog.getActivity(), "Invalid address book name", Toast.LENGTH_LONG).show();
		}
	}
}
