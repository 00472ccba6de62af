package com.nordadex.services;

import android.os.Handler;
import android.os.Message;

class ListenerHandler extends Handler {
  final ListenerStub stub;

  ListenerHandler(ListenerStub stub) {
    this.stub = stub;
  }

  @Override
  public void handleMessage(Message message) {
    switch (message.what) {
      case 1: { // credentials added
        if (stub.connection.callback != null) {
          stub.connection.callback.onCredentialsAdded((Credentials) message.obj);
        }
        break;
      }
      case 2: { // credentials removed
        if (stub.connection.callback != null) {
          stub.connection.callback.onCredentialsRemoved((Credentials) message.obj);
        }
        break;
      }
      default: {
        super.handleMessage(message);
      }
    }
  }

}
