package com.alberia.coms.amazon;

import com.amazonaws.services.sqs.model.Message;
import com.alberia.coms.items.AccountSession;

import java.util.List;

/**
 * Account and messages handed to SqsMessageProcessor.
 */
public class SqsMessageBatch {

    /**
     * Set by enqueue before submit and read in doWork.
     */
    public AccountSession account;
    public List<Message> messages;
}
