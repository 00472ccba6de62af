/*
 * Exception for a message that cannot be built or parsed, carrying a reason and optionally the
 * underlying cause.
 */
package com.alberia.coms.request;

public class MessageException extends ComsException
{
    private static final long serialVersionUID = 1L;

    public MessageException(final String reason)
    {
        super(reason);
    }

    public MessageException(final String reason, final Throwable cause)
    {
        super(reason);
        this.initCause(cause);
    }

    /**
     * Reuses the wrapped exception's message as its own reason.
     */
    public MessageException(final Exception e)
    {
        super(e.getMessage());
        this.initCause(e);
    }
}
