/*
 * Processes one request whose type is fixed by the implementing handler.
 */
package com.alberia.coms;

public interface Handler2<R extends Request<?, ?>> {

    public void handle(R request);

}
