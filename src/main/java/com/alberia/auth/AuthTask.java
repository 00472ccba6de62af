package com.alberia.auth;

import com.alberia.auth.response.DeviceStatus;
import com.alberia.auth.response.QueueSettings;
import com.alberia.coms.request.Credentials;
import com.alberia.zipitnowmessaging.Zipit;

import d.az;
import d.bd;
import d.bn;
import d.bo;
import d.bs;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 *
 * Responsible for generating log on requests and receiving the server response.
 *
 */
public class AuthTask implements Runnable {
    private static final Logger LOG = Logger.getLogger(AuthTask.class);
    private static final az XML_MEDIA_TYPE = az.a("text/xml");
    private static final int MAX_RETRIES = 3;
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
    private final bd httpClient;
    private final String logonUrl;
    private final String deviceModel;
    private final String deviceSerial;
    private final String userAgent;
    private final String credentialsToken;
    private final boolean fullAuth;

    public AuthTask(bd httpClient, String cac, String username, String password,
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

    static String encodeToBase64(String source) {
        byte[] raw = source.getBytes(Zipit.UTF8_CHARSET);
        e.k encoded = e.k.a(raw, 0, raw.length);
        return encoded.b();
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
            if(!status.isBlocked()) {
                Thread.sleep(POLL_DELAY_MS);
                pollCredentials(status.deviceToken);
            }
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
            listener.onFailure(buildFailureRequest(), true, null, e);
        }
    }

    void pollCredentials(String deviceToken) {
        try {
            QueueSettings credentials = null;
            int attemptCount = 0;
            do {
                credentials = fetchCredentials(deviceToken);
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
            listener.onFailure(buildFailureRequest(), false, deviceToken, e);
        }
    }

    Credentials buildFailureRequest() {
        return buildRequest("");
    }

    Credentials buildRequest(String sessionToken) {
        return new Credentials(cac, username, password, sessionToken);
    }

    DeviceStatus buildProvisionRequest()
            throws HttpStatusException, NetworkException, IOException {
        String xml = LogonMessages.buildLogonRequest(MAX_RETRIES, deviceToken.getKey(), true,
                deviceModel, deviceSerial, userAgent, fullAuth, deviceId, phoneNum, macAddr);
        String responseXml = postXml(logonUrl, username + "-" + cac, password,
                authToken, userAgent, xml);
        return LogonMessages.parseDeviceStatus(responseXml);
    }

    QueueSettings fetchCredentials(String token)
            throws HttpStatusException, NetworkException, IOException {
        String xml = LogonMessages.buildLogonRequestWithToken(MAX_RETRIES, deviceToken.getKey(),
                false, deviceModel, deviceSerial, userAgent, token, fullAuth, deviceId, phoneNum,
                macAddr);
        String responseXml = postXml(logonUrl, username+"-"+cac, password,
                authToken, userAgent, xml);
        return LogonMessages.parseQueueSettings(responseXml);
    }

    String postXml(String url, String user, String pass, String sessionToken, String userAgent, String body)
            throws HttpStatusException, NetworkException, IOException {
        bn call = new bn().a(url).a(bo.a(XML_MEDIA_TYPE, body));
        call = call.b("Authorization","Basic " + encodeToBase64(user + ":" + pass));
        call = call.b("User-Agent", userAgent);
        call = call.b("Accept", "text/xml");
        if(sessionToken != null && sessionToken.length() > 0)
            call = call.b("Zipit-Auth-Token", sessionToken);
        bs response;
        try {
            response = httpClient.a(call.d()).b();
        } catch (IOException e) {
            throw new NetworkException(e);
        }

        String responseXml = response.h().g();
        switch(response.c()) {
            case 200:
                return responseXml;

            default:
                throw new HttpStatusException(responseXml, response.c());
        }
    }
}
