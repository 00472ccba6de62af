package com.nordadex.connection;

import com.nordadex.logging.Log2;
import com.nordadex.logging.StreamEndException;
import com.nordadex.logging.StreamUtil;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * Maps Socket events onto PushClient tasks.
 */
class ServerConnection implements PushListener {
  final PushClient client;

  private ReceiveBuffer buffer;
  private String localAddress;

  ServerConnection(PushClient client) {
    this.client = client;
    localAddress = "";
  }

  @Override
  public void onMessage(String message) {
    localAddress = message;

    buffer = new ReceiveBuffer();

    client.sendHello();
    client.startTimeout();

    client.listener.onStopped();
  }

  @Override
  public void onError(Exception error) {
    if (error instanceof EOFException) {
      Log2.error(getClass(), "Forcefully disconnected from server", error);
    } else {
      Log2.error(getClass(), "Socket error", error);
    }

    client.listener.onFailure(error);

    reportDisconnect(error.getClass().getSimpleName() + ": " + error.getMessage());
  }

  void reportDisconnect(String message) {
    client.disconnect(message);
    localAddress = "";

    if (client.running) client.scheduleReconnect();
  }

  @Override
  public void onData(byte[] data) {
    buffer.append(data);

    ByteArrayInputStream stream = new ByteArrayInputStream(buffer.toArray());
    Byte eventType = null;

    int eventLength = 0;

    try
    {
      while (buffer.discard(eventLength) > 0)
      {
        eventType = StreamUtil.readByte(stream);

        // Each event length is one byte for the event type plus what the client reads
        switch (eventType)
        {
          case 1:
            eventLength = 1 + client.readPush(stream); break;

          case 3:
            eventLength = 1 + client.readClientPingAck(stream, localAddress); break;

          case 5:
            eventLength = 1 + client.readIncomingPing(stream); break;

          case 8:
            eventLength = 1 + client.readError(stream);
            throw new ProtocolException("Received error from server");

          default: throw new ProtocolException("Unknown event type: " + eventType);
        }
      }
    }
    catch (StreamEndException e)
    {
      Log2.warn(getClass(), "Incomplete message " + eventType, null);
    }
    catch (IOException e)
    {
      Log2.error(getClass(), e.getMessage(), e);

      reportDisconnect(e.getClass().getSimpleName() + ": " + e.getMessage());
      return;
    }

    client.startTimeout();
    client.startPing();
  }

}
