package com.alberia.events;

/**
 * Bus event: an attachment of the message with this id failed.
 */
public class TokenHolder {
    public final String token;

    public TokenHolder(String token) {
        this.token = token;
    }
}
