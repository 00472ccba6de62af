package com.alberia.coms.rest;

import java.io.IOException;

/**
 * An attachment PUT to S3 came back with a non-2xx status.
 */
public class S3PutException extends IOException {
    public S3PutException(String message) {
        super(message);
    }
}
