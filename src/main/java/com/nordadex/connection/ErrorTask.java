package com.nordadex.connection;

import com.nordadex.logging.Log2;

class ErrorTask implements Runnable {
  final PushClient client;
  private final String message;

  ErrorTask(PushClient client, String message) {
    this.client = client;
    this.message = message;
  }

  @Override
  public void run() {
    Log2.warn(getClass(), message, null);
    client.start(message);
  }
}
