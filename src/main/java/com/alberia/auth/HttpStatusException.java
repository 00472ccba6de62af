/*
 * Carries a non-200 HTTP code, with the response body as its message, so AuthResultHandler can
 * branch on the code. Equality and hashing both use the message and the status code, which keeps
 * them consistent. The instanceof test also rejects null, and HashCodeBuilder takes odd seeds such
 * as 3 and 7.
 */
package com.alberia.auth;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class HttpStatusException extends Exception {
    private final int statusCode;
    public HttpStatusException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(3, 7).append(getMessage()).append(getStatusCode()).toHashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof HttpStatusException)) {
            return false;
        }
        if (o == this) {
            return true;
        }
        HttpStatusException rhs = (HttpStatusException) o;
        return new EqualsBuilder().
                append(this.getMessage(), rhs.getMessage()).
                append(statusCode, rhs.statusCode).
                isEquals();
    }
}
