/*
 * Raised when the server returns no credentials within the polling limit; mapped to
 * SERVER_FAILURE.
 */
package com.alberia.auth;

public class ServerException extends Exception {
    public ServerException(String message) {
        super(message);
    }
}
