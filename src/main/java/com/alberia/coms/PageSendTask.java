/*
 * Tracks the attachment uploads for one page and sends the page once they have all finished.
 * startUploads queues each WAITING attachment and counts it. markUploaded and markUploadError each
 * lower that count, and when it reaches zero the task removes itself from the manager's
 * activeSends. The page is sent only if no upload failed. The count and the failure flag are
 * guarded by the attachments list's monitor, and activeSends is locked inside it.
 */
package com.alberia.coms;

import com.alberia.coms.callbacks.SessionListener;
import com.alberia.db.item.PageRequest;
import com.alberia.db.item.SendStatus;
import com.alberia.db.item.UploadAttachment;
import com.alberia.db.item.UploadStatus;

import java.io.File;
import java.io.IOException;
import java.util.List;

class PageSendTask {
	final PageSendManager manager;
	private final SessionListener client;
	private final PageRequest pageRequest;
	private final OutgoingMessage session;
	private final List<UploadAttachment> attachments;
	private final AttachmentUploadHandler uploader;
	/**
	 * Number of queued uploads not yet reported back. It reaches zero once every queued upload has
	 * either succeeded or been marked as an error.
	 */
	private int pendingCount;
	/**
	 * Set when any upload of this task fails; guarded by the attachments monitor.
	 */
	private boolean uploadFailed;

	public PageSendTask(PageSendManager manager, PageRequest pageRequest,
			List<UploadAttachment> attachments, SessionListener client,
			OutgoingMessage session, AttachmentUploadHandler uploader) {
		this.manager = manager;
		this.pendingCount = 0;
		this.pageRequest = pageRequest;
		this.attachments = attachments;
		this.client = client;
		this.session = session;
		this.uploader = uploader;
	}

	/**
	 * The batch id is the key the manager uses to spot a duplicate send.
	 */
	public String getRequestId() {
		return this.pageRequest.getBatchId();
	}

	public void startUploads() {
		synchronized (this.attachments) {
			for (UploadAttachment att : this.attachments) {
				// Only WAITING attachments are queued and counted. Attachments in any other status
				// go out with the page as they are.
				if (att.getStatus() == UploadStatus.WAITING) {
					AttachmentUploadCallback callback = new AttachmentUploadCallback(
							att, this);
					this.uploader.queueAttachment(
							this.session.getMessage(), att.getPath(),
							att.getContentType(), callback, att.getId(),
							att.getEncKey(), att.getIv());
					this.pendingCount += 1;
				}
			}
			// If no attachment was queued, the page is sent right away and the task is removed.
			// Otherwise the upload callbacks finish the task later.
			if (this.pendingCount == 0)
				synchronized (this.manager.activeSends) {
					this.client.sendPage(this.session.getMessage(),
							this.pageRequest, this.attachments);
					this.manager.activeSends.remove(this);
				}
		}
	}

	protected void markUploaded(UploadAttachment attachment,
			AttachmentInfo info) throws IOException {
		// The local file is deleted before the record is updated. If deletion fails, the
		// IOException leaves the attachment unchanged, and the callback then marks it as an error.
		File toDelete = new File(attachment.getPath());
		if ((toDelete.exists()) && (!toDelete.delete())) {
			throw new IOException("Unable to delete uploaded attachment");
		}

		// The local path is replaced by the uploaded path, and the server's id, key and iv are
		// stored with it.
		attachment.setPath(info.getPath());
		attachment.setStatus(UploadStatus.UPLOADED);
		attachment.setId(info.getId());
		attachment.setEncKey(info.getEncKey());
		attachment.setIv(info.getIv());
		attachment.save();

		synchronized (this.attachments) {
			this.pendingCount -= 1;
			if (this.pendingCount == 0) {
				// The parent of the last file to finish is removed. File.delete only removes an
				// empty directory, so a failure here is logged, not thrown.
				File parentDir = toDelete.getParentFile();
				if (!parentDir.delete()) {
					PageSendManager.log.error("Unable to delete " + parentDir);
				}
				synchronized (this.manager.activeSends) {
					// One failed upload stops the send for the whole page, but the task is still
					// removed from activeSends.
					if (!this.uploadFailed) {
						this.client.sendPage(this.session.getMessage(),
								this.pageRequest, this.attachments);
					}
					this.manager.activeSends.remove(this);
				}
			}
		}
	}

	/**
	 * Delegates to the outgoing message's run. The pending count is not lowered here.
	 */
	protected void onUploadCancelled(UploadAttachment attachment) {
		this.session.run();
	}

	protected void markUploadError(UploadAttachment attachment)
			throws IOException {
		attachment.setStatus(UploadStatus.ERROR);
		attachment.save();
		synchronized (this.attachments) {
			// The flag is set under the same lock before the count drops. A later markUploaded
			// that brings the count to zero therefore sees it and skips the send.
			this.uploadFailed = true;
			this.pendingCount -= 1;
			if (this.pendingCount == 0) {
				synchronized (this.manager.activeSends) {
					this.manager.activeSends.remove(this);
				}
			}
		}
		File origFile = new File(attachment.getPath());
		if ((origFile.exists()) && (!origFile.delete())) {
			throw new IOException("Unable to delete bad attachment");
		}
		// This is reached only after the local file has been deleted. If deletion throws, the page
		// status and the notification are both skipped.
		this.pageRequest.setStatus(SendStatus.ERROR);
		this.pageRequest.save();

		// Only the file name of the stored path appears in the notification text.
		File attachedFile = new File(attachment.getPath());
		String filename = attachedFile.getName();

		this.manager.showAttachError(filename);
	}
}
