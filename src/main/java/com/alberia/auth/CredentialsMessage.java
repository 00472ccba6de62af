/*
 * Immutable carrier for the arguments of onCredentialsReceived, sent as Message.obj by
 * AuthCallbackHandler and unpacked in its handleMessage.
 */
package com.alberia.auth;

import com.alberia.auth.response.QueueSettings;
import com.alberia.coms.request.Credentials;

/**
 * Wraps credentials response for UI thread
 */
class CredentialsMessage {
    final Credentials request;
    final QueueSettings credentials;
    final String token;

    CredentialsMessage(Credentials request, QueueSettings credentials, String token) {
        this.request = request;
        this.credentials = credentials;
        this.token = token;
    }
}
