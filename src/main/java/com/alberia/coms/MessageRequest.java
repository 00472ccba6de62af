/*
 * Bundles an OutgoingMessage session with its MessageData; the session serves as the request's job
 * and the data as its payload.
 */
package com.alberia.coms;

public class MessageRequest implements Request<Job, Object> {

    private final MessageData data;

    private final OutgoingMessage session;

    @Override
    public Object getPayload() {
        return this.getData();
    }

    @Override
    public Job getJob() {
        return this.getSession();
    }

    public MessageRequest(OutgoingMessage session, MessageData data) {
        this.session = session;
        this.data = data;
    }

    public OutgoingMessage getSession() {
        return this.session;
    }

    public MessageData getData() {
        return this.data;
    }

}
