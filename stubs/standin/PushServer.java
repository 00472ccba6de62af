package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the TCP push server (com.nordadex.connection.PushProtocol, big-endian frames: a
 * type byte, then fixed fields). A client says HELLO with its 32-byte device id and gets it
 * acknowledged; its pings are acknowledged; the server pings each connection every
 * {@link #PING_INTERVAL_MS} and pushes a notice when one of the device's accounts gets a queue
 * message. Any other frame gets an ERROR frame and the connection is closed.
 */
class PushServer {
    static final int HELLO = 0x00, PUSH = 0x01, CLIENT_PING = 0x02, CLIENT_ACK = 0x03, PUSH_ACK = 0x04,
            SERVER_PING = 0x05, PING_ACK = 0x06, ERROR = 0x08;
    static final int PING_INTERVAL_MS = 60000;

    private final ServerSocket server;
    /** Open connections by device id (lower-case hex). */
    final Map<String, DataOutputStream> devices = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1);
    private volatile boolean running = true;

    PushServer(InetAddress address, int port) throws IOException {
        server = new ServerSocket(port, 50, address);
    }

    int getPort() {
        return server.getLocalPort();
    }

    void start() {
        daemon(() -> {
            while (running) {
                try {
                    Socket socket = server.accept();
                    daemon(() -> serve(socket));
                } catch (IOException e) {
                    if (running)
                        e.printStackTrace();
                }
            }
        });
        daemon(() -> {
            while (running) {
                try {
                    Thread.sleep(PING_INTERVAL_MS);
                } catch (InterruptedException e) {
                    return;
                }
                for (DataOutputStream out : devices.values())
                    send(out, SERVER_PING, null);
            }
        });
    }

    void stop() {
        running = false;
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (DataOutputStream out : devices.values()) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Pushes a notice to the device if it is connected. */
    void push(String deviceId, String notice) {
        DataOutputStream out = devices.get(deviceId);
        if (out != null)
            send(out, PUSH, notice.getBytes(StandardCharsets.UTF_8));
    }

    private void send(DataOutputStream out, int type, byte[] payload) {
        synchronized (out) {
            try {
                out.writeByte(type);
                out.writeInt(ids.getAndIncrement());
                if (payload != null) {
                    out.writeShort(payload.length);
                    out.write(payload);
                }
                out.flush();
            } catch (IOException ignored) {
                // The reading side sees the broken connection and drops it.
            }
        }
    }

    private void serve(Socket socket) {
        String device = null;
        DataOutputStream out = null;
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            out = new DataOutputStream(s.getOutputStream());
            while (true) {
                int type = in.read();
                if (type < 0)
                    return;
                if (type == HELLO) {
                    byte[] id = new byte[32];
                    in.readFully(id);
                    StringBuilder hex = new StringBuilder();
                    for (byte b : id)
                        hex.append(String.format("%02x", b));
                    device = hex.toString();
                    devices.put(device, out);
                    ack(out, CLIENT_ACK, in.readInt());
                } else if (type == CLIENT_PING) {
                    ack(out, CLIENT_ACK, in.readInt());
                } else if (type == PUSH_ACK || type == PING_ACK) {
                    in.readInt();
                } else {
                    synchronized (out) {
                        out.writeByte(ERROR);
                        out.writeByte(1);
                        out.writeInt(0);
                        out.flush();
                    }
                    return;
                }
            }
        } catch (IOException e) {
            // Connection gone.
        } finally {
            if (device != null)
                devices.remove(device, out);
        }
    }

    private static void ack(DataOutputStream out, int type, int id) throws IOException {
        synchronized (out) {
            out.writeByte(type);
            out.writeInt(id);
            out.flush();
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "stand-in push");
        t.setDaemon(true);
        t.start();
    }
}
