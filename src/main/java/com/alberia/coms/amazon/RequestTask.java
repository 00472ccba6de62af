/*
 * Runs a request of type P on a SerialTaskQueue and reports its outcome to two optional callbacks.
 * doWork casts the queued message to P and calls execute. execute times the subclass's doRequest
 * and stores either its value or any thrown Exception in a Result. onResult casts its message back
 * to Result and hands it to deliver, which picks the success or error callback.
 */
package com.alberia.coms.amazon;

import com.alberia.util.SerialTaskQueue;
import com.alberia.util.TaskExecutor;

import java.text.DecimalFormat;

import org.apache.log4j.Logger;

public abstract class RequestTask<P, R> extends SerialTaskQueue {
	private static final Logger LOG = Logger.getLogger(RequestTask.class);
	private static final DecimalFormat SECONDS_FORMAT = new DecimalFormat("0.000");
	
	private final SuccessCallback<R> successCallback;
	private final ErrorCallback errorCallback;
	
	public RequestTask(SuccessCallback<R> callback,
			ErrorCallback errorCallback, TaskExecutor executor) {
		super(executor);
		this.successCallback = callback;
		this.errorCallback = errorCallback;
	}
	
	@Override
	protected Result<R> doWork(Object message) {
		return execute((P) message);
	}
	
	@Override
	protected void onResult(Object message) {
		deliver((Result<R>) message);
	}
	
	/**
	 * On failure value stays null and elapsed time is not logged, only the exception.
	 */
	protected Result<R> execute(P request) {
		Result<R> result = new Result<R>();
		try {
			long startTimeMs = System.currentTimeMillis();
			result.value = doRequest(request);
			double elapsedTime = (System.currentTimeMillis() - startTimeMs) / 1000.0;
			LOG.debug("Request took " + SECONDS_FORMAT.format(elapsedTime) + "s");
		} catch (Exception e) {
			LOG.error("Unable to complete request", e);
			result.error = e;
		}
		return result;
	}
	
	protected abstract R doRequest(P request);

	/**
	 * A null error counts as success even when value is null, and a null callback silently drops
	 * that outcome.
	 */
	protected void deliver(Result<R> result) {
		if (result.error == null) {
			if (successCallback != null) {
				successCallback.onSuccess(result.value);
			}
		} else if (errorCallback != null) {
			errorCallback.onError(result.error);
		}
	}
}
