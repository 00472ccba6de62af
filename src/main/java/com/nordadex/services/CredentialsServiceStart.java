package com.nordadex.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the CredentialsService when a broadcast is received.
 */
public class CredentialsServiceStart extends BroadcastReceiver {
  static final String START_ACTION = "com.nordadex.services.CredentialsService.START";

  @Override
  public void onReceive(final Context context, final Intent intent) {
    context.startService(new Intent(context, CredentialsService.class));
  }

}
