package com.nordadex.connection;

public interface ClientListener {

  void onAddressKnown(final String address);
  void onStarted();
  void onStatusChanged(final int type);
  void onMessageReceived(final int type, final String message, final int length);
  void onFailure(Exception ex);
  void onStopped();
  void onNotice(String message);
  void onWarning(String message);

}
