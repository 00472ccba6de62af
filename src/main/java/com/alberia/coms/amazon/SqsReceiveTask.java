/*
 * Polls an account's SQS queue on the serial task queue, one PollRequest at a time. start enqueues
 * the request, and doRequest hands it to pollQueue. pollQueue long-polls for up to ten messages,
 * passes them to the account, deletes them in one batch and returns how many arrived;
 * SqsPollListener uses that count to time the next poll. The wake lock is released in pollQueue's
 * finally block or in onFlush.
 */
package com.alberia.coms.amazon;

import android.os.PowerManager;

import com.amazonaws.services.sqs.AmazonSQSClient;
import com.amazonaws.services.sqs.model.DeleteMessageBatchRequest;
import com.amazonaws.services.sqs.model.DeleteMessageBatchRequestEntry;
import com.amazonaws.services.sqs.model.Message;
import com.amazonaws.services.sqs.model.ReceiveMessageRequest;
import com.amazonaws.services.sqs.model.ReceiveMessageResult;
import com.alberia.coms.MessageService;
import com.alberia.coms.items.AccountSession;
import com.alberia.util.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SqsReceiveTask extends RequestTask {
	private static final Logger LOG = Logger.getLogger(SqsReceiveTask.class);

	/**
	 * Ten is the most SQS returns per receive and accepts per batch delete.
	 */
	public static final int MAX_MESSAGES = 10;
	/**
	 * Twenty seconds is the longest SQS long-poll wait; an empty queue holds the call open that
	 * long.
	 */
	private static final int WAIT_TIME_SECONDS = 20;
	
	public SqsReceiveTask(SuccessCallback callback,
			ErrorCallback errorCallback, TaskExecutor executor) {
		super(callback, errorCallback, executor);
	}
	
	public void start(AccountSession account, PowerManager.WakeLock wakeLock) {
		enqueue(new PollRequest(account, wakeLock));
	}

	protected Integer pollQueue(PollRequest request) {
		try {
			AccountSession account = request.account;
			String queueUrl = account.getQueueUrl();
			AmazonSQSClient sqs = account.getSqsClient();
			
			LOG.debug("Polling " + queueUrl);
			List<Message> messages = receiveMessages(queueUrl, sqs);
			MessageService.onMessagesReceived();
			
			// Deleting after handling means that if handleMessages throws, the messages stay
			// queued and reappear after their visibility timeout.
			account.handleMessages(messages);
			
			if (messages.size() > 0) {
				LOG.debug("Deleting " + messages.size() + " messages");
				deleteMessages(queueUrl, sqs, messages);
			}
			
			return messages.size();
		} finally {
			// Runs on success and on any exception, before the Result reaches a callback.
			request.wakeLock.release();
		}
	}
	
	@Override
	protected void onFlush(Object request) {
		releaseLock((PollRequest) request);
	}
	
	protected void releaseLock(PollRequest request) {
		request.wakeLock.release();
	}

	@Override
	protected Object doRequest(Object request) {
		return pollQueue((PollRequest) request);
	}

	private List<Message> receiveMessages(String queueUrl,
			AmazonSQSClient sqs) {
		ReceiveMessageRequest request = new ReceiveMessageRequest(queueUrl);
        request.setMaxNumberOfMessages(MAX_MESSAGES);
        request.setWaitTimeSeconds(WAIT_TIME_SECONDS);
        
		ReceiveMessageResult result = sqs.receiveMessage(request);
		List<Message> messages = result.getMessages();
		return messages;
	}

	private void deleteMessages(String queueUrl, AmazonSQSClient sqs,
			List<Message> messages) {
        List<DeleteMessageBatchRequestEntry> deleteMessageRequests =
        		new ArrayList<DeleteMessageBatchRequestEntry>();
        // Entry ids need only be unique within one batch, so the index serves: "0" to "9" for ten
        // messages.
        for (int i = 0; i < messages.size(); i++) {
        	deleteMessageRequests.add(
        			new DeleteMessageBatchRequestEntry(String.valueOf(i),
        					messages.get(i).getReceiptHandle()));
        }
        sqs.deleteMessageBatch(
        		new DeleteMessageBatchRequest(queueUrl, deleteMessageRequests));
	}
}
