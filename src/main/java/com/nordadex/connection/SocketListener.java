package com.nordadex.connection;

import c.am;
import c.p;

class SocketListener implements am {
  final SocketConnection connection;

  SocketListener(SocketConnection connection) {
    this.connection = connection;
  }

  @Override
  public void a(p socket) {
    String addr = socket.r().getLocalAddress().toString();

    connection.notifyMessage(addr);
  }

  @Override
  public void a(p socket, Exception exception) {
    connection.notifyError(exception);
  }

  @Override
  public void a(p socket, byte[] data) {
    connection.notifyData(data);
  }

  @Override
  public void a(p socket, Object cookie) {

  }


}
