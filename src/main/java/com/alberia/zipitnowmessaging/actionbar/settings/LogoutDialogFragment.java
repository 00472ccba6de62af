/*
 * Confirms a logout and holds what LogoutClickListener and DeleteAccountTask need: the app, its
 * HTTP client and the account cache, all taken from Zipit.getInstance() in onCreate. Only the
 * account id goes into the arguments, and getAccount looks the session up again each time it is
 * called.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemCache;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.db.ItemDatabase;
import com.alberia.zipitnowmessaging.Zipit;

import org.apache.log4j.Logger;

import okhttp3.OkHttpClient;

public class LogoutDialogFragment extends DialogFragment {
  /**
   * Also used by DeleteAccountTask to log failures of the remote wipe.
   */
  static final Logger LOG = Logger.getLogger(LogoutDialogFragment.class);
  private static final String ACCOUNT_ID_KEY = "accountId";
  private ItemCache accountManager;
  Zipit app;
  /**
   * The OkHttpClient that DeleteAccountTask passes to PipApiClient.wipeDevice; package-private for
   * that task.
   */
  OkHttpClient database;

  public static LogoutDialogFragment newInstance(AccountSession accountSession) {
    LogoutDialogFragment fragment = new LogoutDialogFragment();
    Bundle args = new Bundle();
    args.putLong(ACCOUNT_ID_KEY, accountSession.getItemId());
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // onCreate runs before the dialog and its buttons exist, so these fields are set before any
    // listener reads them.
    this.app = Zipit.getInstance();
    this.database = app.getHttpClient();
    this.accountManager = app.getAccountManager();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle("Logout?");
    builder.setMessage("This will remove all local data for this account.");

    builder.setPositiveButton("OK", new LogoutClickListener(this));
    builder.setNegativeButton("Cancel", null);

    return builder.create();
  }

  AccountSession getAccount() {
    // A missing argument yields ItemDatabase.INVALID_ID. An ItemNotFoundException leaves null,
    // which LogoutClickListener treats as nothing to do. Other exceptions from getById are not
    // caught.
    long accountId = getArguments().getLong(ACCOUNT_ID_KEY, ItemDatabase.INVALID_ID);

    AccountSession accountSession = null;
    try {
      accountSession = accountManager.getById(accountId);
    } catch (ItemNotFoundException e) {}
    return accountSession;
  }
}
