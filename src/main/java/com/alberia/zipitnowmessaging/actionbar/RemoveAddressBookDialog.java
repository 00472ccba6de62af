/*
 * Confirmation dialog for removing one address book. The book travels as a parcelable in the
 * fragment arguments so it can be read back after recreation. onCreate fetches the event bus that
 * RemoveAddressBookClickListener later reads through the package-private field.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.squareup.otto.Bus;
import com.alberia.db.item.AddressBook;
import com.alberia.zipitnowmessaging.Zipit;

public class RemoveAddressBookDialog extends DialogFragment {
	/**
	 * Package-private so the click listener can log through it.
	 */
	static final org.apache.log4j.Logger LOG = org.apache.log4j.Logger.getLogger(RemoveAddressBookDialog.class);
	private static final String ADDRESS_BOOK_KEY = "addressBook";
	Bus bus;
	
	public static RemoveAddressBookDialog newInstance(AddressBook addressBook) {
		RemoveAddressBookDialog dialog = new RemoveAddressBookDialog();
		Bundle args = new Bundle();
		args.putParcelable(ADDRESS_BOOK_KEY, addressBook);
		dialog.setArguments(args);
		return dialog;
	}
	
	/**
	 * Returns the parcel stored by newInstance; the dialog must be created through newInstance for
	 * these arguments to exist.
	 */
	AddressBook getAddressBook() {
		return (AddressBook) getArguments().getParcelable(ADDRESS_BOOK_KEY);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bus = Zipit.getInstance().getEventBus();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AddressBook addressBook = getAddressBook();
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
		builder.setTitle("Remove Address Book");
		builder.setMessage("Are you sure you want to remove \""
				+ addressBook.getName() + "\"?");
		builder.setPositiveButton("Remove", new RemoveAddressBookClickListener(this, addressBook));
		builder.setNegativeButton("Cancel", null);
		return builder.create();
	}
}
