package com.nordadex.connection;

import naga.NIOService;
import naga.NIOSocket;

import java.io.IOException;
import java.net.SocketException;

class SocketConnection extends PushSocket
{
  private String host;
  private int port;
  private NIOSocket socket;
  private NIOService socketFactory;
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

    socketFactory = new NIOService();
    socket = socketFactory.openSocket(host, port);
    socket.socket().setSoTimeout(timeout);

    socket.listen(new SocketListener(this));
  }

  @Override
  public synchronized void disconnect() {
    if (socket != null) {
      socket.close();
      socket = null;
    }

    if (socketFactory != null) {
      socketFactory.close();
      socketFactory = null;
    }
  }

  @Override
  protected void setTimeout(int timeout) throws SocketException {
    this.timeout = timeout;
    if (socket != null) socket.socket().setSoTimeout(this.timeout);
  }

  @Override
  public synchronized void write(byte[] data)
  {
    socket.write(data);
  }

  @Override
  public synchronized void processSelectors() throws IOException {
    if (socketFactory != null) socketFactory.selectNonBlocking();
  }

}
