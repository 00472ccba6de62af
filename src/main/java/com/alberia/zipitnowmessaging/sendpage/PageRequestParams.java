/*
 * Holds, in final fields, the inputs for one page send, which SendPageTask.createPageRequest reads
 * on a background thread.
 */
package com.alberia.zipitnowmessaging.sendpage;

import com.alberia.db.item.PageUserRecipient;
import com.alberia.db.item.Priority;
import com.alberia.db.item.ResponseOptionSet;

import java.util.List;

class PageRequestParams
{
	final Long accountId;
	final boolean optional;
	final long groupId;
	final List<String> phoneNumbers;
	final List<PageUserRecipient> recipients;
	final Priority sender;
	final ResponseOptionSet responseOptions;
	final String priority;
	final String messageText;
	final String description;

	/**
	 * SendPageTask maps these fields as follows: groupId to expiration minutes, phoneNumbers to
	 * groups, sender to priority, priority to page text, messageText to conversation id,
	 * description to workflow, and optional to the custom response requirement.
	 */
	PageRequestParams(final long accountId, final boolean optional,
					  final long groupId, final List<String> phoneNumbers,
					  final List<PageUserRecipient> recipients,
					  final Priority sender, final ResponseOptionSet responseOptions,
					  final String priority, final String messageText, final String description)
	{
		// The long argument is boxed into the Long field.
		this.accountId = accountId;
		this.optional = optional;
		this.groupId = groupId;
		this.phoneNumbers = phoneNumbers;
		this.recipients = recipients;
		this.sender = sender;
		this.responseOptions = responseOptions;
		this.priority = priority;
		this.messageText = messageText;
		this.description = description;
	}
}
