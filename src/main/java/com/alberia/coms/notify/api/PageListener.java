/*
 * Callbacks for paging state, page settings, recipients, page lifecycle and Message2 changes, each
 * tied to the account session passed first. PageHandler implements every method by queuing an
 * event object and later calling the matching on* hook. It renames pageSettingsChanged's arguments
 * and delivers pageResponded as a page change.
 */
package com.alberia.coms.notify.api;

import com.alberia.coms.items.AccountSession;
import com.alberia.db.item.Message2;
import com.alberia.db.item.Page;
import com.alberia.db.item.PageRequest;
import com.alberia.db.item.PageUserRecipient;

import java.util.List;

public interface PageListener extends BaseListener {
	public void pagingEnabledChanged(final AccountSession session, final boolean enabled);
	public void pageCountChanged(final AccountSession session, final int total);
	
	public void pageSettingsChanged(final AccountSession session,
			final String phone, final boolean useSync, List<String> emails, List<String> sms);
	public void recipientsChanged(final AccountSession session, final String messageId, List<PageUserRecipient> recipients);
	public void recipientsUpdated(final AccountSession session, List<PageUserRecipient> result);
	/**
	 * PageHandler hands file and fileSize back to onPageRequested as its pageId and userId
	 * parameters.
	 */
	public void pageRequested(AccountSession session, PageRequest req, final String file, final String fileSize);

	public void pageResponded(final AccountSession session, final String jid, final String messageId);
	public void pageRead(final AccountSession session, final String pageMessageId);
	public void pageDeleted(final AccountSession session, final String pageMessageId);

	public void messageUpdated(AccountSession accountSession, Message2 msg);
	public void messageInserted(AccountSession accountSession, Message2 msg);
	public void messageStatusChanged(AccountSession accountSession, Message2 msg);

	public void pageChanged(final AccountSession session, final String accountId, final String messageId);
	public void pageReceived(final AccountSession session, Page page);
	public void pagesListed(AccountSession accountSession, List<String> result);
}
