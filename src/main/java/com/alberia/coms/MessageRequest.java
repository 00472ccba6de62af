package com.alberia.coms;

/**
 * Pairs a session with message data. The payload is the data, and the job is the session.
 */
public class MessageRequest implements Request<Job, Object> {

    private final MessageData data;

    private final Session session;

    @Override
    public Object getPayload() {
        return this.getData();
    }

    @Override
    public Job getJob() {
        return this.getSession();
    }

    public MessageRequest(Session session, MessageData data) {
        this.session = session;
        this.data = data;
    }

    public Session getSession() {
        return this.session;
    }

    public MessageData getData() {
        return this.data;
    }

}
