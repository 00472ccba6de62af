/*
 * Immutable carrier for onFailure's arguments between AuthCallbackHandler's sending and handling
 * sides; retryable is a primitive, so the Boolean passed in is unboxed.
 */
package com.alberia.auth;

import com.alberia.coms.request.Credentials;

/**
 * Wraps failure response for UI thread
 */
class FailureMessage {
    final Credentials request;
    final boolean retryable;
    final String token;
    final Exception error;

    FailureMessage(Credentials request, boolean retryable, String token, Exception error) {
        this.request = request;
        this.retryable = retryable;
        this.token = token;
        this.error = error;
    }
}
