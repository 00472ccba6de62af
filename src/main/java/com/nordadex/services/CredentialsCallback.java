package com.nordadex.services;

public interface CredentialsCallback {
  void onConnected(CredentialsManager manager);
  void onDisconnected();
  void onCredentialsAdded(Credentials credentials);
  void onCredentialsRemoved(Credentials credentials);
}
