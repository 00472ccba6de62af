package com.alberia.coms.amazon;

import com.amazonaws.services.sqs.model.Message;
import com.alberia.coms.MessageHandler;
import com.alberia.coms.XmlResponseParser;
import com.alberia.coms.items.AccountSession;
import com.alberia.bus.EventDispatcher;
import com.alberia.util.SerialTaskQueue;
import com.alberia.util.TaskExecutor;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Parses and handles batches of Amazon SQS messages
 * ({@link com.alberia.coms.amazon.SqsMessageBatch}) on a {@link SerialTaskQueue}.
 */
public class SqsMessageProcessor extends SerialTaskQueue<SqsMessageBatch, Void> {

    private static final Logger LOG = Logger.getLogger(SqsMessageProcessor.class);

    private final EventDispatcher notifier;

    public SqsMessageProcessor(TaskExecutor executor, EventDispatcher notifier) {
        super(executor);
        this.notifier = notifier;
    }

    @Override
    protected Void doWork(SqsMessageBatch batch) {

        // Messages are handled in order. One that fails to parse or handle is logged and skipped,
        // and the rest of the batch continues.
        for (Message message : batch.messages) {
            try {

                Object parsed = XmlResponseParser.parseXml(batch.account, message.getBody());

                MessageHandler.handleMessage(batch.account, parsed, notifier);
            } catch (Exception e) {
                LOG.error("Unable to parse message", e);
            }
        }

        return null;
    }

    @Override
    protected void onResult(Void result) {
    }

    /**
     * Sends messages to the queue for consumption
     * @param account account the messages belong to
     * @param messages data to process
     */
    public void enqueue(AccountSession account, List<Message> messages) {

        // A new batch per call. The list is stored as given, so it should not change after
        // enqueueing.
        SqsMessageBatch batch = new SqsMessageBatch();
        batch.account = account;
        batch.messages = messages;
        enqueue(batch);
    }
}
