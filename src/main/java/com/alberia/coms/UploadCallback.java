/*
 * Routes one attachment's upload outcome back to its MessageJob: success completes the item, an
 * authentication error cancels it, and any other error fails it.
 */
package com.alberia.coms;

import com.alberia.coms.request.AuthenticationException;
import com.alberia.db.item.UploadAttachment;

import java.io.IOException;

class UploadCallback implements Callback2<AttachmentInfo> {

    private final UploadAttachment item;

    private final MessageJob job;

    public UploadCallback(UploadAttachment item, MessageJob job) {
        this.item = item;
        this.job = job;
    }

    @Override
    public void onSuccess(AttachmentInfo attachment) {

        try {
            this.job.onUploadComplete(this.item, attachment);
        } catch (IOException ioe) {
            MessageDispatcher.LOG.error(ioe.getMessage(), ioe);
            try {
                this.job.onItemFailed(this.item);
            } catch (IOException inexplicable) {
                MessageDispatcher.LOG.error(inexplicable.getMessage(), inexplicable);
            }
        }

    }

    @Override
    public void onError(Throwable t) {
        if (t instanceof AuthenticationException) {
            this.job.onItemCancelled(this.item);
        } else {
            try {
                this.job.onItemFailed(this.item);
            } catch (IOException ioe) {
                MessageDispatcher.LOG.error(ioe.getMessage(), ioe);
            }
        }
    }

}
