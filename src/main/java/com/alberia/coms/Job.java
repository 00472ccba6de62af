/*
 * A runnable unit of work with an id and a result of type C.
 */
package com.alberia.coms;

public interface Job<C> {

    public String getId();

    public void run();

    public C getResult();

}
