package com.nordadex.connection;

class StartReadTask implements Runnable {
  final PushClient client;

  StartReadTask(PushClient client) {
    this.client = client;
  }

  @Override
  public void run() {
    client.sendPing();
  }

}
