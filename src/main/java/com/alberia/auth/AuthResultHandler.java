/*
 * Turns each logon outcome into a FailureType and reports it through the listener returned by the
 * dispatcher's getHandler2, together with the cached AccountSession for the request. Status and
 * credentials replies reset failureCount. Network failures schedule another logon through
 * QueueAuthRequest after a doubling delay derived from failureCount. AuthManager caches one
 * instance per account, so the counter carries over between attempts.
 */
package com.alberia.auth;

import android.content.Context;

import com.alberia.auth.response.DeviceStatus;
import com.alberia.auth.response.QueueSettings;
import com.alberia.coms.amazon.AmazonCredentials;
import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemCache;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.coms.notify.api.DeviceCommandListener;
import com.alberia.coms.notify.api.FailureType;
import com.alberia.coms.account.MessageDispatcher;
import com.alberia.coms.request.Credentials;

import org.apache.log4j.Logger;

/**
 * Handles good or failed logon attempts.
 * Network failures retry logon after an 'exponential backoff' period up to a max of 5 minutes
 */
public class AuthResultHandler implements AuthListener {
    private static final Logger LOG = Logger.getLogger(AuthResultHandler.class);
    private final Context context;
    private final ItemCache cache;
    private final DeviceCommandListener deviceListener;
    /**
     * Consecutive network failures since the last status or credentials reply; sets the retry
     * delay.
     */
    private int failureCount;

    public AuthResultHandler(Context context, MessageDispatcher dispatcher, ItemCache cache) {
        this.context = context;
        this.deviceListener = dispatcher.getHandler2();
        this.cache = cache;
    }

    @Override
    public void onStatusReceived(Credentials request, DeviceStatus deviceStatus) {
        failureCount = 0;
        FailureType failureType = null;
        // Every status, including a plain pending one, is reported through failed(). Flags are
        // checked in the order wipe, locked, expired, so wipe wins when several are set. A status
        // carries no queue credentials, so null is passed for them.
        if(deviceStatus.wipe)
            failureType = FailureType.WIPE;
        else if(deviceStatus.locked)
            failureType = FailureType.LOCK;
        else if(deviceStatus.expired)
            failureType = FailureType.EXPIRED;
        else
            failureType = FailureType.PROVISIONING;

        deviceListener.failed(lookupDevice(request),
                failureType, request, null, deviceStatus.deviceToken,
                deviceStatus.lockedMessage, deviceStatus.expireWarning, null);
    }

    @Override
    public void onCredentialsReceived(Credentials request, QueueSettings credentials, String deviceToken) {
        failureCount = 0;
        FailureType failureType = null;
        // Same flag precedence, but the fallback is NON_PROVISIONING, and the queue settings are
        // copied into AmazonCredentials and passed on with the permissions.
        if(credentials.wipe)
            failureType = FailureType.WIPE;
        else if(credentials.locked)
            failureType = FailureType.LOCK;
        else if(credentials.expired)
            failureType = FailureType.EXPIRED;
        else
            failureType = FailureType.NON_PROVISIONING;

        deviceListener.failed(lookupDevice(request),
                failureType, request, toAmazonInfo(credentials),
                deviceToken, credentials.lockedMessage,
                credentials.expiredMessage,
                credentials.permissions);
    }

    @Override
    public void onFailure(Credentials request, Boolean retryable, String deviceToken, Exception exception) {
        LOG.error(exception.getMessage(), exception);
        FailureType failureType = FailureType.DEVICE_FAILURE;
        // An exception of none of these types, or an HTTP status other than 401, stays
        // DEVICE_FAILURE.
        if(exception instanceof NetworkException)
            failureType = FailureType.NETWORK_FAILURE;
        else if(exception instanceof HttpStatusException) {
            switch(((HttpStatusException) exception).getStatusCode()) {
                case 401:
                    failureType = FailureType.AUTH_FAILURE;
                    break;

                default:
                    failureType = FailureType.DEVICE_FAILURE;
            }
        } else if(exception instanceof ServerException)
            failureType = FailureType.SERVER_FAILURE;
        else if(exception instanceof MissingCredentialsException) {
            failureType = FailureType.MISSING_CREDENTIALS;
        }
        AccountSession device = lookupDevice(request);
        deviceListener.failed(device, failureType, request, null, null, null, null, null);
        // Only a NetworkException for an account found in the cache schedules another attempt. The
        // delay is 2^failureCount seconds capped at 300: counts 0, 1, 2 give 1 s, 2 s, 4 s, and
        // from count 9 (512 s) on, the cap holds it at 300000 ms. The count rises after the delay
        // is computed, so the first retry waits one second.
        if(device != null && exception instanceof NetworkException) {
            int retryMs = (int) Math.min(Math.pow(2, failureCount), 300) * 1000;
            failureCount++;
            // A true flag marks a failure in the provisioning stage and repeats the full logon;
            // otherwise the quick logon reuses the device token the failure carried.
            if(retryable)
                QueueAuthRequest.requestFullAuthDelayed(retryMs, context, request.accountCode,
                        request.username, request.password, request.securityToken);
            else
                QueueAuthRequest.requestQuickAuthDelayed(retryMs, context, request.accountCode,
                        request.username, request.password, request.securityToken, deviceToken);
        }
    }

    AccountSession lookupDevice(Credentials request) {
        return findDevice(request.accountCode, request.username);
    }

    /**
     * ItemNotFoundException yields null, which onFailure checks before retrying and otherwise
     * passes to failed() as it is.
     */
    AccountSession findDevice(String cac, String username) {
        AccountSession device = null;
        try {
            device = cache.getOrLoad(cac, username);
        } catch (ItemNotFoundException e) {
            // Ignore
        }
        return device;
    }

    AmazonCredentials toAmazonInfo(QueueSettings credentials) {
        AmazonCredentials credentialsInfo = new AmazonCredentials();
        credentialsInfo.accessKey = credentials.accessKeyId;
        credentialsInfo.queueName = credentials.queueName;
        credentialsInfo.queueUrl = credentials.queueUrl;
        credentialsInfo.secretKey = credentials.secretKey;
        credentialsInfo.securityToken = credentials.securityToken;
        return credentialsInfo;
    }
}
