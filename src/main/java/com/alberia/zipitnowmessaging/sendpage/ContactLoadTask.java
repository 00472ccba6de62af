/*
 * Background task that rechecks a previous contact list against all stored contacts. On the UI
 * thread it applies the result only if the result still belongs to the latest load request.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.os.AsyncTask;

import com.alberia.db.item.Contact;

import java.util.List;

class ContactLoadTask extends AsyncTask<ContactLoadResult, Void, ContactLoadResult> {
	final SendPageActivity activity;

	ContactLoadTask(SendPageActivity instance) {
		activity = instance;
	}

	@Override
	protected ContactLoadResult doInBackground(
			ContactLoadResult... params) {
		return loadContacts(params);
	}

	@Override
	protected void onPostExecute(ContactLoadResult result) {
		showContacts(result);
	}

	protected ContactLoadResult loadContacts(ContactLoadResult... params) {
		// Only the first parameter is read; execute must be given at least one result or this
		// throws.
		final ContactLoadResult previous = params[0];
		List<Contact> storedContacts = SendPageActivity.retainValidContacts(
				SendPageActivity.findAllContacts().second,
				previous.contacts);
		// The original timestamp is kept so showContacts can compare it with the activity's
		// current one.
		return new ContactLoadResult(storedContacts, previous.loadedAt);
	}

	protected void showContacts(ContactLoadResult result) {
		// A mismatch means a newer load has started, so this stale list is dropped.
		if (result.loadedAt.equals(activity.contactsDate)) {
			activity.setContacts(result.contacts);
		}
	}

}
