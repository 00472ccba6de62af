package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the servers the app talks to, which can't be had here: the HTTPS XML API (served
 * as plain HTTP), one SQS queue per account, S3 (path-style PUT/GET) and the TCP push server
 * ({@link PushServer}). It keeps real state in memory (accounts from a data file, sessions,
 * queues, pages, chats, subscriptions, blobs) and speaks the request and reply formats the app's
 * own code builds and parses (auth.LogonMessages, coms.request, coms/*.kt, coms.XmlResponseParser
 * for queue messages, the AWS SDK's SQS query protocol). Binds to 127.0.0.1 only. Point the app at
 * it with the system properties of com.alberia.coms.ServerSettings.
 * <p>
 * Usage: StandInServer [httpPort [pushPort [dataFile]]]; port 0 picks a free port.
 */
public class StandInServer {

    /** One account of the data file, with its live state. */
    static class Account {
        final String cac, username, first, last;
        String password, state;
        final Queue queue = new Queue();
        final Set<String> pushIds = ConcurrentHashMap.newKeySet();
        final Set<String> subscriptions = ConcurrentHashMap.newKeySet();
        final Set<String> blacklist = ConcurrentHashMap.newKeySet();
        String accessKeyId;

        Account(String cac, String username, String password, String state, String first, String last) {
            this.cac = cac;
            this.username = username;
            this.password = password;
            this.state = state;
            this.first = first;
            this.last = last;
        }

        String key() {
            return username + "-" + cac;
        }

        String name() {
            return first + " " + last;
        }
    }

    /** An SQS queue: messages stay until deleted and are hidden for a while once received. */
    static class Queue {
        static class Message {
            final String id, body;
            String receipt;
            long visibleAt;

            Message(String id, String body) {
                this.id = id;
                this.body = body;
            }
        }

        final List<Message> messages = new ArrayList<>();
        boolean closed;

        synchronized void add(Message m) {
            messages.add(m);
            notifyAll();
        }

        /** Waits up to waitMs for a visible message, then hides what it returns for hideMs. */
        synchronized List<Message> receive(int max, long waitMs, long hideMs) throws InterruptedException {
            long end = System.currentTimeMillis() + waitMs;
            List<Message> out = new ArrayList<>();
            while (true) {
                long now = System.currentTimeMillis();
                for (Message m : messages) {
                    if (out.size() < max && m.visibleAt <= now) {
                        m.visibleAt = now + hideMs;
                        m.receipt = m.id + ":" + token();
                        out.add(m);
                    }
                }
                if (!out.isEmpty() || now >= end || closed)
                    return out;
                wait(Math.min(end - now, 1000));
            }
        }

        synchronized boolean delete(String receipt) {
            return messages.removeIf(m -> receipt.equals(m.receipt));
        }

        synchronized void close() {
            closed = true;
            notifyAll();
        }
    }

    /** A page or chat put in one recipient's queue, remembered for acks and responses. */
    static class Delivery {
        final Account sender, recipient;
        final String batch, messageId;
        String status = "SENDING", response = "";
        long delivered, responded;

        Delivery(Account sender, Account recipient, String batch, String messageId) {
            this.sender = sender;
            this.recipient = recipient;
            this.batch = batch;
            this.messageId = messageId;
        }
    }

    static final SecureRandom RANDOM = new SecureRandom();
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, List<String>> groups = new LinkedHashMap<>();
    final Map<String, Account> sessions = new ConcurrentHashMap<>();
    final Map<String, Account> deviceTokens = new ConcurrentHashMap<>();
    /** Deliveries by the message id the recipient sees, and by the request id it acknowledges. */
    final Map<String, Delivery> deliveries = new ConcurrentHashMap<>();
    final Map<String, Delivery> pendingAcks = new ConcurrentHashMap<>();
    final Map<String, Set<String>> groupChats = new ConcurrentHashMap<>();
    final Map<Integer, String> keys = new ConcurrentHashMap<>();
    final Map<String, String[]> attachments = new ConcurrentHashMap<>();
    final Map<String, byte[]> blobs = new ConcurrentHashMap<>();
    final AtomicLong ids = new AtomicLong(1000);
    private final HttpServer http;
    final PushServer push;

    public StandInServer(int port, int pushPort, String dataFile) throws IOException {
        load(dataFile);
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in http");
            t.setDaemon(true);
            return t;
        }));
        push = new PushServer(loopback, pushPort);
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8001,
                args.length > 1 ? Integer.parseInt(args[1]) : 2196,
                args.length > 2 ? args[2] : "stubs/standin/accounts.txt");
        server.start();
        System.out.println("Stand-in server on " + server.getUrl() + ", push on 127.0.0.1:" + server.getPushPort());
        System.out.println("App properties: -Dzipit.server.url=" + server.getUrl() + " -Dzipit.push.host=127.0.0.1"
                + " -Dzipit.push.port=" + server.getPushPort() + " -Dzipit.s3.endpoint=" + server.getUrl());
        Thread.currentThread().join();
    }

    public void start() {
        http.start();
        push.start();
    }

    public void stop() {
        for (Account a : accounts.values())
            a.queue.close();
        http.stop(0);
        push.stop();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public int getPushPort() {
        return push.getPort();
    }

    /** The data file: "account cac username password state first last" and "group cac name user...". */
    private void load(String file) throws IOException {
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+");
            if (f[0].equals("account") && f.length >= 7) {
                Account a = new Account(f[1].toLowerCase(Locale.US), f[2].toLowerCase(Locale.US), f[3], f[4], f[5], f[6]);
                accounts.put(a.key(), a);
            } else if (f[0].equals("group") && f.length >= 3) {
                List<String> members = new ArrayList<>();
                for (int i = 3; i < f.length; i++)
                    members.add(f[i].toLowerCase(Locale.US) + "-" + f[1].toLowerCase(Locale.US));
                groups.put(f[2] + "-" + f[1].toLowerCase(Locale.US), members);
            }
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/queue/")) {
                sqs(ex, path.substring(7), new String(body, StandardCharsets.UTF_8));
            } else if (!ex.getRequestMethod().equals("POST")) {
                s3(ex, path, body);
            } else if (path.equals("/Device/LogOn")) {
                logon(ex, parse(body));
            } else if (path.equals("/Device/ResetPassword")) {
                resetPassword(ex, parse(body));
            } else if (path.equals("/Device/ForgotPassword")) {
                reply(ex, 200, "<forgotpasswordresponse url=\"" + getUrl() + "/forgot\"/>");
            } else {
                Account a = sessions.get(header(ex, "Zipit-Auth-Token"));
                if (a == null || !a.state.equals("active"))
                    reply(ex, 401, "<error>Not logged on</error>");
                else
                    api(ex, a, path, body.length > 0 ? parse(body) : null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "<error>" + esc(String.valueOf(e)) + "</error>");
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, Account a, String path, Element req) throws Exception {
        String[] p = path.split("/");
        String last = p[p.length - 1];
        switch (p.length > 2 ? p[1] + "/" + p[2] : path) {
            case "PIPAsync/Submit": submitPage(ex, a, req); return;
            case "PIP/GetPageDetails": pageDetails(ex, a, req.getAttribute("batch")); return;
            case "PIP/GetParameters":
                enqueue(a, "pagingparameters", "<active>true</active><start>NORMAL</start><end>MAYDAY</end>"
                        + "<optionset><option>Yes</option><option>No</option></optionset>", null);
                reply(ex, 200, status("pipresponse", "ok"));
                return;
            case "PIPAsync/GroupSearch": groupSearch(ex, a, req); return;
            case "Message/Response": pageResponse(ex, a, last, req); return;
            case "Message/Acknowledge": acknowledge(ex, last); return;
            case "Message/Resend": resend(ex, a); return;
            case "Message/Submit": chat(ex, a, req); return;
            case "GroupChat/Initiate": groupChatInit(ex, a, req); return;
            case "GroupChat/Submit": groupChat(ex, a, req); return;
            case "GroupChat/Members": groupChatMembers(ex, last); return;
            case "GroupChat/SupportedUsers": supportedUsers(ex, req); return;
            case "GroupChat/Mute": reply(ex, 200, status("groupchatmuteresponse", "ok")); return;
            case "Pubsub/Subscribe": subscribe(ex, a, req.getAttribute("node"), true); return;
            case "Pubsub/Unsubscribe": subscribe(ex, a, req.getAttribute("node"), false); return;
            case "Pubsub/GetSubscribed": getSubscribed(ex, a, req.getAttribute("node")); return;
            case "Pubsub/Search": search(ex, a, req); return;
            case "Pubsub/Poll": poll(ex, req.getAttribute("node")); return;
            case "Message/SmsBlacklist": blacklist(ex, a, req, true); return;
            case "Message/SmsBlacklistDelete": blacklist(ex, a, req, false); return;
            case "Message/GetKey": key(ex, Integer.parseInt(last)); return;
            case "Device/Wipe": wipe(ex, a); return;
            case "Device/Power":
            case "Device/AndroidGCM": reply(ex, 200, status("deviceresponse", "ok")); return;
            case "Device/PrivateXml":
                reply(ex, 200, "<bucketresponse bucket=\"zipit-private\" key=\"" + a.key() + "/private.xml\" region=\"us-east-1\"/>");
                return;
            case "Device/Logging":
                reply(ex, 200, "<bucketresponse bucket=\"zipit-logs\" key=\"" + a.key() + "\" region=\"us-east-1\"/>");
                return;
            case "PIPAsync/StartAttachment": startAttachment(ex, req); return;
            case "PIPAsync/UploadAttachment": uploadAttachment(ex, req); return;
            case "PIPAsync/CompleteAttachment": completeAttachment(ex, req); return;
            case "PIPAsync/DownloadAttachment": downloadAttachment(ex, req); return;
            default: reply(ex, 404, "<error>Unknown path</error>");
        }
    }

    // ---- Logon ----

    /** Basic auth "username-cac:password"; null unless it names a listed account with its password. */
    private Account basicAuth(HttpExchange ex) {
        String auth = header(ex, "Authorization");
        if (!auth.startsWith("Basic "))
            return null;
        String plain = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
        int colon = plain.indexOf(':');
        if (colon < 0)
            return null;
        Account a = accounts.get(plain.substring(0, colon).trim().toLowerCase(Locale.US));
        return a != null && a.password.equals(plain.substring(colon + 1)) ? a : null;
    }

    /**
     * Provisioning logon: a session token and a device token; then, with the device token, the
     * session token and the queue settings. A blocked account gets its state and no queue.
     */
    private void logon(HttpExchange ex, Element req) throws IOException {
        Account a = basicAuth(ex);
        if (a == null) {
            reply(ex, 401, "<error>Bad username or password</error>");
            return;
        }
        String deviceKey = text(req, "devicekey");
        if (deviceKey.startsWith("zipit:"))
            a.pushIds.add(deviceKey.substring(6).toLowerCase(Locale.US));
        boolean provisioning = "true".equals(req.getAttribute("provisioning"));
        String deviceToken = text(req, "devicetoken");
        if (!provisioning && deviceTokens.get(deviceToken) != a) {
            reply(ex, 401, "<error>Unknown device token</error>");
            return;
        }
        String session = token();
        sessions.put(session, a);
        StringBuilder r = new StringBuilder("<logonresponse>");
        r.append(el("zipitsecuritytoken", session));
        r.append(el("wipe", a.state.equals("wiped"))).append(el("locked", a.state.equals("locked")))
                .append(el("expired", a.state.equals("expired")));
        // The messages are always there, empty when they don't apply (the app stores them as given).
        r.append(el("lockedmessage", a.state.equals("locked") ? "This account is locked by its administrator" : ""));
        String expired = a.state.equals("expired") ? "The password has expired" : "";
        if (provisioning) {
            deviceToken = token();
            deviceTokens.put(deviceToken, a);
            r.append(el("devicetoken", deviceToken)).append(el("expirewarning", expired));
        } else {
            r.append(el("expiredmessage", expired));
        }
        if (!provisioning && a.state.equals("active")) {
            a.accessKeyId = "AKID" + token().substring(0, 16).toUpperCase(Locale.US);
            r.append(el("accesskeyid", a.accessKeyId)).append(el("secretkey", token()))
                    .append(el("securitytoken", token())).append(el("queuename", a.key()))
                    .append(el("queueurl", getUrl() + "/queue/" + a.key()));
        }
        reply(ex, 200, r.append("</logonresponse>").toString());
    }

    private void resetPassword(HttpExchange ex, Element req) throws IOException {
        Account a = basicAuth(ex);
        if (a == null || sessions.get(header(ex, "Zipit-Auth-Token")) != a) {
            reply(ex, 401, "<error>Bad username or password</error>");
            return;
        }
        a.password = req.getAttribute("newpassword");
        if (a.state.equals("expired"))
            a.state = "active";
        reply(ex, 200, status("resetpasswordresponse", "ok"));
    }

    /** The device leaves the account: its sessions and device tokens end. */
    private void wipe(HttpExchange ex, Account a) throws IOException {
        sessions.values().removeIf(v -> v == a);
        deviceTokens.values().removeIf(v -> v == a);
        reply(ex, 200, status("wiperesponse", "ok"));
    }

    // ---- SQS ----

    /** The AWS SDK's query protocol: a form-encoded POST to the queue URL. */
    private void sqs(HttpExchange ex, String name, String form) throws Exception {
        Map<String, String> q = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        Account a = accounts.get(name);
        String auth = header(ex, "Authorization");
        int cred = auth.indexOf("Credential=");
        String requestId = "<ResponseMetadata><RequestId>" + token() + "</RequestId></ResponseMetadata>";
        if (a == null) {
            reply(ex, 400, sqsError("AWS.SimpleQueueService.NonExistentQueue", "The specified queue does not exist"));
        } else if (a.accessKeyId == null || cred < 0 || !auth.startsWith(a.accessKeyId + "/", cred + 11)) {
            reply(ex, 403, sqsError("InvalidClientTokenId", "The security token included in the request is invalid"));
        } else if ("ReceiveMessage".equals(q.get("Action"))) {
            int max = Integer.parseInt(q.getOrDefault("MaxNumberOfMessages", "1"));
            int wait = Math.min(20, Integer.parseInt(q.getOrDefault("WaitTimeSeconds", "0")));
            int hide = Integer.parseInt(q.getOrDefault("VisibilityTimeout", "30"));
            StringBuilder r = new StringBuilder("<ReceiveMessageResponse><ReceiveMessageResult>");
            for (Queue.Message m : a.queue.receive(Math.max(1, Math.min(max, 10)), wait * 1000L, hide * 1000L)) {
                r.append("<Message>").append(el("MessageId", m.id)).append(el("ReceiptHandle", m.receipt))
                        .append(el("MD5OfBody", md5Hex(m.body))).append(el("Body", m.body)).append("</Message>");
            }
            reply(ex, 200, r.append("</ReceiveMessageResult>").append(requestId).append("</ReceiveMessageResponse>").toString());
        } else if ("DeleteMessageBatch".equals(q.get("Action"))) {
            StringBuilder r = new StringBuilder("<DeleteMessageBatchResponse><DeleteMessageBatchResult>");
            for (int i = 1; q.containsKey("DeleteMessageBatchRequestEntry." + i + ".Id"); i++) {
                String id = q.get("DeleteMessageBatchRequestEntry." + i + ".Id");
                if (a.queue.delete(q.getOrDefault("DeleteMessageBatchRequestEntry." + i + ".ReceiptHandle", "")))
                    r.append("<DeleteMessageBatchResultEntry>").append(el("Id", id)).append("</DeleteMessageBatchResultEntry>");
                else
                    r.append("<BatchResultErrorEntry>").append(el("Id", id)).append(el("SenderFault", true))
                            .append(el("Code", "ReceiptHandleIsInvalid")).append(el("Message", "Unknown receipt handle"))
                            .append("</BatchResultErrorEntry>");
            }
            reply(ex, 200, r.append("</DeleteMessageBatchResult>").append(requestId).append("</DeleteMessageBatchResponse>").toString());
        } else {
            reply(ex, 400, sqsError("InvalidAction", "Unsupported action " + q.get("Action")));
        }
    }

    private static String sqsError(String code, String message) {
        return "<ErrorResponse><Error><Type>Sender</Type>" + el("Code", code) + el("Message", message)
                + "</Error>" + el("RequestId", token()) + "</ErrorResponse>";
    }

    /** Puts a message in the account's queue (asking for an acknowledgement) and pushes its devices. */
    String enqueue(Account to, String type, String fields, Delivery delivery) {
        String requestId = Long.toString(ids.incrementAndGet());
        if (delivery != null)
            pendingAcks.put(requestId, delivery);
        to.queue.add(new Queue.Message(token(), "<" + type + " requestid=\"" + requestId + "\">" + fields + "</" + type + ">"));
        for (String device : to.pushIds)
            push.push(device, "messages waiting");
        return requestId;
    }

    // ---- Pages ----

    private Account recipient(String name, Account from) {
        Account a = accounts.get(name.toLowerCase(Locale.US));
        return a != null ? a : accounts.get(name.toLowerCase(Locale.US) + "-" + from.cac);
    }

    /**
     * Puts the page in each recipient's queue (users, and the members of paging groups); unknown
     * users and groups are reported forbidden. The page's text is the page message's subject,
     * which is what the recipient's Page shows.
     */
    private void submitPage(HttpExchange ex, Account a, Element req) throws IOException {
        Set<Account> to = new LinkedHashSet<>();
        StringBuilder forbidden = new StringBuilder();
        for (String user : texts(req, "users/user")) {
            Account r = recipient(user, a);
            if (r == null || !r.state.equals("active"))
                forbidden.append(el("forbiddenuser", user));
            else
                to.add(r);
        }
        for (String group : texts(req, "groups/group")) {
            List<String> members = groups.get(group + "-" + a.cac);
            if (members == null)
                forbidden.append(el("forbiddengroup", group));
            else
                for (String m : members)
                    to.add(accounts.get(m));
        }
        String batch = req.getAttribute("batch");
        long now = System.currentTimeMillis() / 1000;
        long expires = now + 60 * Long.parseLong(req.getAttribute("expirationminutes").isEmpty() ? "1440" : req.getAttribute("expirationminutes"));
        String conversation = text(req, "conversation");
        StringBuilder options = new StringBuilder();
        for (String o : texts(req, "options/option"))
            options.append(el("option", o));
        StringBuilder files = new StringBuilder();
        for (String id : texts(req, "attachments/attachment")) {
            String[] att = attachments.get(id);
            if (att != null)
                files.append("<attachment>").append(el("id", id)).append(el("filename", att[0]))
                        .append(el("contenttype", att[1])).append("</attachment>");
        }
        String subject = text(req, "text").isEmpty() ? text(req, "subject") : text(req, "text");
        for (Account r : to) {
            if (r == null)
                continue;
            String messageId = Long.toString(ids.incrementAndGet());
            Delivery d = new Delivery(a, r, batch, messageId);
            deliveries.put(messageId, d);
            enqueue(r, "page", el("messageid", messageId) + el("sender", a.username) + el("subject", subject)
                    + el("initiated", now) + el("expiration", expires)
                    + el("priority", req.getAttribute("priority").toUpperCase(Locale.US))
                    + el("conversation", conversation.isEmpty() ? batch : conversation) + el("action", "INTERACT")
                    + el("freeresponse", text(req, "freeresponse"))
                    + "<responseoptions>" + options + "</responseoptions><attachments>" + files + "</attachments>", d);
        }
        reply(ex, 200, "<pipresponse><status>" + (to.isEmpty() ? "failed" : "ok") + "</status>" + forbidden + "</pipresponse>");
    }

    /** The page's recipients and their states go to the sender's queue. */
    private void pageDetails(HttpExchange ex, Account a, String batch) throws IOException {
        StringBuilder r = new StringBuilder(el("batch", batch));
        for (Delivery d : deliveries.values()) {
            if (d.sender == a && d.batch.equals(batch))
                r.append("<recipient>").append(el("username", d.recipient.username)).append(el("firstname", d.recipient.first))
                        .append(el("lastname", d.recipient.last)).append(el("status", d.status))
                        .append(el("delivered", d.delivered)).append(el("responded", d.responded))
                        .append(el("response", d.response)).append("</recipient>");
        }
        enqueue(a, "recipients", r.toString(), null);
        reply(ex, 200, status("pipresponse", "ok"));
    }

    private void pageResponse(HttpExchange ex, Account a, String messageId, Element req) throws IOException {
        Delivery d = deliveries.get(messageId);
        if (d == null || d.recipient != a) {
            reply(ex, 200, status("acknowledgeresponse", "unknown page"));
            return;
        }
        d.status = "RESPONDED";
        d.response = text(req, "response");
        d.responded = System.currentTimeMillis() / 1000;
        enqueue(d.sender, "response", el("username", a.username) + el("name", a.name()) + el("batch", d.batch)
                + el("response", d.response), null);
        reply(ex, 200, status("acknowledgeresponse", "ok"));
    }

    /** An acknowledged page or chat is reported delivered to its sender. */
    private void acknowledge(HttpExchange ex, String requestId) throws IOException {
        Delivery d = pendingAcks.remove(requestId);
        if (d != null && d.delivered == 0) {
            d.delivered = System.currentTimeMillis() / 1000;
            if (d.status.equals("SENDING"))
                d.status = "DELIVERED";
            enqueue(d.sender, "delivered", el("batch", d.batch) + el("username", d.recipient.username)
                    + el("name", d.recipient.name()), null);
        }
        reply(ex, 200, status("acknowledgeresponse", "ok"));
    }

    /** Pages not yet responded to are put in the queue again. */
    private void resend(HttpExchange ex, Account a) throws IOException {
        for (Delivery d : deliveries.values())
            if (d.recipient == a && d.responded == 0)
                enqueue(a, "page", el("messageid", d.messageId) + el("sender", d.sender.username)
                        + el("conversation", d.batch) + el("initiated", System.currentTimeMillis() / 1000), d);
        reply(ex, 200, status("resendresponse", "ok"));
    }

    private void groupSearch(HttpExchange ex, Account a, Element req) throws IOException {
        String search = req.getAttribute("searchtext").toLowerCase(Locale.US);
        int page = Integer.parseInt(req.getAttribute("page")), size = Integer.parseInt(req.getAttribute("pagesize"));
        List<String> found = new ArrayList<>();
        for (String g : groups.keySet())
            if (g.endsWith("-" + a.cac) && g.toLowerCase(Locale.US).contains(search))
                found.add(g.substring(0, g.length() - a.cac.length() - 1));
        StringBuilder r = new StringBuilder("<pipresponse><status>ok</status>");
        // pages are counted from 1
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++)
            r.append(el("group", found.get(i)));
        reply(ex, 200, r.append("</pipresponse>").toString());
    }

    // ---- Chat ----

    private void chat(HttpExchange ex, Account a, Element req) throws IOException {
        String to = req.getAttribute("to");
        Account r = to.equals("sms_gw") ? null : recipient(to, a);
        if (r != null)
            deliverChat(a, r, req, false, "");
        // Texts to "sms_gw" would leave through an SMS gateway; there is none here.
        reply(ex, 200, status("messageresponse", r != null || to.equals("sms_gw") ? "ok" : "unknown recipient"));
    }

    private void deliverChat(Account from, Account to, Element req, boolean group, String conversation) {
        StringBuilder files = new StringBuilder();
        for (String id : texts(req, "attachments/attachment")) {
            String[] att = attachments.get(id);
            if (att != null)
                files.append("<attachment>").append(el("id", id)).append(el("filename", att[0]))
                        .append(el("contenttype", att[1])).append("</attachment>");
        }
        String messageId = Long.toString(ids.incrementAndGet());
        Delivery d = new Delivery(from, to, req.getAttribute("batch"), messageId);
        enqueue(to, "chat", el("messageid", messageId) + el("from", from.username) + el("fromname", from.name())
                + el("text", text(req, "text")) + el("timestamp", System.currentTimeMillis() / 1000) + el("group", group)
                + el("conversation", conversation) + "<attachments>" + files + "</attachments>", d);
    }

    private void groupChatInit(HttpExchange ex, Account a, Element req) throws IOException {
        Set<String> members = ConcurrentHashMap.newKeySet();
        members.add(a.key());
        StringBuilder bad = new StringBuilder();
        for (String user : texts(req, "users/user")) {
            Account r = recipient(user, a);
            if (r == null)
                bad.append(el("user", user));
            else
                members.add(r.key());
        }
        String id = "gc" + ids.incrementAndGet();
        groupChats.put(id, members);
        reply(ex, 200, "<groupchatinitresponse status=\"ok\" conversation=\"" + id + "\"><badusers>" + bad + "</badusers></groupchatinitresponse>");
    }

    private void groupChat(HttpExchange ex, Account a, Element req) throws IOException {
        String id = req.getAttribute("conversation");
        Set<String> members = groupChats.get(id);
        if (members != null && members.contains(a.key()))
            for (String m : members)
                if (!m.equals(a.key()))
                    deliverChat(a, accounts.get(m), req, true, id);
        reply(ex, 200, status("groupchatresponse", members != null ? "ok" : "unknown conversation"));
    }

    private void groupChatMembers(HttpExchange ex, String id) throws IOException {
        StringBuilder r = new StringBuilder("<groupchatmembersresponse><members>");
        for (String m : groupChats.getOrDefault(id, Set.of())) {
            Account a = accounts.get(m);
            r.append("<member displayname=\"").append(esc(a.name())).append("\" username=\"").append(esc(a.username)).append("\"/>");
        }
        reply(ex, 200, r.append("</members></groupchatmembersresponse>").toString());
    }

    private void supportedUsers(HttpExchange ex, Element req) throws IOException {
        StringBuilder r = new StringBuilder("<groupchatsupportedusersresponse><users>");
        for (String user : texts(req, "user"))
            r.append("<user username=\"").append(esc(user)).append("\" supported=\"")
                    .append(accounts.containsKey(user.toLowerCase(Locale.US))).append("\"/>");
        reply(ex, 200, r.append("</users></groupchatsupportedusersresponse>").toString());
    }

    // ---- Contacts and address books ----

    private String vcard(Account c) {
        return el("jid", c.key()) + el("username", c.username) + el("firstname", c.first) + el("lastname", c.last);
    }

    /** Nodes: /cac/addressbook/vcards/user-cac, /cac/addressbook/groups/name, settings and global ones. */
    private void subscribe(HttpExchange ex, Account a, String node, boolean on) throws IOException {
        if (on)
            a.subscriptions.add(node);
        else
            a.subscriptions.remove(node);
        String[] p = node.split("/");
        if (p.length == 5 && p[2].equals("addressbook"))
            sendSubscribed(a, p[3], p[4], on);
        reply(ex, 200, status("pubsubresponse", "ok"));
    }

    private void sendSubscribed(Account a, String kind, String name, boolean on) {
        if (kind.equals("vcards")) {
            Account c = accounts.get(name.toLowerCase(Locale.US));
            if (c == null)
                enqueue(a, "contactdeleted", el("username", name), null);
            else if (on)
                enqueue(a, "contact", vcard(c), null);
            else
                enqueue(a, "contactunsubscribed", el("username", c.username), null);
        } else if (kind.equals("groups")) {
            List<String> members = groups.get(name + "-" + a.cac);
            if (members == null) {
                enqueue(a, "groupdeleted", el("name", name), null);
            } else if (on) {
                StringBuilder r = new StringBuilder(el("name", name) + el("version", 1));
                for (String m : members)
                    r.append("<entry>").append(el("username", accounts.get(m).username))
                            .append(el("name", accounts.get(m).name())).append("</entry>");
                enqueue(a, "group", r.toString(), null);
            } else {
                enqueue(a, "groupunsubscribed", el("name", name), null);
            }
        }
    }

    /** Sends again every contact or address book subscribed under the node. */
    private void getSubscribed(HttpExchange ex, Account a, String node) throws IOException {
        for (String s : a.subscriptions)
            if (s.startsWith(node + "/")) {
                String[] p = s.split("/");
                sendSubscribed(a, p[3], p[4], true);
            }
        reply(ex, 200, status("pubsubresponse", "ok"));
    }

    /** Directory search over the accounts and address books of the same cac; results come as a batch. */
    private void search(HttpExchange ex, Account a, Element req) throws IOException {
        String term = req.getAttribute("search").toLowerCase(Locale.US);
        StringBuilder r = new StringBuilder(el("account", req.getAttribute("batch")));
        for (Account c : accounts.values())
            if (c.cac.equals(a.cac) && (c.username + " " + c.name()).toLowerCase(Locale.US).contains(term))
                r.append("<message>").append(el("text", c.name() + " (" + c.username + ")")).append(el("username", c.username)).append("</message>");
        for (String g : groups.keySet())
            if (g.endsWith("-" + a.cac) && g.toLowerCase(Locale.US).contains(term))
                r.append("<message>").append(el("text", g.substring(0, g.length() - a.cac.length() - 1))).append(el("count", groups.get(g).size())).append("</message>");
        enqueue(a, "batch", r.toString(), null);
        reply(ex, 200, status("searchresponse", "ok"));
    }

    private void poll(HttpExchange ex, String node) throws IOException {
        Account c = accounts.get(node.substring(node.lastIndexOf('/') + 1).toLowerCase(Locale.US));
        if (c == null)
            reply(ex, 404, "<error>No such contact</error>");
        else
            reply(ex, 200, "<pollresponse><data><vcard>" + vcard(c) + "</vcard></data></pollresponse>");
    }

    private void blacklist(HttpExchange ex, Account a, Element req, boolean add) throws IOException {
        List<String> numbers = req == null ? List.of() : texts(req, "numbers/number");
        if (add)
            a.blacklist.addAll(numbers);
        else
            a.blacklist.removeAll(numbers);
        StringBuilder r = new StringBuilder("<blacklist><numbers>");
        for (String n : a.blacklist)
            r.append(el("number", n));
        reply(ex, 200, r.append("</numbers></blacklist>").toString());
    }

    /** Message key n: 16 random bytes, the same for every account asking. */
    private void key(HttpExchange ex, int n) throws IOException {
        String key = keys.computeIfAbsent(n, k -> Base64.getEncoder().encodeToString(bytes(16)));
        reply(ex, 200, "<keyresponse key=\"" + key + "\"/>");
    }

    // ---- Attachments and S3 ----

    private void startAttachment(HttpExchange ex, Element req) throws IOException {
        String id = "att" + ids.incrementAndGet();
        String key = Base64.getEncoder().encodeToString(bytes(16)) + ":" + Base64.getEncoder().encodeToString(bytes(16));
        attachments.put(id, new String[] {req.getAttribute("filename"), req.getAttribute("contenttype"), key, ""});
        reply(ex, 200, "<startattachmentresponse status=\"ok\">" + el("attachmentid", id) + el("encryptionkey", key)
                + "</startattachmentresponse>");
    }

    private void uploadAttachment(HttpExchange ex, Element req) throws IOException {
        String[] att = attachments.get(req.getAttribute("attachmentid"));
        if (att == null) {
            reply(ex, 200, "<uploadattachmentresponse status=\"unknown\"/>");
            return;
        }
        att[3] = req.getAttribute("contentmd5");
        reply(ex, 200, "<uploadattachmentresponse status=\"ok\">" + el("uploadurl", getUrl() + "/attachments/"
                + req.getAttribute("attachmentid")) + "</uploadattachmentresponse>");
    }

    private void completeAttachment(HttpExchange ex, Element req) throws IOException {
        boolean stored = blobs.containsKey("/attachments/" + req.getAttribute("attachmentid"));
        reply(ex, 200, "<completeattachmentresponse status=\"" + (stored ? "ok" : "missing") + "\"/>");
    }

    private void downloadAttachment(HttpExchange ex, Element req) throws IOException {
        String id = req.getAttribute("attachmentid");
        String[] att = attachments.get(id);
        if (att == null || !blobs.containsKey("/attachments/" + id)) {
            reply(ex, 200, "<downloadattachmentresponse status=\"missing\"/>");
            return;
        }
        reply(ex, 200, "<downloadattachmentresponse status=\"ok\">" + el("downloadurl", getUrl() + "/attachments/" + id)
                + el("encryptionkey", att[2]) + el("contentmd5", att[3]) + "</downloadattachmentresponse>");
    }

    /** Path-style S3 objects and attachment blobs: PUT stores, GET and HEAD read, DELETE removes. */
    private void s3(HttpExchange ex, String path, byte[] body) throws IOException {
        switch (ex.getRequestMethod()) {
            case "PUT":
                if (ex.getRequestHeaders().containsKey("x-amz-decoded-content-length"))
                    body = unchunk(body);
                blobs.put(path, body);
                ex.getResponseHeaders().set("ETag", "\"" + md5Hex(body) + "\"");
                reply(ex, 200, "");
                return;
            case "DELETE":
                blobs.remove(path);
                ex.sendResponseHeaders(204, -1);
                return;
            default:
                byte[] data = blobs.get(path);
                if (data == null) {
                    reply(ex, 404, "<Error><Code>NoSuchKey</Code><Message>The specified key does not exist.</Message></Error>");
                    return;
                }
                ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                ex.getResponseHeaders().set("ETag", "\"" + md5Hex(data) + "\"");
                boolean head = ex.getRequestMethod().equals("HEAD");
                ex.sendResponseHeaders(200, head ? -1 : data.length);
                if (!head)
                    ex.getResponseBody().write(data);
        }
    }

    /**
     * The data of a chunk-signed upload (Content-Encoding aws-chunked): each chunk is
     * "&lt;hex size&gt;;chunk-signature=&lt;sig&gt;\r\n&lt;data&gt;\r\n", ending with a chunk of size 0.
     */
    static byte[] unchunk(byte[] body) {
        java.io.ByteArrayOutputStream data = new java.io.ByteArrayOutputStream();
        int at = 0;
        while (at < body.length) {
            int eol = at;
            while (body[eol] != '\r')
                eol++;
            String header = new String(body, at, eol - at, StandardCharsets.US_ASCII);
            int size = Integer.parseInt(header.split(";")[0].trim(), 16);
            if (size == 0)
                break;
            data.write(body, eol + 2, size);
            at = eol + 2 + size + 2;
        }
        return data.toByteArray();
    }

    // ---- Helpers ----

    private static void reply(HttpExchange ex, int code, String xml) throws IOException {
        byte[] out = xml.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml");
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String header(HttpExchange ex, String name) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null ? "" : v;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static Element parse(byte[] xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document d = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
        return d.getDocumentElement();
    }

    /** Texts of the elements at a slash-separated path of child names. */
    private static List<String> texts(Element root, String path) {
        List<Element> level = List.of(root);
        for (String name : path.split("/")) {
            List<Element> next = new ArrayList<>();
            for (Element e : level) {
                NodeList children = e.getChildNodes();
                for (int i = 0; i < children.getLength(); i++) {
                    Node n = children.item(i);
                    if (n instanceof Element && n.getNodeName().equalsIgnoreCase(name))
                        next.add((Element) n);
                }
            }
            level = next;
        }
        List<String> out = new ArrayList<>();
        for (Element e : level)
            out.add(e.getTextContent().trim());
        return out;
    }

    private static String text(Element root, String name) {
        List<String> t = texts(root, name);
        return t.isEmpty() ? "" : t.get(0);
    }

    private static String status(String root, String status) {
        return "<" + root + "><status>" + esc(status) + "</status></" + root + ">";
    }

    static String el(String name, Object value) {
        return "<" + name + ">" + esc(String.valueOf(value)) + "</" + name + ">";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static byte[] bytes(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }

    static String token() {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes(16))
            s.append(String.format("%02x", b));
        return s.toString();
    }

    private static String md5Hex(String s) {
        return md5Hex(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5Hex(byte[] data) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data))
                s.append(String.format("%02x", b));
            return s.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
