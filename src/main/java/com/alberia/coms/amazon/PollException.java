/*
 * Checked exception for a failed poll, carrying either a message or a cause.
 */
package com.alberia.coms.amazon;

/**
 * Unsuccessful attempt to poll.
 */
public class PollException extends Exception {

    public PollException(String msg) {
        super(msg);
    }

    public PollException(Exception e) {
        initCause(e);
    }
}
