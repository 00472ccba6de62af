/*
 * Uploads the waiting attachments of one message and sends the message once every upload has
 * finished. start queues each WAITING item with the upload handler, giving it an UploadCallback,
 * and counts it in pendingCount. That callback then calls onUploadComplete, onItemFailed or
 * onItemCancelled. pendingCount is guarded by the items lock and the owner's jobs list by its own
 * lock. Once the job sends or fails it removes itself from that list, so the dispatcher accepts
 * the same batch id again.
 */
package com.alberia.coms;

import com.alberia.coms.items.AccountSession;
import com.alberia.db.item.Chatter;
import com.alberia.db.item.Message2;
import com.alberia.db.item.UploadAttachment;
import com.alberia.db.item.UploadStatus;
import com.alberia.bus.EventDispatcher;
import com.alberia.events.TokenHolder;

import java.io.File;
import java.io.IOException;
import java.util.List;

class MessageJob {

    private final Message2 message;

    final MessageDispatcher owner;

    private final Chatter recipient;

    private final String subject;

    private final List<UploadAttachment> items;

    /**
     * Number of uploads queued by start that have not completed; a failed item is never
     * subtracted, so a failure keeps it above zero.
     */
    private int pendingCount;

    private final OutgoingMessage connection;

    private final AttachmentUploadHandler uploader;

    private final boolean useAlternate;

    private final EventDispatcher eventBus;

    public MessageJob(MessageDispatcher owner,
                      boolean useAlternate,
                      Message2 message,
                      Chatter recipient,
                      String subject,
                      List<UploadAttachment> items,
                      OutgoingMessage connection,
                      AttachmentUploadHandler uploader,
                      EventDispatcher eventBus) {
        this.owner = owner;
        this.pendingCount = 0;
        this.useAlternate = useAlternate;
        this.message = message;
        this.recipient = recipient;
        this.items = items;
        this.connection = connection;
        this.uploader = uploader;
        this.subject = subject;
        this.eventBus = eventBus;
    }

    /**
     * The dispatcher treats two jobs with the same batch id as duplicates.
     */
    public String getId() {
        return this.message.getBatchId();
    }

    public void start() {
        // Holding the items lock across the whole loop means an upload finishing on another thread
        // cannot decrement the count until every waiting item has been counted. Items in any other
        // status are skipped, so if none is waiting the message is sent at once.
        synchronized (this.items) {
            for (UploadAttachment i : this.items) {
                if (i.getStatus() == UploadStatus.WAITING) {
                    UploadCallback callback = new UploadCallback(i, this);
                    AccountSession account = this.connection.getMessage();
                    this.uploader.queueAttachment(account, i.getPath(), i.getContentType(), callback, i.getId(), i.getEncKey(), i.getIv());
                    pendingCount += 1;
                }
            }

            if (pendingCount == 0) {
                sendAndLeave();
            }
        }
    }

    protected void onUploadComplete(UploadAttachment item, AttachmentInfo attachment) throws IOException {

        // The local copy is deleted before the item is updated; if that delete fails, the
        // exception reaches UploadCallback, which treats the item as failed.
        File source = new File(item.getPath());
        if (source.exists()) {
            if (!source.delete()) {
                throw new IOException("Unable to delete uploaded attachment");
            }
        }

        item.setPath(attachment.getPath());
        item.setStatus(UploadStatus.UPLOADED);
        item.setId(attachment.getId());
        item.setEncKey(attachment.getEncKey());
        item.setIv(attachment.getIv());
        item.save();

        synchronized (this.items) {
            this.pendingCount -= 1;

            if (this.pendingCount == 0) {

                // File.delete removes a directory only when it is empty, so if the last item's
                // folder still holds files this step throws and the message is not sent.
                File srcDir = source.getParentFile();
                if (srcDir.exists()) {
                    if (!srcDir.delete()) {
                        throw new IOException("Unable to delete uploaded attachment");
                    }
                }

                // The send happens only once, when the final upload brings the count to zero, and
                // the job then leaves the dispatcher's list, as in start().
                sendAndLeave();
            }
        }
    }

    private void sendAndLeave() {
        // Sending and removal happen under the jobs lock, so the dispatcher cannot find the job
        // still listed after its message went out.
        synchronized (this.owner.jobs) {
            if (useAlternate) {
                this.owner.sink.sendGroupMessage(this.connection.getMessage(), this.message, this.subject, this.items);
            } else {
                this.owner.sink.sendMessage(this.connection.getMessage(), this.message, this.recipient, this.items);
            }
            this.owner.jobs.remove(this);
        }
    }

    /**
     * An authentication error leaves the item, the count and the job's place in the list
     * unchanged; it only runs the session's job again.
     */
    protected void onItemCancelled(UploadAttachment item) {

        this.connection.run();

    }

    /**
     * One failed item marks both the item and the whole message as errored. The count is not
     * decreased, so this job does not send the message, and it leaves the dispatcher's list. The
     * user is notified, and the message id is posted on the event bus.
     */
    protected void onItemFailed(UploadAttachment item) throws IOException {

        item.setStatus(UploadStatus.ERROR);
        item.save();

        // item.getPath() is unchanged at this point, so the same path names both the deleted file
        // and the attachment in the notification.
        File source = new File(item.getPath());
        if (source.exists()) {
            if (!source.delete()) {
                throw new IOException("Unable to delete uploaded attachment");
            }
        }

        this.message.setError(true);
        this.message.save();
        this.owner.notifyAttachmentError((new File(item.getPath())).getName());

        this.eventBus.post(new TokenHolder(this.message.getMessageId()));

        synchronized (this.owner.jobs) {
            this.owner.jobs.remove(this);
        }
    }

}
