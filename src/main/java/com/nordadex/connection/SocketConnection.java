package com.nordadex.connection;

import c.l;
import c.p;

import java.io.IOException;
import java.net.SocketException;

class SocketConnection extends PushSocket
{
  private String host;
  private int port;
  private p socket;
  private l socketFactory;
  private int timeout;

  SocketConnection() {
    timeout = 0;
  }

  @Override
  public void setHost(String host) {
    this.host = host;
  }

  @Override
  public String getHost() {
    return host;
  }

  @Override
  public int getPort() {
    return port;
  }

  @Override
  public void setPort(int port) {
    this.port = port;
  }

  @Override
  public synchronized void connect() throws IOException {
    disconnect();

    socketFactory = new l();
    socket = socketFactory.a(host, port);
    socket.r().setSoTimeout(timeout);

    socket.a(new SocketListener(this));
  }

  @Override
  public synchronized void disconnect() {
    if (socket != null) {
      socket.q();
      socket = null;
    }

    if (socketFactory != null) {
      socketFactory.e();
      socketFactory = null;
    }
  }

  @Override
  protected void setTimeout(int timeout) throws SocketException {
    this.timeout = timeout;
    if (socket != null) socket.r().setSoTimeout(this.timeout);
  }

  @Override
  public synchronized void write(byte[] data)
  {
    socket.a(data);
  }

  @Override
  public synchronized void close() throws IOException {
    if (socketFactory != null) socketFactory.b();
  }

}
