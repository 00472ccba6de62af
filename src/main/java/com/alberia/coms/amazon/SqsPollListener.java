/*
 * Reacts to the outcome of one SQS poll by scheduling the next poll for the same account. On
 * success it enables the backoff, records a clean attempt, stops the current poll and picks a
 * delay from the message count and remaining expiry time. On failure it records an error attempt
 * and retries only for auth, missing-queue or client errors; the first two retry only while the
 * backoff allows it. After cancel, both callbacks do nothing.
 */
package com.alberia.coms.amazon;

import android.os.SystemClock;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.sqs.model.QueueDoesNotExistException;
import com.alberia.coms.ConnectivityWatcher;
import com.alberia.coms.items.AccountSession;
import com.alberia.zipitnowmessaging.Zipit;

import java.text.DecimalFormat;

import org.apache.log4j.Logger;

public class SqsPollListener implements ErrorCallback, SuccessCallback<Integer> {
	/**
	 * Every error branch that reschedules waits these 5 seconds.
	 */
	private static final int ERROR_RETRY_DELAY_MS = 5 * 1000;
	private static final int EMPTY_POLL_DELAY_MS = 1000 * 10;
	private static final int LONG_POLL_DELAY_MS = 1000 * 60 * 60;
	private static final int HTTP_FORBIDDEN = 403;
	
	private static final Logger LOG = Logger.getLogger(SqsPollListener.class);
	private static final DecimalFormat SECONDS_FORMAT = new DecimalFormat("0.000");
	
	private final AccountSession account;
	private boolean cancelled;

	public SqsPollListener(AccountSession account) {
		super();
		this.account = account;
	}

	@Override
	public void onSuccess(Integer messageCount) {
		if (!cancelled) {
			PollBackoff.getInstance(account).enable();
			ConnectivityWatcher.onRequestSucceeded();
			
			LOG.debug("Received " + messageCount + " messages");
			SyncStateTracker.recordAttempt(account, false);
			account.stopPolling();
			
			int scheduleDelay;
			long expiryTimeRemaining = account.getExpiryTime() - SystemClock.elapsedRealtime();
			// Example: 3 messages gives 0 ms, so the queue drains at once; 0 messages with 30 s of
			// expiry left gives 10000 ms; 0 messages after expiry gives 3600000 ms, one hour.
			if (messageCount > 0) {
				scheduleDelay = 0;
			} else if (expiryTimeRemaining > 0) {
				scheduleDelay = EMPTY_POLL_DELAY_MS;
			} else {
				scheduleDelay = LONG_POLL_DELAY_MS;
			}
			
			if (expiryTimeRemaining > 0) {
				LOG.debug("Need to poll for " + SECONDS_FORMAT.format(expiryTimeRemaining / 1000.0) +
						" more seconds");
			}
			
			LOG.debug("Delaying poll for " + SECONDS_FORMAT.format(scheduleDelay / 1000.0) +
					" seconds");
			SqsPollWakeup.schedulePollAfter(account, scheduleDelay);
		}
	}

	@Override
	public void onError(Exception error) {
		if (!cancelled) {
			account.stopPolling();
			SyncStateTracker.recordAttempt(account, true);
			
			PollBackoff backoff = PollBackoff.getInstance(account);
			
			if (error instanceof AmazonServiceException) {
	            AmazonServiceException ase = (AmazonServiceException) error;
	            LOG.error("Amazon error status code: " + ase.getStatusCode());
			}
			
			// Order matters: in the AWS SDK, QueueDoesNotExistException and every
			// AmazonServiceException are also AmazonClientExceptions, so the client test must come
			// last. An error matching none of the three schedules no further poll.
			if (isAuthError(error)) {
				// When recordFailure returns false, no retry is scheduled from here.
				if (backoff.recordFailure()) {
					LOG.debug("Retrying after auth error to be sure");
					SqsPollWakeup.schedulePollAfter(account, ERROR_RETRY_DELAY_MS);
				}
			} else if (isMissingQueueError(error)) {
				if (backoff.recordFailure()) {
					LOG.debug("Retrying after missing queue error to be sure");
					SqsPollWakeup.schedulePollAfter(account, ERROR_RETRY_DELAY_MS);
				}
			} else if (isClientError(error)) {
				SqsPollWakeup.schedulePollAfter(account, ERROR_RETRY_DELAY_MS);
				
				Zipit.getInstance().reportPoorConnectivity();
				ConnectivityWatcher.onRequestFailed();
				
				// Disabling here is the counterpart of the enable call on success.
				backoff.disable();
			}
		}
	}
	
	protected static boolean isAuthError(Exception error) {
		return (error instanceof AmazonServiceException) &&
                (((AmazonServiceException) error).getStatusCode() == HTTP_FORBIDDEN);
	}
	
	protected static boolean isMissingQueueError(Exception error) {
		return (error instanceof QueueDoesNotExistException);
	}
	
	protected static boolean isClientError(Exception error) {
		return (error instanceof AmazonClientException);
	}
	
	/**
	 * Only turns later callbacks into no-ops; a poll already scheduled is left in place.
	 */
	public void cancel() {
		cancelled = true;
	}
}
