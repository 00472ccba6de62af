/*
 * Runs one logon exchange with the server's /Device/LogOn endpoint on whatever thread executes it.
 * In provisioning mode it posts a first request and reports the DeviceStatus. Unless the device is
 * blocked, it then waits and polls using the returned device token; otherwise it polls directly
 * with the token it was given. Polling repeats until a reply holds queue credentials or a block,
 * or the attempt limit is reached. Exceptions are caught and reported to the listener as failures.
 */
package com.alberia.auth;

import com.alberia.auth.response.DeviceStatus;
import com.alberia.auth.response.QueueSettings;
import com.alberia.coms.request.Credentials;
import com.alberia.zipitnowmessaging.Zipit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request.Builder;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 *
 * Responsible for generating log on requests and receiving the server response.
 *
 */
public class AuthTask implements Runnable {
    private static final Logger LOG = Logger.getLogger(AuthTask.class);
    private static final MediaType XML_MEDIA_TYPE = MediaType.parse("text/xml");
    /**
     * Passed only to LogonMessages when each request is built; AuthTask itself never loops on it.
     */
    private static final int MAX_RETRIES = 3;
    /**
     * Upper bound on credential fetches per poll; with POLL_DELAY_MS between fetches, a poll
     * sleeps at most nine times, 9 × 2500 = 22500 ms, plus request time.
     */
    private static final int MAX_POLL_ATTEMPTS = 10;
    private static final long POLL_DELAY_MS = 2500;

    private final String username;
    private final String cac;
    private final String password;
    private final String authToken;
    private final boolean provisioning;
    private final String deviceId;
    private final String phoneNum;
    private final String macAddr;
    private final AuthKey deviceToken;

    private final AuthListener listener;
    private final OkHttpClient httpClient;
    private final String logonUrl;
    private final String deviceModel;
    private final String deviceSerial;
    private final String userAgent;
    private final String credentialsToken;
    private final boolean fullAuth;

    public AuthTask(OkHttpClient httpClient, String cac, String username, String password,
                    String authToken, String rootUrl, String deviceModel, String deviceSerial,
                    String userAgent, AuthListener listener, boolean isProvisioning,
                    String credentialsToken, boolean isMaster, String deviceMaster, String phoneNum,
                    String wifiMac, AuthKey deviceToken) {
        this.httpClient = httpClient;
        this.username = username;
        this.cac = cac;
        this.password = password;
        this.authToken = authToken;
        this.logonUrl = rootUrl + "/Device/LogOn";
        this.deviceModel = deviceModel;
        this.deviceSerial = deviceSerial;
        this.userAgent = userAgent;
        this.listener = listener;
        this.provisioning = isProvisioning;
        this.credentialsToken = credentialsToken;
        this.fullAuth = isMaster;
        this.deviceId = deviceMaster;
        this.phoneNum = phoneNum;
        this.macAddr = wifiMac;
        this.deviceToken = deviceToken;
    }

    /**
     * Base64 of the UTF-8 bytes, used for the Basic Authorization header; for example, "a:b"
     * becomes "YTpi".
     */
    static String encodeToBase64(String source) {
        byte[] raw = source.getBytes(Zipit.UTF8_CHARSET);
        okio.ByteString encoded = okio.ByteString.of(raw, 0, raw.length);
        return encoded.base64();
    }

    @Override
    public void run() {
        if(provisioning)
            attemptProvisioning();
        else
            pollCredentials(credentialsToken);
    }

    void attemptProvisioning() {
        try {
            DeviceStatus status = buildProvisionRequest();
            listener.onStatusReceived(buildRequest(status.zipitSecurityToken), status);
            // A blocked status has already been reported above, so no credentials are polled;
            // otherwise the first fetch follows after one POLL_DELAY_MS.
            if(!status.isBlocked()) {
                Thread.sleep(POLL_DELAY_MS);
                pollCredentials(status.deviceToken);
            }
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
            // Failures in this stage are marked retryable and carry no device token, which
            // AuthResultHandler turns into a full logon retry.
            listener.onFailure(buildFailureRequest(), true, null, e);
        }
    }

    void pollCredentials(String deviceToken) {
        try {
            QueueSettings credentials = null;
            int attemptCount = 0;
            do {
                credentials = fetchCredentials(deviceToken);
                // A reply with neither credentials nor a block counts as pending; the tenth
                // pending reply throws ServerException instead of sleeping again.
                if(!credentials.hasCredentials() && !credentials.isBlocked()) {
                    attemptCount++;
                    if(attemptCount < MAX_POLL_ATTEMPTS) {
                        Thread.sleep(POLL_DELAY_MS);
                    } else {
                        throw new ServerException("Server is taking too long to return full credentials");
                    }
                }
            } while(!credentials.hasCredentials() && !credentials.isBlocked());
            listener.onCredentialsReceived(buildRequest(credentials.zipitSecurityToken), credentials,
                    deviceToken);
        } catch (Exception e) {
            LOG.error(e);
            // Failures while polling are marked not retryable and keep the device token, so a
            // network failure leads to a quick logon retry with that token.
            listener.onFailure(buildFailureRequest(), false, deviceToken, e);
        }
    }

    Credentials buildFailureRequest() {
        // Failure reports carry an empty session token because no server reply supplied one.
        return buildRequest("");
    }

    Credentials buildRequest(String sessionToken) {
        return new Credentials(cac, username, password, sessionToken);
    }

    DeviceStatus buildProvisionRequest()
            throws HttpStatusException, NetworkException, IOException {
        // getKey() is called again for every request, which for GcmKey means a blocking
        // registration lookup on each poll.
        String xml = LogonMessages.buildLogonRequest(MAX_RETRIES, deviceToken.getKey(), true,
                deviceModel, deviceSerial, userAgent, fullAuth, deviceId, phoneNum, macAddr);
        // The Basic user name joins username and account code with a hyphen, the same format as
        // AuthManager's session key.
        String responseXml = postXml(logonUrl, username + "-" + cac, password,
                authToken, Zipit.getInstance().getUserAgent(), xml);
        return LogonMessages.parseDeviceStatus(responseXml);
    }

    QueueSettings fetchCredentials(String token)
            throws HttpStatusException, NetworkException, IOException {
        String xml = LogonMessages.buildLogonRequestWithToken(MAX_RETRIES, deviceToken.getKey(),
                false, deviceModel, deviceSerial, userAgent, token, fullAuth, deviceId, phoneNum,
                macAddr);
        String responseXml = postXml(logonUrl, username+"-"+cac, password,
                authToken, Zipit.getInstance().getUserAgent(), xml);
        return LogonMessages.parseQueueSettings(responseXml);
    }

    String postXml(String url, String user, String pass, String sessionToken, String userAgent, String body)
            throws HttpStatusException, NetworkException, IOException {
        Builder call = new Builder().url(url).post(RequestBody.create(XML_MEDIA_TYPE, body));
        call = call.addHeader("Authorization","Basic " + encodeToBase64(user + ":" + pass));
        call = call.addHeader("User-Agent", userAgent);
        call = call.addHeader("Accept", "text/xml");
        if(sessionToken != null && sessionToken.length() > 0)
            call = call.addHeader("Zipit-Auth-Token", sessionToken);
        Response response;
        try {
            response = httpClient.newCall(call.build()).execute();
        } catch (IOException e) {
            throw new NetworkException(e);
        }

        String responseXml = response.body().string();
        // Any code other than 200, including other 2xx codes, throws with the response body as its
        // message; AuthResultHandler maps 401 to an authentication failure.
        switch(response.code()) {
            case 200:
                return responseXml;

            default:
                throw new HttpStatusException(responseXml, response.code());
        }
    }
}
