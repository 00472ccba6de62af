package com.nordadex.services;

import android.os.Handler;

class ListenerStub extends CredentialsChangedListenerStub {
  private final Handler handler = new ListenerHandler(this);
  private static final int MSG_ADDED = 1;
  private static final int MSG_REMOVED = 2;
  final CredentialsServiceConnection connection;

  ListenerStub(CredentialsServiceConnection connection) {
    this.connection = connection;
  }

  @Override
  public void onCredentialsAdded(Credentials credentials) {
    handler.sendMessage(handler.obtainMessage(MSG_ADDED, credentials));
  }

  @Override
  public void onCredentialsRemoved(Credentials credentials) {
    handler.sendMessage(handler.obtainMessage(MSG_REMOVED, credentials));
  }

}
