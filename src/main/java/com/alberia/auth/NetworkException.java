/*
 * Wraps a failed HTTP call; the only failure type AuthResultHandler retries.
 */
package com.alberia.auth;

public class NetworkException extends Exception {
    public NetworkException(Throwable throwable) {
        super(throwable);
    }
}
