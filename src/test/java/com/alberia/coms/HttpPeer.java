package com.alberia.coms;


import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import static org.robolectric.Shadows.shadowOf;

/**
 * A small HTTP/1.1 peer on 127.0.0.1 that records the requests the app sends and answers each with
 * what the test gives. ServerSettings points the app's server URL and S3 endpoint at it.
 */
public class HttpPeer implements AutoCloseable {

    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        public byte[] body = new byte[0];

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String text() {
            return new String(body, StandardCharsets.ISO_8859_1);
        }

        @Override
        public String toString() {
            return method + " " + path;
        }
    }

    public static class Response {
        final int status;
        final String body;
        final String[] headers;

        public Response(int status, String body, String... headers) {
            this.status = status;
            this.body = body;
            this.headers = headers;
        }
    }

    public final List<Request> requests = new CopyOnWriteArrayList<>();
    private final ServerSocket server;
    private volatile Function<Request, Response> answer;

    public HttpPeer(Function<Request, Response> answer) throws IOException {
        this.answer = answer;
        server = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::acceptAll, "http-peer");
        accept.setDaemon(true);
        accept.start();
        String url = "http://127.0.0.1:" + server.getLocalPort();
        System.setProperty(ServerSettings.SERVER_URL_PROPERTY, url);
        System.setProperty(ServerSettings.S3_ENDPOINT_PROPERTY, url);
    }

    public void answer(Function<Request, Response> answer) {
        this.answer = answer;
    }

    /** Idles the main looper until n requests arrived (background threads run for real). */
    public Request await(int n) throws InterruptedException {
        for (int i = 0; i < 150 && requests.size() < n; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        if (requests.size() < n) {
            throw new AssertionError("expected " + n + " requests, got " + requests);
        }
        return requests.get(n - 1);
    }

    /** Idles the main looper for a while, so callbacks of answered requests run. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private void acceptAll() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread t = new Thread(() -> serve(socket), "http-peer-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            while (true) {
                String line = readLine(in);
                if (line == null || line.isEmpty()) {
                    return;
                }
                String[] parts = line.split(" ");
                Request request = new Request(parts[0], parts[1]);
                for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                    int colon = h.indexOf(':');
                    request.headers.put(h.substring(0, colon).trim(), h.substring(colon + 1).trim());
                }
                if ("100-continue".equalsIgnoreCase(request.headers.get("Expect"))) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                }
                String length = request.headers.get("Content-Length");
                if (length != null) {
                    byte[] body = new byte[Integer.parseInt(length)];
                    int read = 0;
                    while (read < body.length) {
                        int r = in.read(body, read, body.length - read);
                        if (r < 0) {
                            return;
                        }
                        read += r;
                    }
                    request.body = body;
                }
                requests.add(request);
                Response response = answer.apply(request);
                byte[] body = response.body.getBytes(StandardCharsets.UTF_8);
                StringBuilder head = new StringBuilder("HTTP/1.1 " + response.status + " X\r\n");
                for (String h : response.headers) {
                    head.append(h).append("\r\n");
                }
                head.append("Content-Length: ").append(body.length).append("\r\n\r\n");
                out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
                out.write(body);
                out.flush();
            }
        } catch (IOException e) {
            // the client closed the connection
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return line.toString("ISO-8859-1");
    }

    /** S3's answer to a PUT: stored, with the ETag of the payload's MD5. */
    public static Response stored(Request request) {
        try {
            String sent = request.headers.get("Content-MD5");
            byte[] md5 = sent != null ? java.util.Base64.getDecoder().decode(sent)
                    : java.security.MessageDigest.getInstance("MD5").digest(payload(request));
            StringBuilder hex = new StringBuilder();
            for (byte b : md5) {
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return new Response(200, "", "ETag: \"" + hex + "\"");
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
    }

    /** The body without the aws-chunked framing ("size;chunk-signature=...CRLF data CRLF"). */
    static byte[] payload(Request request) {
        if (!"aws-chunked".equals(request.headers.get("Content-Encoding"))) {
            return request.body;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String text = request.text();
        int at = 0;
        while (true) {
            int eol = text.indexOf("\r\n", at);
            int size = Integer.parseInt(text.substring(at, text.indexOf(';', at)), 16);
            if (size == 0) {
                return out.toByteArray();
            }
            out.write(request.body, eol + 2, size);
            at = eol + 2 + size + 2;
        }
    }

    @Override
    public void close() throws IOException {
        System.clearProperty(ServerSettings.SERVER_URL_PROPERTY);
        System.clearProperty(ServerSettings.S3_ENDPOINT_PROPERTY);
        server.close();
    }
}
