package com.nordadex.connection;

import naga.SocketObserver;
import naga.NIOSocket;

class SocketListener implements SocketObserver {
  final SocketConnection connection;

  SocketListener(SocketConnection connection) {
    this.connection = connection;
  }

  @Override
  public void connectionOpened(NIOSocket socket) {
    String addr = socket.socket().getLocalAddress().toString();

    connection.notifyMessage(addr);
  }

  @Override
  public void connectionBroken(NIOSocket socket, Exception exception) {
    // Naga passes null when the socket was closed by our own disconnect, already handled.
    if (exception != null) connection.notifyError(exception);
  }

  @Override
  public void packetReceived(NIOSocket socket, byte[] data) {
    connection.notifyData(data);
  }

  @Override
  public void packetSent(NIOSocket socket, Object cookie) {

  }


}
