/*
 * Callbacks delivering contact, address-book, flag, status and text updates, each tied to the
 * account session passed first.
 */
package com.alberia.coms.notify.api;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.notify.model.MessageBatch;
import com.alberia.db.item.AddressBook;
import com.alberia.db.item.Contact;

public interface ContactListener extends BaseListener {
	public void onFlags(AccountSession account, boolean enabled, boolean active);
	/**
	 * Status updates arrive together as one MessageBatch, whose list may hold BaseMessage
	 * subclasses such as IntMessage or StringValueMessage.
	 */
	public void onPageStatus(AccountSession accountSession, MessageBatch batch);
	public void onAddressBook(AccountSession accountSession, AddressBook addressBook, String jid);
	
	public void onContact(AccountSession accountSession, Contact contact, String jid);
	public void onText(AccountSession accountSession, String key);

	public void onPair(AccountSession accountSession, String messageId, String messageText);
	public void onPairAlt(AccountSession accountSession, String jid, String subscriptionId);
	public void onTitle(AccountSession accountSession, String jid);
	public void onRecipients(AccountSession accountSession, String jid, String accountId);
	public void onBody(AccountSession accountSession, String groupId, String accountId);
}
