/*
 * Entry point for sending pages. A page without attachments goes straight to the session listener,
 * while a page with attachments becomes a PageSendTask that uploads them first. Tasks are kept in
 * activeSends and identified by batch id, so a second event for a batch already in progress is
 * dropped. Tasks remove themselves from the list when they finish. Both the manager and its tasks
 * lock activeSends, and tasks call showAttachError to post a notification when an attachment
 * fails.
 */
package com.alberia.coms;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.alberia.coms.callbacks.SessionListener;
import com.alberia.db.item.PageRequest;
import com.alberia.db.item.UploadAttachment;
import com.alberia.zipitnowmessaging.actionbar.MainActivity;
import com.alberia.zipitnowmessaging.palm.R;

import java.util.LinkedList;
import java.util.List;

public class PageSendManager implements Handler2<PageSendEvent> {
	static final org.apache.log4j.Logger log = org.apache.log4j.Logger
			.getLogger(PageSendManager.class);
	private final Context context;
	/**
	 * Shared with PageSendTask, which removes itself from this list. Every access is synchronized
	 * on the list.
	 */
	final List<PageSendTask> activeSends = new LinkedList<PageSendTask>();
	private final SessionListener client;
	private final AttachmentUploadHandler uploader;
	private final NotificationManager notificationManager;
	/**
	 * Incremented before each notify, so each error gets its own notification id, starting at 1,
	 * rather than replacing the previous notification.
	 */
	private int notificationCount;

	public PageSendManager(Context context, SessionListener client,
			AttachmentUploadHandler uploadHandler) {
		this.context = context;
		this.client = client;
		this.uploader = uploadHandler;
		this.notificationManager = ((NotificationManager) context
				.getSystemService("notification"));
	}

	/**
	 * Compares batch ids rather than object identity, because each event builds a new task object.
	 */
	private boolean isAlreadySending(PageSendTask pageSend) {
		synchronized (this.activeSends) {
			for (PageSendTask logRequest : this.activeSends) {
				if (logRequest.getRequestId().compareTo(pageSend.getRequestId()) == 0) {
					return true;
				}
			}
			return false;
		}
	}

	@Override
	public void handle(PageSendEvent event) {
		List<UploadAttachment> attachments = event.getRequest().attachments;
		PageRequest pageRequest = event.getRequest().pageRequest;
		// A null or empty attachment list sends the page immediately with null attachments, and no
		// task is tracked.
		if ((attachments == null) || (attachments.size() == 0)) {
			this.client.sendPage(event.getAccount().getMessage(),
					pageRequest, null);
		} else {
			PageSendTask task = new PageSendTask(this, pageRequest, attachments, this.client, event.getAccount(), this.uploader);
			// The check and the add run under one lock, so two events for the same batch cannot
			// both start uploads. The nested lock in isAlreadySending is reentrant.
			synchronized (this.activeSends) {
				if (!isAlreadySending(task)) {
					this.activeSends.add(task);
					// startUploads runs while the lock is held. If no attachment is waiting, it
					// sends the page and removes the task before the lock is released.
					task.startUploads();
				}
			}
		}
	}

	void showAttachError(String filename) {
		NotificationCompat.Builder notificationBuilder = buildErrorNotification();
		notificationBuilder.setContentTitle("Error sending page");
		notificationBuilder.setContentText("Cannot attach " + filename);
		this.notificationManager.notify(++this.notificationCount,
				notificationBuilder.getNotification());
	}

	/**
	 * Shared builder for error notifications. Each one is auto-cancelled when tapped and opens
	 * MainActivity.
	 */
	private NotificationCompat.Builder buildErrorNotification() {
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
				this.context).setSmallIcon(R.drawable.ic_notification);

		notificationBuilder.setAutoCancel(true);
		notificationBuilder.setDefaults(-1);

		Intent viewMessagesIntent = new Intent(this.context,
				MainActivity.class);
		viewMessagesIntent.setFlags(268468224);
		PendingIntent pendingViewMessagesIntent = PendingIntent.getActivity(
				this.context, 0, viewMessagesIntent, 0);
		notificationBuilder.setContentIntent(pendingViewMessagesIntent);

		return notificationBuilder;
	}
}
