/*
 * Receives the exception of a failed request from RequestTask.deliver.
 */
package com.alberia.coms.amazon;

public interface ErrorCallback {
	public void onError(Exception exception);
}
