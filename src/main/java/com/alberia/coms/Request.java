/*
 * Pairs a job of type C with a payload of type P.
 */
package com.alberia.coms;

public interface Request<C extends Job, P> {

    public P getPayload();

    public C getJob();

}
