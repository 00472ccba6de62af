/*
 * Prompts for an address book name and leaves the saving to SaveAddressBookClickListener. Every
 * input (database id, account id, name and contact ids) is kept in the fragment arguments. The
 * list overloads of newInstance convert contacts to a long[], and the two-argument form marks a
 * new book with INVALID_ID and an empty name. The listener uses nameField, the getters and
 * isNameTaken to validate and store the book.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.alberia.db.ItemDatabase;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.palm.R;

import java.util.ArrayList;
import java.util.List;

public class SaveAddressBookDialog extends DialogFragment {
	public static SaveAddressBookDialog newInstance(long databaseId, String name, long accountId, List<Long> contacts) {
		final long[] ids = new long[contacts.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = contacts.get(i);
		}
		return newInstance(databaseId, name, accountId, ids);
	}
	
	public static SaveAddressBookDialog newInstance(long accountId, List<Long> contacts) {
		final long[] ids = new long[contacts.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = contacts.get(i);
		}
		return newInstance(ItemDatabase.INVALID_ID, "", accountId, ids);
	}
	
	public static SaveAddressBookDialog newInstance(long databaseId, String name, long accountId, long[] contacts) {
		final SaveAddressBookDialog frag = new SaveAddressBookDialog();
		final Bundle b = new Bundle();
		b.putLong(SaveAddressBookDialog.KEY_DATABASE_ID, databaseId);
		b.putString(SaveAddressBookDialog.KEY_NAME, name);
		b.putLongArray(SaveAddressBookDialog.KEY_CONTACT_IDS, contacts);
		b.putLong(SaveAddressBookDialog.KEY_ACCOUNT_ID, accountId);
		frag.setArguments(b);
		return frag;
	}

	public static final String KEY_DATABASE_ID = "databaseId";
	public static final String KEY_ACCOUNT_ID = "accountId";
	public static final String KEY_NAME = "name";
	public static final String KEY_CONTACT_IDS = "contactIds";
	
	/**
	 * Taken from the Zipit singleton when this fragment object is constructed, so that singleton
	 * must already exist.
	 */
	private final ItemDatabase database = Zipit.getInstance().getDatabase();
	/**
	 * Package-private so the click listener can read the typed text; it is null until
	 * onCreateDialog runs.
	 */
	EditText nameField;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final View view = LayoutInflater.from(getActivity()).inflate(R.layout.save, null);
		nameField = (EditText) view.findViewById(R.id.template_name);
		// Prefills the existing name when editing; for a new book this is the empty string.
		nameField.setText(getName());
		return new AlertDialog.Builder(getActivity())
			.setView(view)
			.setPositiveButton("Save", new SaveAddressBookClickListener(this))
			.setNegativeButton("Cancel", null)
			.setTitle("Save Address Book")
			.create();
	}
	
	long getDatabaseId() {
		// Falls back to INVALID_ID when the key is missing, which the listener treats as a new
		// book.
		return getArguments().getLong(KEY_DATABASE_ID, ItemDatabase.INVALID_ID);
	}
	
	long getAccountId() {
		return getArguments().getLong(KEY_ACCOUNT_ID, ItemDatabase.INVALID_ID);
	}
	
	String getName() {
		return getArguments().getString(KEY_NAME);
	}
	
	List<Long> getContactIds() {
		final long[] ids = getArguments().getLongArray(KEY_CONTACT_IDS);
		// Boxes each id into a fresh list, so a caller can change the list without touching the
		// arguments.
		final List<Long> ret = new ArrayList<Long>(ids.length);
		for (long id : ids) {
			ret.add(id);
		}
		return ret;
	}
	
	/**
	 * Counts groups rows in this account with exactly this name and subscriptionstatus 4; a count
	 * of one or more means the name is taken. For example, Bob's list is sent as 'Bob''s list',
	 * and String.valueOf turns a null name into the text null.
	 */
	boolean isNameTaken(long accountId, String name) {
		// The name is written as an SQL string literal with its quotes escaped
		final String sql = "SELECT COUNT(*) FROM groups" +
				" WHERE name = '" + String.valueOf(name).replace("'", "''") + "'" +
				" AND subscriptionstatus = 4" +
				" AND accountId = " + accountId;
		final Cursor results = database.rawQuery(sql);
		int count = 0;
		// COUNT(*) returns one row; if no row comes back, count stays 0 and the name is reported
		// free.
		if (results.moveToNext()) {
			count = results.getInt(0);
		}
		results.close();
		return count > 0;
	}
}
