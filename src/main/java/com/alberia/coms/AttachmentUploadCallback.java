/*
 * Receives the outcome of one attachment upload and reports it to the page send task that owns it.
 * A success is recorded with the returned upload info. If recording it throws an IOException, the
 * attachment is marked as an upload error instead.
 */
package com.alberia.coms;

import com.alberia.coms.request.AuthenticationException;
import com.alberia.db.item.UploadAttachment;

import java.io.IOException;

class AttachmentUploadCallback implements Callback2<AttachmentInfo> {
	private final UploadAttachment attachment;
	private final PageSendTask task;

	public AttachmentUploadCallback(UploadAttachment attachment,
			PageSendTask task) {
		this.attachment = attachment;
		this.task = task;
	}

	@Override
	public void onSuccess(AttachmentInfo info) {
		try {
			this.task.markUploaded(this.attachment, info);
		} catch (IOException e) {
			PageSendManager.log.error(e.getMessage(), e);
			try {
				this.task.markUploadError(this.attachment);
			} catch (IOException innerE) {
				PageSendManager.log.error(innerE.getMessage(), innerE);
			}
		}
	}

	@Override
	public void onError(Throwable t) {
		// An authentication failure goes to onUploadCancelled instead of markUploadError. The
		// attachment is therefore not set to ERROR, and the task's pending count is not lowered
		// here.
		if ((t instanceof AuthenticationException))
			this.task.onUploadCancelled(this.attachment);
		else
			try {
				this.task.markUploadError(this.attachment);
			} catch (IOException e) {
				PageSendManager.log.error(e.getMessage(), e);
			}
	}
}
