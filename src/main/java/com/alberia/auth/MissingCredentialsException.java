/*
 * Raised when a logon is requested without a password; mapped to MISSING_CREDENTIALS.
 */
package com.alberia.auth;

public class MissingCredentialsException extends Exception {
    public MissingCredentialsException(String message) {
        super(message);
    }
}
