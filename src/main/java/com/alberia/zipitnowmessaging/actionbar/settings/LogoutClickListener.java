/*
 * On OK, looks the account up again by its stored id. If it is found, the click wipes local data
 * through the app, starts the remote wipe in the background and reports RESULT_OK to the target
 * fragment. If the lookup returns null, nothing happens and no result is sent.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.app.Activity;
import android.content.DialogInterface;

import com.alberia.coms.items.AccountSession;
import com.alberia.zipitnowmessaging.actionbar.ActionBarDialogs;

class LogoutClickListener implements DialogInterface.OnClickListener {
  final LogoutDialogFragment fragment;

  LogoutClickListener(LogoutDialogFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    AccountSession accountSession = fragment.getAccount();

    if (accountSession != null) {
      fragment.app.wipeAccount(accountSession);
      // execute returns at once, so the result below is dispatched without waiting for the remote
      // wipe.
      new DeleteAccountTask(fragment, accountSession).execute();
      ActionBarDialogs.dispatchActivityResult(
          fragment.getActivity(),
          fragment.getTargetFragment(),
          fragment.getTargetRequestCode(),
          Activity.RESULT_OK
      );
    }
  }
}
