/*
 * Immutable carrier for onStatusReceived's arguments, passed as Message.obj and unpacked by
 * AuthCallbackHandler.handleMessage.
 */
package com.alberia.auth;

import com.alberia.auth.response.DeviceStatus;
import com.alberia.coms.request.Credentials;

/**
 * Wraps pending status response for UI thread
 */
class StatusMessage {
    final Credentials request;
    final DeviceStatus status;

    StatusMessage(Credentials request, DeviceStatus status) {
        this.request = request;
        this.status = status;
    }
}
