/*
 * Handles message requests: a message without attachments goes straight to the SessionListener,
 * and one with attachments is wrapped in a MessageJob that uploads them first. Running jobs are
 * kept in the shared jobs list, which MessageJob also locks and leaves when it sends or fails.
 * While the first job for a batch id is still listed, a second request with the same batch id is
 * dropped. Attachment failures are reported through system notifications that open MainActivity.
 */
package com.alberia.coms;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.callbacks.SessionListener;
import com.alberia.db.item.Chatter;
import com.alberia.db.item.Message2;
import com.alberia.db.item.UploadAttachment;
import com.alberia.bus.EventDispatcher;
import com.alberia.zipitnowmessaging.actionbar.MainActivity;
import com.alberia.zipitnowmessaging.palm.R;

import java.util.LinkedList;
import java.util.List;

public class MessageDispatcher implements Handler2<MessageRequest> {

    static final org.apache.log4j.Logger LOG = org.apache.log4j.Logger.getLogger(MessageDispatcher.class);

    private final Context context;

    private final AttachmentUploadHandler config;

    private final NotificationManager notificationManager;

    /**
     * Incremented before each notify, so the first error uses id 1 and later errors add new
     * notifications instead of replacing earlier ones.
     */
    private int notificationId;

    final SessionListener sink;

    final List<MessageJob> jobs = new LinkedList<>();

    private final EventDispatcher eventBus;

    public MessageDispatcher(Context context,
                             SessionListener sink,
                             AttachmentUploadHandler config, EventDispatcher eventBus) {
        this.context = context;
        this.sink = sink;
        this.config = config;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.eventBus = eventBus;
    }

    /**
     * Matching is by job id, the message's batch id, not by object identity; callers already
     * holding the jobs lock re-enter it here.
     */
    private boolean containsJob(MessageJob job) {
        synchronized (jobs) {
            for (MessageJob current : jobs) {
                if (current.getId().compareTo(job.getId()) == 0) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public void handle(MessageRequest message) {

        AccountSession account = message.getSession().getMessage();
        List<UploadAttachment> items = message.getData().attachments;
        Message2 sms = message.getData().message;
        Chatter recipient = message.getData().recipient;
        String text = message.getData().text;
        boolean secondary = message.getData().secondary;

        // A null list also takes this path, and that null is passed on to the sink unchanged.
        if (items == null || items.size() == 0) {

            if (secondary) {
                sink.sendGroupMessage(account, sms, text, items);
            } else {
                sink.sendMessage(account, sms, recipient, items);
            }
        } else {
            MessageJob job = new MessageJob(this, secondary, sms, recipient, text, items, message.getSession(), config, eventBus);
            synchronized (jobs) {
                // Checking and adding happen under one lock, so two identical requests cannot both
                // start a job; start also runs inside that lock.
                if (!containsJob(job)) {
                    jobs.add(job);
                    job.start();
                }
            }
        }

    }

    void notifyAttachmentError(String fileName) {

        NotificationCompat.Builder b = createNotificationBuilder();

        b.setContentTitle("Error sending message");
        b.setContentText("Cannot attach " + fileName);

        this.notificationManager.notify(++this.notificationId, b.getNotification());

    }

    private NotificationCompat.Builder createNotificationBuilder() {

        NotificationCompat.Builder b = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_notification);
        b.setAutoCancel(true);
        b.setDefaults(Notification.DEFAULT_ALL);
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 and flags 0 give every notification from this class the same
        // PendingIntent.
        b.setContentIntent(PendingIntent.getActivity(context, 0, intent, 0));

        return b;
    }

}
