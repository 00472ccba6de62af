package com.nordadex.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.Test;

/**
 * The push client against a small peer on 127.0.0.1 that speaks the big-endian frames of
 * PushProtocol: one type byte, then fixed fields.
 */
public class PushClientTest {
  private static final String DEVICE_ID = "00112233445566778899aabbccddeeff00112233445566778899AABBCCDDEEFF";
  private static final int DEADLINE_MS = 10000;

  /** Records the listener calls as text, in order. */
  static class Recorder implements ClientListener {
    final List<String> events = new CopyOnWriteArrayList<>();

    @Override public void onAddressKnown(String address) { events.add("address " + address); }
    @Override public void onStarted() { events.add("started"); }
    @Override public void onStatusChanged(int type) { events.add("timer " + type); }
    @Override public void onMessageReceived(int delay, String message, int timer) { events.add("scheduled " + timer + " " + delay); }
    @Override public void onFailure(Exception ex) { events.add("failure " + ex); }
    @Override public void onStopped() { events.add("stopped"); }
    @Override public void onNotice(String message) { events.add("notice " + message); }
    @Override public void onWarning(String message) { events.add("warning " + message); }

    boolean has(String prefix) {
      for (String event : events) if (event.startsWith(prefix)) return true;
      return false;
    }
  }

  /** Drives the client as PushRunnable does (processSelectors() runs due timers and the selector) until done. */
  private static void pump(PushClient client, BooleanSupplier done) throws Exception {
    long end = System.currentTimeMillis() + DEADLINE_MS;
    while (!done.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      client.processSelectors();
      Thread.sleep(5);
    }
  }

  /** Reads one frame of the given type from the client and returns its body. */
  private static DataInputStream frame(DataInputStream in, int type, int length) throws IOException {
    assertEquals("frame type", type, in.readUnsignedByte());
    byte[] body = new byte[length];
    in.readFully(body);
    return new DataInputStream(new ByteArrayInputStream(body));
  }

  @Test
  public void sessionHelloPushPingsAndErrorFrame() throws Exception {
    Recorder listener = new Recorder();
    AtomicReference<Throwable> peerFailure = new AtomicReference<>();
    List<Integer> clientIds = new CopyOnWriteArrayList<>();

    try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
      server.setSoTimeout(DEADLINE_MS);
      Thread peer = new Thread(() -> {
        try (Socket socket = server.accept()) {
          socket.setSoTimeout(DEADLINE_MS);
          DataInputStream in = new DataInputStream(socket.getInputStream());
          DataOutputStream out = new DataOutputStream(socket.getOutputStream());

          // HELLO: 32-byte device ID, message ID; acknowledged with CLIENT PING ACK of that ID.
          DataInputStream hello = frame(in, 0, 36);
          byte[] device = new byte[32];
          hello.readFully(device);
          assertEquals(0x00, device[0]);
          assertEquals(0x11, device[1]);
          assertEquals((byte) 0xaa, device[26]);
          assertEquals((byte) 0xff, device[31]);
          int helloId = hello.readInt();
          out.writeByte(3); out.writeInt(helloId);

          // PUSH: message ID, 2-byte length, UTF-8 payload; acknowledged with PUSH ACK.
          byte[] payload = "wake up".getBytes("UTF-8");
          out.writeByte(1); out.writeInt(7); out.writeShort(payload.length); out.write(payload);
          out.flush();
          clientIds.add(frame(in, 4, 4).readInt());

          // Server PING, answered with PING ACK.
          out.writeByte(5); out.writeInt(9);
          out.flush();
          clientIds.add(frame(in, 6, 4).readInt());

          // Client PING after the ping interval; its acknowledgement is consumed.
          int pingId = frame(in, 2, 4).readInt();
          clientIds.add(pingId);
          out.writeByte(3); out.writeInt(pingId);

          // ERROR frame: error type, message ID. The client drops the connection.
          out.writeByte(8); out.writeByte(2); out.writeInt(pingId);
          out.flush();
          assertEquals(-1, in.read());
        } catch (Throwable t) {
          peerFailure.set(t);
        }
      });
      peer.start();

      PushClient client = new PushClient("127.0.0.1", server.getLocalPort(), DEVICE_ID, listener);
      client.setPingInterval(400);
      client.start();
      try {
        pump(client, () -> !peer.isAlive());
        peer.join(DEADLINE_MS);
        assertNull("peer: " + peerFailure.get(), peerFailure.get());
        assertEquals(List.of(7, 9, 1), clientIds);

        assertTrue(listener.events.toString(), listener.has("address /127.0.0.1"));
        assertTrue(listener.has("notice wake up"));
        assertTrue(listener.has("warning ProtocolException: Received error from server"));
        assertFalse("our own close is no failure", listener.has("failure"));
        String last = listener.events.get(listener.events.size() - 1);
        assertEquals("scheduled " + PushClient.TIMER_RECONNECT + " 1000", last);

        // No ping or timeout is started on the dropped connection (the ping would write to a closed
        // socket 400 ms later); the reconnect stays the only timer.
        long quiet = System.currentTimeMillis() + 600;
        pump(client, () -> System.currentTimeMillis() > quiet);
        assertEquals(last, listener.events.get(listener.events.size() - 1));
        assertTrue(client.isRunning());
      } finally {
        client.stop();
        client.processSelectors();
      }
      assertFalse(client.isRunning());
    }
  }

  @Test
  public void unreachableServerReportsFailureAndBacksOff() throws Exception {
    int port;
    try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
      port = closed.getLocalPort();
    }
    Recorder listener = new Recorder();
    PushClient client = new PushClient("127.0.0.1", port, DEVICE_ID, listener);
    client.start();
    try {
      pump(client, () -> listener.has("scheduled " + PushClient.TIMER_RECONNECT));
      assertTrue(listener.events.toString(), listener.has("failure"));
      assertFalse(listener.has("address"));
      assertFalse(listener.has("warning"));
      assertEquals(2, client.getRetryDelay());
    } finally {
      client.stop();
      client.processSelectors();
    }
  }
}
