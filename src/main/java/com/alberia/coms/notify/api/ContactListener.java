package com.alberia.coms.notify.api;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.notify.model.MessageBatch;
import com.alberia.db.item.AddressBook;
import com.alberia.db.item.Contact;

/**
 * Contact, address book, presence and sync-state changes for an account.
 */
public interface ContactListener extends BaseListener {
	public void syncStateChanged(AccountSession account, boolean enabled, boolean active);
	/**
	 * A MessageBatch delivers a whole set of messages in one call.
	 */
	public void batchReceived(AccountSession accountSession, MessageBatch batch);
	public void addressBookChanged(AccountSession accountSession, AddressBook addressBook, String jid);
	
	public void contactChanged(AccountSession accountSession, Contact contact, String jid);
	public void contactRemoved(AccountSession accountSession, String key);

	public void statusChanged(AccountSession accountSession, String messageId, String messageText);
	public void presenceChanged(AccountSession accountSession, String jid, String subscriptionId);
	public void contactDeleted(AccountSession accountSession, String jid);
	public void contactUpdated(AccountSession accountSession, String jid, String accountId);
	public void groupChanged(AccountSession accountSession, String groupId, String accountId);
}
