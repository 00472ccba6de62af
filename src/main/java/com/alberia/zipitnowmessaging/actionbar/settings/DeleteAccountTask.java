/*
 * Runs the remote device wipe for one account off the main thread, using the HTTP client held by
 * LogoutDialogFragment. Any exception is logged with that fragment's logger and swallowed, and
 * onPostExecute does nothing.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.os.AsyncTask;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.request.PipApiClient;

class DeleteAccountTask extends AsyncTask<Void, Void, Void> {
  final LogoutDialogFragment fragment;
  private final AccountSession account;

  public DeleteAccountTask(LogoutDialogFragment fragment, AccountSession accountSession) {
    this.fragment = fragment;
    this.account = accountSession;
  }

  @Override
  protected Void doInBackground(Void... params) {
    try {
      // fragment.database is the client set in LogoutDialogFragment.onCreate and is read here on
      // the background thread.
      PipApiClient.wipeDevice(fragment.database, account.getDevice());
    } catch (Exception e) {
      LogoutDialogFragment.LOG.error(e.getMessage(), e);
    }

    return null;
  }

  @Override
  protected void onPostExecute(Void aVoid) {}
}
