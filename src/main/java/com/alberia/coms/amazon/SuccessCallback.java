/*
 * Receives a successful request's value, possibly null, from RequestTask.deliver.
 */
package com.alberia.coms.amazon;

public interface SuccessCallback<R> {
	public void onSuccess(R result);
}
