/*
 * Builds and saves a page request in the background from one PageRequestParams, then queues it on
 * the account's message sender. Back on the UI thread it hands the result to PageListController
 * and finishes the activity. Recipients, their delivery statuses, attachments and the request are
 * all saved while this code holds the database object's lock. Attachments come from the activity's
 * attachments map, not from the params.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.os.AsyncTask;

import com.alberia.coms.OutgoingMessage;
import com.alberia.coms.PageSendEvent;
import com.alberia.coms.PageSendRequest;
import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.coms.request.MessageIds;
import com.alberia.coms.request.Session;
import com.alberia.db.item.PageRequest;
import com.alberia.db.item.PageUserRecipient;
import com.alberia.db.item.PageUserRecipientStatus;
import com.alberia.db.item.RecipientStatus;
import com.alberia.db.item.Requirement;
import com.alberia.db.item.UploadAttachment;
import com.alberia.db.item.UploadStatus;
import com.alberia.util.MimeTypes;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.actionbar.PageListController;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class SendPageTask
extends AsyncTask<PageRequestParams, Void, PageRequest>
{
	final SendPageActivity activity;

	SendPageTask(final SendPageActivity activity)
	{
		this.activity = activity;
	}

	@Override
	protected PageRequest doInBackground(final PageRequestParams... args)
	{
		// AsyncTask runs this off the UI thread and passes the result to onPostExecute.
		return createPageRequest(args);
	}
	
	/**
	 * Recipients that populateExisting reports as not matched are saved here; the others are left
	 * as populateExisting filled them.
	 */
	private void prepareRecipients(final List<PageUserRecipient> recipients)
	{
		for (final PageUserRecipient recipient : recipients)
		{
			if (!PageUserRecipient.populateExisting(recipient))
			{
				recipient.save();
			}
		}
	}
	
	protected PageRequest createPageRequest(final PageRequestParams... args)
	{
		PageRequest pageRequest = null;
		// Only the first argument is used, and calling with none throws
		// ArrayIndexOutOfBoundsException.
		final PageRequestParams params = args[0];
		
		try
		{
			final AccountSession account;
			// If an ItemNotFoundException is thrown here, the catch below returns null before
			// anything has been saved.
			account = Zipit.getInstance().getAccountManager().getById(params.accountId);

			// Locks the shared database object so that the recipient, status, attachment and
			// request saves run as one block against other code that locks the same object.
			synchronized (Zipit.getInstance().getDatabase())
			{
				prepareRecipients(params.recipients);

				final List<PageUserRecipientStatus> recipientStatuses =
						new LinkedList<PageUserRecipientStatus>();

				for (final com.alberia.db.item.PageUserRecipient recipient : params.recipients)
				{
					final PageUserRecipientStatus recipientStatus =
							new PageUserRecipientStatus();
					
					// Creates one status per recipient, in recipient order, each starting as
					// SENDING.
					recipientStatus.setRecipientId(recipient.getItemId());
					recipientStatus.setDeliveredStatus(RecipientStatus.SENDING);
					recipientStatus.save();
					recipientStatuses.add(recipientStatus);
				}

				pageRequest = new PageRequest();
				pageRequest.setAccountId(params.accountId);
				pageRequest.setBatchId(MessageIds.forRequest(account));
				// For example, optional true gives Requirement.OPTIONAL and false gives
				// Requirement.DENIED.
				pageRequest.setCustomResponseType(params.optional ? Requirement.OPTIONAL :Requirement.DENIED);
				pageRequest.setExpirationMinutes(params.groupId);
				
				final List<UploadAttachment> attachments = 
						new LinkedList<UploadAttachment>();
				
				// Each attachment shares the request's batch id, takes the map key as its
				// filename, and stores the file's absolute path.
				for (final Map.Entry<String, File> entry : activity.attachments.entrySet())
				{
					UploadAttachment attachment = new UploadAttachment();
					attachment.setBatchId(pageRequest.getBatchId());
					attachment.setFilename(entry.getKey());
					attachment.setPath( entry.getValue().getAbsolutePath() );
					try 
					{
						final String mimeType = 
							      MimeTypes.getMimeType( entry.getValue().getAbsolutePath() );
						// An unknown type is stored as an empty string; an IOException marks the
						// attachment ERROR, but it is still saved and passed on with the request.
						attachment.setContentType( mimeType != null ? 
								mimeType : "" );
					}
					catch (IOException e) 
					{
						attachment.setStatus(UploadStatus.ERROR);
					}
					attachment.save();
					
					attachments.add(attachment);
				}
				
				pageRequest.setOptions(params.responseOptions.getOptions());
				pageRequest.setPriority(params.sender);
				pageRequest.setInserted(new Date());
				pageRequest.setText(params.priority);
				pageRequest.setRecipientStatuses(recipientStatuses);
				pageRequest.setRecipients(params.recipients);
				pageRequest.setGroups(params.phoneNumbers);
				pageRequest.setSubject("Android Page");
				pageRequest.setWorkflow(params.description == null ? "" : params.description);
				
				// A non-empty messageText becomes the conversation id, while null or empty gets an
				// id from MessageIds.forRequest, in a call separate from the batch id call.
				if (params.messageText != null && params.messageText.length() > 0)
				{
					pageRequest.setConversationId(params.messageText);
				}
				else
				{
					pageRequest.setConversationId(MessageIds.forRequest(account));
				}
				pageRequest.save();

				// The send is handed to the account's message sender while the database lock is
				// still held.
				final OutgoingMessage message = new OutgoingMessage(account,
						Session.getOrCreate(account));
				final PageSendRequest request = new PageSendRequest();
				request.pageRequest = pageRequest;
				request.attachments = attachments;
				final PageSendEvent event = new PageSendEvent(message, request);
				account.getMessageSender().handle(event);
			}
		}
		catch (final ItemNotFoundException e)
		{
			// The failure is logged and null is returned, and onPostExecute still passes that null
			// on.
			SendPageActivity.log.error(e.getMessage(), e);
			pageRequest = null;
		}

		return pageRequest;
	}

	@Override
	protected void onPostExecute(final PageRequest pageRequest)
	{
		handleRequest(pageRequest);
	}

	/**
	 * Runs on the UI thread, where pageRequest is null when the account lookup failed; the
	 * activity finishes in both cases.
	 */
	protected void handleRequest(final PageRequest pageRequest)
	{
		PageListController.sendShowPageRequest(pageRequest);
		activity.finish();
	}
}
