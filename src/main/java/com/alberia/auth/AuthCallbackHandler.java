/*
 * Relays AuthListener callbacks from the thread running an AuthTask onto this handler's Looper and
 * then to the wrapped listener. Each callback packs its arguments into a CredentialsMessage,
 * StatusMessage or FailureMessage and sends it under a MSG_ code. handleMessage unpacks it and
 * makes the same call on the listener. The no-argument Handler constructor binds to the creating
 * thread's Looper, so the listener runs on whichever thread built this object;
 * LogonWorker.startLogon builds one for each logon it starts.
 */
package com.alberia.auth;

import android.os.Handler;
import android.os.Message;

import com.alberia.auth.response.DeviceStatus;
import com.alberia.auth.response.QueueSettings;
import com.alberia.coms.request.Credentials;

/**
 * This runs on the UI thread.
 * Handles messages from the {@link AuthTask}
 */
class AuthCallbackHandler extends Handler implements AuthListener {
    /**
     * Message codes; handleMessage silently drops any other what value.
     */
    static final int MSG_FAILURE = 1;
    static final int MSG_STATUS = 2;
    static final int MSG_CREDENTIALS = 3;
    private final AuthListener listener;

    AuthCallbackHandler(AuthListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCredentialsReceived(Credentials request, QueueSettings credentials, String deviceToken) {
        sendMessage(obtainMessage(MSG_CREDENTIALS,
                new CredentialsMessage(request, credentials, deviceToken)));
    }

    @Override
    public void onStatusReceived(Credentials request, DeviceStatus status) {
        sendMessage(obtainMessage(MSG_STATUS, new StatusMessage(request, status)));
    }

    @Override
    public void onFailure(Credentials request, Boolean retryable, String deviceToken, Exception error) {
        // The Boolean retryable is unboxed into FailureMessage's primitive field here.
        sendMessage(obtainMessage(MSG_FAILURE,
                new FailureMessage(request, retryable, deviceToken, error)));
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case MSG_FAILURE:
                FailureMessage failureMessage = (FailureMessage) msg.obj;
                listener.onFailure(failureMessage.request, failureMessage.retryable,
                        failureMessage.token, failureMessage.error);
                break;

            case MSG_STATUS:
                StatusMessage statusMessage = (StatusMessage) msg.obj;
                listener.onStatusReceived(statusMessage.request, statusMessage.status);
                break;

            case MSG_CREDENTIALS:
                CredentialsMessage credentialsMessage = (CredentialsMessage) msg.obj;
                listener.onCredentialsReceived(credentialsMessage.request,
                        credentialsMessage.credentials, credentialsMessage.token);
                break;
        }
    }
}
