package com.alberia.auth;

import org.apache.a.c.a.y;
import org.apache.a.c.a.z;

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
        return new z(3, 7).d(getMessage()).a(getStatusCode()).c();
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
        return new y().
                e(this.getMessage(), rhs.getMessage()).
                a(statusCode, rhs.statusCode).
                c();
    }
}
