/*
 * Callbacks for the outcome of one logon attempt: a device status, queue credentials, or a
 * failure, each paired with the Credentials the attempt used.
 */
package com.alberia.auth;

import com.alberia.auth.response.DeviceStatus;
import com.alberia.auth.response.QueueSettings;
import com.alberia.coms.request.Credentials;

public interface AuthListener {
    void onCredentialsReceived(Credentials request, QueueSettings credentials, String deviceToken);
    void onStatusReceived(Credentials request, DeviceStatus status);
    void onFailure(Credentials request, Boolean retryable, String deviceToken, Exception error);
}
