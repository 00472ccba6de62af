/*
 * Receives the outcome of an asynchronous operation: a result, or a failure.
 */
package com.alberia.coms;

public interface Callback2<R> {

    public void onSuccess(R result);

    public void onError(Throwable failure);

}
