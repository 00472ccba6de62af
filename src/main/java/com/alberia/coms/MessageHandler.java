/*
 * Applies one polled server item for an account session to the local database and app state.
 * handleMessage is the only public entry point: it picks a private handler by the item's runtime
 * type, then acknowledges any Message2 that carries a request id; batches and markers take their
 * own short paths, and any other item throws PollException. Most handlers look rows up by a key
 * plus the account's item id, delete all matches when duplicates are found, and use a stored
 * version or index to drop stale updates before saving and notifying listeners. The page-request
 * handlers synchronize on the database object, so their read-modify-write of a request's recipient
 * and status lists does not interleave.
 */
package com.alberia.coms;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import com.alberia.coms.amazon.PollException;
import com.alberia.coms.callbacks.ContactBookListener;
import com.alberia.coms.callbacks.SessionListener;
import com.alberia.coms.account.EventHub;
import com.alberia.coms.notify.model.BaseMessage;
import com.alberia.coms.notify.model.MessageBatch;
import com.alberia.coms.items.AccountSession;
import com.alberia.coms.message.AltTextMessage;
import com.alberia.coms.message.BoolPairMessage;
import com.alberia.coms.message.ContactEntry;
import com.alberia.coms.message.ContactListMessage;
import com.alberia.coms.message.ContactMessage;
import com.alberia.coms.message.CountMessage;
import com.alberia.coms.message.DefaultTextMessage;
import com.alberia.coms.message.DefaultsMessage;
import com.alberia.coms.message.DetailedMessage;
import com.alberia.coms.message.EmptyDataMessage;
import com.alberia.coms.message.EmptyMessage;
import com.alberia.coms.message.FlagMessage;
import com.alberia.coms.message.IntMessage;
import com.alberia.coms.message.Marker;
import com.alberia.coms.message.Message2;
import com.alberia.coms.message.NamedMessage;
import com.alberia.coms.message.PageMessage;
import com.alberia.coms.message.QuadMessage;
import com.alberia.coms.message.RecipientStatusPair;
import com.alberia.coms.message.ScheduleMessage;
import com.alberia.coms.message.SectionsMessage;
import com.alberia.coms.message.SettingsMessage;
import com.alberia.coms.message.StringMessage;
import com.alberia.coms.message.TextMessage;
import com.alberia.coms.message.ValueMessage;
import com.alberia.coms.request.MessageIds;
import com.alberia.db.ItemDatabase;
import com.alberia.db.item.AddressBook;
import com.alberia.db.item.Chatter;
import com.alberia.db.item.ChatterType;
import com.alberia.db.item.Contact;
import com.alberia.db.item.Conversation;
import com.alberia.db.item.ConversationChatter;
import com.alberia.db.item.DownloadAttachment;
import com.alberia.db.item.Page;
import com.alberia.db.item.PageRequest;
import com.alberia.db.item.PageUserRecipient;
import com.alberia.db.item.PageUserRecipientStatus;
import com.alberia.db.item.RecipientStatus;
import com.alberia.db.item.ResponseAction;
import com.alberia.db.item.ResponseOptionSet;
import com.alberia.db.item.SubscriptionState;
import com.alberia.db.item.Workflow;
import com.alberia.db.query.ColumnFilter;
import com.alberia.db.query.LongCriterion;
import com.alberia.db.query.MatchCriterion;
import com.alberia.db.query.Operator;
import com.alberia.db.query.Query;
import com.alberia.events.Interval;
import com.alberia.events.ItemReference;
import com.alberia.bus.EventDispatcher;
import com.alberia.util.DeviceCheck;
import com.alberia.util.PurgeScheduler;
import com.alberia.util.StringUtils;
import com.alberia.zipitnowmessaging.AppSettings;
import com.alberia.zipitnowmessaging.Zipit;

import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds no instance state; every method is static and works on the AccountSession passed in.
 */
public class MessageHandler
{
	static final Logger LOG = Logger.getLogger(MessageHandler.class);
	
	/**
	 * Sender value that marks an incoming message as relayed through the SMS gateway;
	 * handleIncomingMessage matches it case-insensitively.
	 */
	private static final String SMS_GATEWAY_TYPE = "sms_gw";
	
	/**
	 * Handles an error reply for a contact: deletes every stored contact in this account whose
	 * username equals the message text, then reports that username through onPair. onPair fires
	 * even when no contact matched.
	 */
	private static void handleContactDeletion(AccountSession item, TextMessage message)
	{
		String mRoster = message.text;
		
		Query query = new Query<Contact>(Contact.class);
		ColumnFilter sessionNameMatch = new ColumnFilter("username", mRoster, Operator.EQUALS);
		query.add(sessionNameMatch);
		// item.getItemId() is the value stored in and matched against the accountId column
		// throughout this class.
		LongCriterion sessionIdMatch = new LongCriterion("accountId", item.getItemId(), Operator.EQUALS);
		query.add(sessionIdMatch);
		List<Contact> existing = Zipit.getInstance().getDatabase().findAll(query);
		
		// Deleting every match also clears duplicate rows for the same username.
		for (Contact contact : existing) {
			contact.delete();
		}
		
		EventHub.getInstance().getListener().onPair(item, mRoster, message.requestId);
	}
	
	/**
	 * Upserts a subscribed contact sent by the server. One stored match lends its item id and
	 * manual flag, so the save overwrites that row; several matches are all deleted and the
	 * contact is inserted fresh; no match inserts it. The save and the onContact callback happen
	 * only when the incoming version is higher than the stored one.
	 */
	private static void handleContactSubscribe(AccountSession item, ContactMessage message)
	{
		Contact contact = message.contact;
		contact.setAccount(item);
		
		String mRoster = contact.getUsername();
		
		Query query = new Query<Contact>(Contact.class);
		ColumnFilter sessionNameMatch = new ColumnFilter("username", mRoster, Operator.EQUALS);
		query.add(sessionNameMatch);
		LongCriterion sessionIdMatch = new LongCriterion("accountId", item.getItemId(), Operator.EQUALS);
		query.add(sessionIdMatch);
		List<Contact> existing = Zipit.getInstance().getDatabase().findAll(query);
		
		// -1 means no stored version. Example: stored version 3 with incoming 3 only logs "old";
		// incoming 4 saves. After duplicate cleanup the version stays -1, so any version of 0 or
		// more is inserted.
		int version = -1;
		
		if (existing.size() > 1) {
			LOG.error("Duplicate contacts in database! Cleaning");
			
			for (Contact existingContact : existing) {
				existingContact.delete();
			}
			
			LOG.debug("Inserting subscribed contact " + contact.getFullName());
		}
		else if (existing.size() == 1) {
			Contact savedContact = existing.get(0);
			// Copying the stored item id makes save update the existing row instead of inserting a
			// second one.
			contact.setItemId(savedContact.getItemId());
			
			// The stored manual-subscription flag replaces whatever the incoming contact carries,
			// so a local choice survives server updates and keeps the contact out of the group
			// cleanup passes.
			contact.setManualSubscription(savedContact.isManualSubscription());
			
			version = savedContact.getVersion();
			LOG.debug("Updating subscribed contact " + contact.getFullName());
			
		}
		else if (existing.size() == 0) {
			LOG.debug("Inserting new contact " + contact.getFullName());
		}
		
		if (contact.getVersion() > version) {
			contact.save();
			// Listeners hear about the contact only when it was saved.
			EventHub.getInstance().getListener().onContact(item, contact, message.requestId);
		}
		else {
			LOG.warn("Parsing old contact");
		}
	}
	
	/**
	 * Deletes the stored contact whose username is the message value. onPair fires when one or
	 * more rows were deleted; with no match it only logs a warning and sends no callback.
	 */
	private static void handleContactUnsubscribe(AccountSession item, StringMessage message)
	{
		String mRoster = message.value;
		
		Query query = new Query<Contact>(Contact.class);
		ColumnFilter sessionNameMatch = new ColumnFilter("username", mRoster, Operator.EQUALS);
		query.add(sessionNameMatch);
		LongCriterion sessionIdMatch = new LongCriterion("accountId", item.getItemId(), Operator.EQUALS);
		query.add(sessionIdMatch);
		List<Contact> existing = Zipit.getInstance().getDatabase().findAll(query);
		
		if (existing.size() > 1) {
			LOG.error("Duplicate contacts in database! Cleaning");
			
			for (Contact existingUser : existing) {
				existingUser.delete();
			}
			
			EventHub.getInstance().getListener().onPair(item, message.value, message.requestId);
		}
		else if (existing.size() == 1) {
			Contact savedUser = existing.get(0);
			savedUser.delete();

			LOG.debug("Unsubscribed from " + savedUser.getFullName());
												
			EventHub.getInstance().getListener().onPair(item, message.value, message.requestId);
		}
		else if (existing.size() == 0) {
			LOG.warn("Unsubscribed contact " + message.value + " does not belong in database");
		}
	}
	
	/**
	 * Stores the message text as the account's email domain.
	 */
	private static void applyDeviceSetting(AccountSession item, DefaultTextMessage message)
	{
		item.setEmailDomain(message.text);
	}
	
	/**
	 * Handles an error reply for a group: deletes this account's address books with the named
	 * group whose subscription status is not NONE, calling onPairAlt once per deleted book. With
	 * no match no callback is sent.
	 */
	private static void handleAddressBookError(AccountSession item,	AltTextMessage message)
	{
		String mGroup = message.text;
		
		Query query = new Query<AddressBook>(AddressBook.class);
		ColumnFilter sessionNameMatch = new ColumnFilter("name", mGroup, Operator.EQUALS);
		query.add(sessionNameMatch);
		LongCriterion sessionIdMatch = new LongCriterion("accountId", item.getItemId(), Operator.EQUALS);
		query.add(sessionIdMatch);
		// Rows whose status is NONE are never touched; handleGroupSubscribe and
		// handleGroupUnsubscribe use the same filter.
		LongCriterion subscriptionMatch = new LongCriterion("subscriptionstatus", Long.valueOf(SubscriptionState.NONE.getValue()), Operator.NOT_EQUAL);
		query.add(subscriptionMatch);
		List<AddressBook> existing = Zipit.getInstance().getDatabase().findAll(query);
				
		for (AddressBook book : existing) {
			book.delete();
			EventHub.getInstance().getListener().onPairAlt(item, book.getName(), message.requestId);
		}
	}
	
	/**
	 * Upserts a subscribed group with the same duplicate and version rules as
	 * handleContactSubscribe. Each entry is resolved to a contact id, possibly creating the
	 * contact, and the ids are stored on the book before it is saved. When an existing group was
	 * updated, contacts left in no group are asked to unsubscribe; onAddressBook then reports the
	 * book.
	 */
	private static void handleGroupSubscribe(AccountSession item, ContactListMessage message)
	{
		AddressBook book = message.addressBook;
		book.setAccountId(item.getItemId());
		
		Query query = new Query<AddressBook>(AddressBook.class);
		ColumnFilter sessionNameMatch = new ColumnFilter("name", book.getName(), Operator.EQUALS);
		query.add(sessionNameMatch);
		LongCriterion sessionIdMatch = new LongCriterion("accountId", item.getItemId(), Operator.EQUALS);
		query.add(sessionIdMatch);
		LongCriterion subscriptionMatch = new LongCriterion("subscriptionstatus", Long.valueOf(SubscriptionState.NONE.getValue()), Operator.NOT_EQUAL);
		query.add(subscriptionMatch);
		List<AddressBook> existing = Zipit.getInstance().getDatabase().findAll(query);
												
		int version = -1;
		
		if (existing.size() > 1) {
			LOG.error("Duplicate groups in database! Cleaning");
			
			for (AddressBook existingBook : existing) {
				existingBook.delete();
			}
			
			LOG.warn("Re-inserting subscribed group " + book.getName());
		}
		else if (existing.size() == 1) {
			AddressBook savedBook = existing.get(0);
			book.setItemId(savedBook.getItemId());
			version = savedBook.getVersion();
			
			LOG.debug("Updating subscribed group " + book.getName());
		}
		else if (existing.size() == 0) {
			LOG.warn("Inserting unknown subscribed group " + book.getName());
		}
		
		if (book.getVersion() > version) {
			// Ids keep the order of message.entries; findOrCreateContact saves any missing contact
			// first, so each id refers to a stored row before book.save.
			List<Long> ids = new ArrayList<Long>();
			for (ContactEntry entry : message.entries) {
				ids.add(findOrCreateContact(item, entry.name, entry.number, entry.label));
			}
			
			book.setContactIds(ids);
			book.save();
			
			// version is -1 both for a new group and after duplicate cleanup, so the unsubscribe
			// pass runs only when exactly one stored group was updated.
			if (version != -1) {
				// Unsubscribe contacts that are no longer in any group
				for (Contact contact : Zipit.getInstance().getDatabase().findAll(Contact.class)) {
					// Group names are read after book.save, so membership reflects the new contact
					// list. Manual and private contacts are kept even with no group.
					if (contact.getGroupNames().size() == 0) {
						if (!contact.isManualSubscription() && !contact.isPrivate()) {
							ContactBookListener listener = (ContactBookListener)EventHub.getInstance().getHandler();
							// Each unsubscribe gets a fresh request id from MessageIds.forRequest
							// rather than reusing the group message's id.
							listener.unsubscribeContact(item, contact.getUsername(), MessageIds.forRequest(item));
						}
					}
					
				}
			}
			
			EventHub.getInstance().getListener().onAddressBook(item, book, message.requestId);
			
		}
		else {
			LOG.warn("Parsing old group");
		}
	}
	
	/**
	 * Returns the item id of this account's contact that matches the username, creating one when
	 * none exists. With several matches the first returned row's id is used and nothing is
	 * created.
	 */
	private static long findOrCreateContact(AccountSession item, String roster, String name, String phone)
	{
		Query query = new Query<Contact>(Contact.class);
		MatchCriterion usernameMatch = new MatchCriterion("username", roster);
		query.add(usernameMatch);
		LongCriterion sessionIdMatch = new LongCriterion("accountId", item.getItemId(), Operator.EQUALS);
		query.add(sessionIdMatch);
		List<Contact> existing = Zipit.getInstance().getDatabase().findAll(query);
		
		Contact contact;
		
		if (existing.size() == 0) {
			contact = new Contact();
			contact.setAccount(item);
			contact.setUsername(roster);
			contact.setFirstName(name);
			contact.setCellphone(phone);
			// New contacts start as CACHED with manual subscription and private both off, which is
			// exactly what the group cleanup passes look for once the contact belongs to no group.
			contact.setSubscriptionStatus(SubscriptionState.CACHED);
			contact.setManualSubscription(false);
			contact.setPrivate(false);
			contact.save();
		}
		else {
			LOG.warn("Contact has already been subscribed to " + roster);
			contact = existing.get(0);
		}
		
		return contact.getItemId();
	}
	
	/**
	 * Deletes the named group, sending onPairAlt when one or more rows were deleted. Then,
	 * whatever the match count, contacts that belong to no group and are neither private nor
	 * manually subscribed are deleted locally, not sent an unsubscribe as in handleGroupSubscribe.
	 */
	private static void handleGroupUnsubscribe(AccountSession item, NamedMessage message)
	{
		Query query = new Query<AddressBook>(AddressBook.class);
		ColumnFilter sessionNameMatch = new ColumnFilter("name", message.name, Operator.EQUALS);
		query.add(sessionNameMatch);
		LongCriterion sessionIdMatch = new LongCriterion("accountId", item.getItemId(), Operator.EQUALS);
		query.add(sessionIdMatch);
		LongCriterion subscriptionMatch = new LongCriterion("subscriptionstatus", Long.valueOf(SubscriptionState.NONE.getValue()), Operator.NOT_EQUAL);
		query.add(subscriptionMatch);
		List<AddressBook> existing = Zipit.getInstance().getDatabase().findAll(query);
									
		if (existing.size() > 1) {
			LOG.error("Duplicate groups in database! Cleaning");
			
			for (AddressBook existingBook : existing) {
				existingBook.delete();
			}
			
			EventHub.getInstance().getListener().onPairAlt(item, message.name, message.requestId);
		}
		else if (existing.size() == 1) {
			AddressBook savedBook = existing.get(0);
			savedBook.delete();

			LOG.debug("Unsubscribed from " + savedBook.getName());
			
			EventHub.getInstance().getListener().onPairAlt(item, message.name, message.requestId);
		}
		else if (existing.size() == 0) { 
			LOG.warn("Unsubscribed group " + message.name + " does not belong in database");
		}
		
		// Remove contacts that are no longer in any group
		for (Contact contact : Zipit.getInstance().getDatabase().findAll(Contact.class)) {
			if (contact.getGroupNames().size() == 0) {
				if (!contact.isPrivate() && !contact.isManualSubscription()) {
					contact.delete();
				}
			}
		}
	}
	
	/**
	 * Acknowledges a request id to the server, sending the active network's type and extra info.
	 * With no active network it sends TYPE_DUMMY and an empty subtype. The wake lock, tagged with
	 * the request id, is acquired before the asynchronous call, so the device stays awake until
	 * WakeLockAckCallback runs.
	 */
	private static void sendAcknowledgement(AccountSession item, String requestId)
	{
		int networkType;
		String subType = "";
		
		ConnectivityManager connectivity = (ConnectivityManager) Zipit.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        
        if (info != null) {
        	networkType = info.getType();
        	
        	// defaultString turns a null extra-info value into an empty string, so the subtype
        	// sent is never null.
        	subType  = org.apache.commons.lang3.StringUtils.defaultString(info.getExtraInfo());
        }
        else {
        	networkType = ConnectivityManager.TYPE_DUMMY;
        }
		
		PowerManager power = (PowerManager) Zipit.getInstance().getSystemService(Context.POWER_SERVICE);
        WakeLock wakelock = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Acknowledgement lock: " + requestId);
		// The lock is handed to the acknowledgement callback
		wakelock.acquire();
		
		new Acknowledge(Zipit.getInstance().getHttpClient(), item).ackAsync(requestId, MessageService.getPresentTime(), networkType, subType, new WakeLockAckCallback(requestId, wakelock), null);
	}
	
	/**
	 * Records a delivery receipt. Here message.first is a batch id, second a username and third a
	 * first name. A stored chat message with that batch id is stamped delivered, reported, and its
	 * conversation refreshed through an Interval event. Otherwise the page request with that batch
	 * id in this account gets a delivered status for the named recipient; with no such request
	 * nothing changes.
	 */
	private static void handleBatchPageStatus(AccountSession item,	DefaultsMessage message, EventDispatcher dispatcher)
	{
	    long sessionId = item.getItemId();
		
		Query pquery = new Query<com.alberia.db.item.Message2>(com.alberia.db.item.Message2.class);
		ColumnFilter requestBookMatch = new ColumnFilter("batch_id", message.first, Operator.EQUALS);
		pquery.add(requestBookMatch);
		List<com.alberia.db.item.Message2> associated = Zipit.getInstance().getDatabase().findAll(pquery);
		
		// When several chat messages share the batch id, only the first returned row is updated.
		if (associated.size() > 0) {
			com.alberia.db.item.Message2 batch = associated.get(0);
			
			batch.setTimeDelivered(new Date());
			batch.save();
			
			Zipit.getInstance().getRequestFactory().getHandler3().messageStatusChanged(item, batch);
			
			dispatcher.post(new Interval(batch.getConversationDbId()));
		}
		else {
			// Locking the database object serializes this update with handlePageRequestRecipients
			// and handlePageResponse, which rewrite the same request's lists.
			synchronized(Zipit.getInstance().getDatabase()) {
				Query query = new Query<PageRequest>(PageRequest.class);
				ColumnFilter batchMatch = new ColumnFilter("batchid", message.first, Operator.EQUALS);
				query.add(batchMatch);
				LongCriterion sessionIdMatch = new LongCriterion("accountId", sessionId, Operator.EQUALS);
				query.add(sessionIdMatch);
				List<PageRequest> existing = Zipit.getInstance().getDatabase().findAll(query);
				
				if (existing.size() > 0) {
					PageRequest savedRequest = existing.get(0);
					PageUserRecipientStatus associatedStatus = null;
					PageUserRecipient associatedRecipient = null;
					
					List<PageUserRecipient> mRecipients = savedRequest.getRecipients();
					
					// Usernames are compared exactly (equals), so a receipt for a username with
					// different casing is not matched here.
					for (PageUserRecipient localRecipient : mRecipients) {
						if (localRecipient.getUsername().equals(message.second)) {
							associatedRecipient = localRecipient;
							break;
						}
					}
					
					if (associatedRecipient == null) {
						Query uquery = new Query<PageUserRecipient>(PageUserRecipient.class);
						ColumnFilter usernameMatch = new ColumnFilter("username", message.second, Operator.EQUALS);
						uquery.add(usernameMatch);
						LongCriterion userSessionIdMatch = new LongCriterion("accountId", sessionId, Operator.EQUALS);
						uquery.add(userSessionIdMatch);
						List<PageUserRecipient> existingUsers = Zipit.getInstance().getDatabase().findAll(uquery);
						
						// Fall back to a stored recipient with this username
						if (existingUsers.size() > 0) {
							associatedRecipient = existingUsers.get(0);
						}
					}
					
					// A recipient found only through the fallback query is looked up among the
					// request's statuses but is not appended to the request's recipient list here.
					if (associatedRecipient != null) {
						List<PageUserRecipientStatus> mStatuses = savedRequest.getRecipientStatuses();
						for (PageUserRecipientStatus status : mStatuses) {
							if (status.getRecipientId() == associatedRecipient.getItemId()) {
								associatedStatus = status;
								break;
							}
						}
					}
					else {
						// An unknown username gets a new recipient built from the message, saved
						// and appended to the request, so later receipts and responses find it in
						// the request's list.
						associatedRecipient = new PageUserRecipient();
						associatedRecipient.setAccountId(sessionId);
						associatedRecipient.setFirstName(message.third);
						associatedRecipient.setUsername(message.second);
						associatedRecipient.save();
						
						List<PageUserRecipient> recipients = savedRequest.getRecipients();
						recipients.add(associatedRecipient);
						savedRequest.setRecipients(recipients);
						
						savedRequest.save();
					}
					
					if (associatedStatus == null) {
						// A new status is saved and appended to the request before its recipient
						// id is set below; the final save then stores the link.
						associatedStatus = new PageUserRecipientStatus();
						associatedStatus.save();
						
						List<PageUserRecipientStatus> statuses = savedRequest.getRecipientStatuses();
						statuses.add(associatedStatus);
						savedRequest.setRecipientStatuses(statuses);
						
						savedRequest.save();
					}
					
					associatedStatus.setRecipientId(associatedRecipient.getItemId());
					
					// RESPONDED is never downgraded: a receipt arriving after a response keeps
					// RESPONDED, but the delivered time is still overwritten with now.
					if (associatedStatus.getDeliveredStatus() != RecipientStatus.RESPONDED) {
						associatedStatus.setDeliveredStatus(RecipientStatus.DELIVERED);
					}
					
					associatedStatus.setDeliveredTime(new Date());
					associatedStatus.save();
				}
			}
		}
	}
	
	/**
	 * Stores an incoming chat message: skips it if its batch id is already stored, finds or
	 * creates the sender's chatter and the conversation, links them, starts a membership fetch
	 * when needed, inserts the message row, attaches its downloads and posts an ItemReference.
	 */
	private static void handleIncomingMessage(AccountSession item, DetailedMessage message, EventDispatcher dispatcher)
	{
		ItemDatabase db = Zipit.getInstance().getDatabase();
		
		long sessionId = item.getItemId();
		// Skip messages that are already stored
		if (com.alberia.db.item.Message2.existsByBatchId(db, message.title, true)) {
			return;
		}

		String chatterId;
		ChatterType remoteType;
		
		// For the gateway the sender address comes from message.location with type ZTEXT;
		// otherwise message.subject is the address with type ZIPIT. Any casing of the constant
		// selects the gateway branch.
		if (message.subject.equalsIgnoreCase(SMS_GATEWAY_TYPE)) {
			chatterId = message.location;
			remoteType = ChatterType.ZTEXT;
		}
		else {
			chatterId = message.subject;
			remoteType = ChatterType.ZIPIT;
		}
		
		
		Chatter chatter = Chatter.findByAddress(db, chatterId, remoteType, sessionId);
		// findByAddress runs first, so at most one chatter is created per address, type and
		// account through this path; its display name comes from message.owner.
		if (chatter == null) {
			chatter = new Chatter();
			chatter.setAccountDbId(sessionId);
			chatter.setAddress(chatterId);
			chatter.setName(message.owner);
			chatter.setType(remoteType);
			chatter.save();
		}
		
		String code;
		// message.read selects the conversation: when set, the code carried by the message is
		// used, otherwise the chatter's own conversation code. A new direct conversation already
		// has its one member, so only a new group fetches its members below.
		if (message.read) {
			code = message.code;
		}
		else {
			code = chatter.getLocalKey();
		}
		
		Conversation convo = Conversation.findByConversationId(db, code);
		
		if (convo == null) {
			convo = new Conversation();
			convo.setConversationId(code);
			convo.setMuted(false);
			convo.setGroup(message.read);
			convo.setAccountDbId(sessionId);
			convo.setRetrievedMembers(!message.read);
			convo.save();
		}
		
		// The existence check keeps a sender who posts again from getting a second membership row
		// in the same conversation.
		if (!ConversationChatter.exists(db, convo.getItemId(), chatter.getItemId())) {
			ConversationChatter convchat = new ConversationChatter();
			convchat.setChatterDbId(chatter.getItemId());
			convchat.setConversationDbId(convo.getItemId());
			convchat.save();
		}
		
		// Applies to existing conversations too: while the flag stays false, each incoming message
		// in that conversation starts another membership request.
		if (!convo.isRetrievedMembers()) {
			ConversationChatterSync sync = new ConversationChatterSync(item, convo.getItemId(), db, item.getUsername(), dispatcher);
			new Chat(Zipit.getInstance().getHttpClient(), item).membershipAsync(code, sync, null);
		}
		
		com.alberia.db.item.Message2 mMessage = new com.alberia.db.item.Message2();
		mMessage.setConversationDbId(convo.getItemId());
		mMessage.setChatterDbId(chatter.getItemId());
		// Inserted time is the local clock; sent time is the server's timestamp.
		mMessage.setTimeInserted(new Date());
		mMessage.setTimeSent(message.timestamp);
		mMessage.setBatchId(message.title);
		mMessage.setIncoming(true);
		// The stored message id is the server request id, and the attachments below are keyed by
		// that id, not by the row's item id.
		mMessage.setMessageId(message.requestId);
		mMessage.setText(message.note);
		mMessage.save();
		
		for (DownloadAttachment item2 : message.items) {
			item2.setMessageId(mMessage.getMessageId());
			item2.save();
		}
		
		// Posted only after the message and its attachments are saved, so subscribers find both.
		dispatcher.post(new ItemReference(mMessage));
	}
	
	/**
	 * Stores the retention limit in days and immediately purges this account's data older than the
	 * same number of days.
	 */
	private static void handleAccountUpdate(AccountSession item, IntMessage message)
	{
		item.setMessageDaysLimit(message.count);
		PurgeScheduler.purgeOlderThanDays(item, message.count);
	}
	
	/**
	 * Saves a page unless a page with the same message id already exists for the account. For a
	 * page in a conversation, the first page returned by the sorted conversation query decides: a
	 * newer stored DELETE page drops the incoming page, while an older stored page plus an
	 * incoming DELETE page clears the conversation first. A saved page gets its attachments and is
	 * reported through pageReceived.
	 */
	private static void handlePageReceived(AccountSession item, PageMessage message)
	{
		Query query = new Query<Page>(Page.class);
		ColumnFilter sessionNameMatch = new ColumnFilter("messageid", message.page.getMessageId(), Operator.EQUALS);
		query.add(sessionNameMatch);
		LongCriterion sessionIdMatch = new LongCriterion("accountId", item.getItemId(), Operator.EQUALS);
		query.add(sessionIdMatch);
		List<Page> existing = Zipit.getInstance().getDatabase().findAll(query);
		
		boolean duplicate = false;
		
		if (existing.size() == 0) {
			boolean delete = false;
			
			Page page = message.page;
			
			// An empty conversation skips the comparison, so the page is saved without looking at
			// other pages.
			if (page.getConversation().length() > 0) {
				// CAST makes messageid sort numerically, so "10" follows "9" instead of preceding
				// it as text; the query returns at most one page.
				List<Page> matches = Zipit.getInstance().getDatabase().findAll(Page.class, "conversation", message.page.getConversation(), new String[] {"initiated", "CAST(messageid AS INTEGER)"}, false, 1);
				if (matches.size() > 0) {
					Page previous = matches.get(0);
					
					if (previous.isNewerThan(page)) {
						if (previous.getOpaque() == ResponseAction.DELETE) {
							duplicate = true;
						}
					}
					// Once the page is marked a duplicate, the delete check is skipped and nothing
					// is saved.
					if (!duplicate && previous.isOlderThan(page)) {
						if (page.getOpaque() == ResponseAction.DELETE) {
							delete = true;
						}
					}
				}
			}
			
			// Deletion happens before the incoming page is saved, so the DELETE page itself is
			// left as the only page in that conversation.
			if (delete) {
				for (Page existingPage : Zipit.getInstance().getDatabase().findAllByColumn(Page.class, "conversation", message.page.getConversation())) {
					existingPage.delete();
				}
			}
			
			if (!duplicate) {
				page.setAccountId(item.getItemId());
				page.save();
				
				for (DownloadAttachment item2 : message.items) {
					item2.setMessageId(page.getMessageId());
					item2.save();
				}
				
				Zipit.getInstance().getRequestFactory().getHandler3().pageReceived(item, page);
			}
		}
		else {
			LOG.debug("Duplicate page sent");
		}
	}
	
	/**
	 * Keeps the first pair for each username and preserves order. Example: usernames u1, u2, u1
	 * give u1, u2. Each pair is compared against every pair already kept, so the cost grows with
	 * the square of the list size.
	 */
	private static List<RecipientStatusPair> removeDuplicateRecipients(List<RecipientStatusPair> sections)
	{
		List<RecipientStatusPair> result = new LinkedList<RecipientStatusPair>();
		
		for (RecipientStatusPair read : sections) {
			boolean add = true;
			
			for (RecipientStatusPair check : result) {
				if (read.recipient.getUsername().compareTo(check.recipient.getUsername()) == 0) {
					add = false;
					break;
				}
			}
			
			if (add) {
				result.add(read);
			}
		}
		
		return result;
	}
	
	/**
	 * Rebuilds a page request's recipient and status lists from the server's sections. Each
	 * recipient is matched by username to a stored one, which gets updated names, or is saved as
	 * new. Its status is matched against the request's current statuses and merged, or the
	 * incoming status is saved. The request is then marked as having details and its lists
	 * replaced, so recipients missing from the message drop out of the lists.
	 */
	private static void handlePageRequestRecipients(AccountSession item,	SectionsMessage message)
	{
		long sessionId = item.getItemId();
		
		// Deduplicating first stops one username from producing two recipients and two statuses in
		// the rebuilt lists.
		message.sections = removeDuplicateRecipients(message.sections);
		
		synchronized(Zipit.getInstance().getDatabase()) {
			Query query2 = new Query<PageRequest>(PageRequest.class);
			ColumnFilter requestBookMatch = new ColumnFilter("batchid", message.title, Operator.EQUALS);
			query2.add(requestBookMatch);
			LongCriterion requestSessionMatch = new LongCriterion("accountId", sessionId, Operator.EQUALS);
			query2.add(requestSessionMatch);
			List<PageRequest> existing2 = Zipit.getInstance().getDatabase().findAll(query2);
			
			if (existing2.size() > 0) {
				PageRequest savedRequest = existing2.get(0);
				List<PageUserRecipientStatus> localStatuses = savedRequest.getRecipientStatuses();
				List<PageUserRecipient> recipients = new LinkedList<PageUserRecipient>();
				List<PageUserRecipientStatus> statuses = new LinkedList<PageUserRecipientStatus>();
				
				PageUserRecipientStatus shared;
				
				for (RecipientStatusPair section : message.sections) {
					PageUserRecipient usersection = section.recipient;
					PageUserRecipient remoteStatus = null;
					
					// The account id is set on the incoming recipient so that, if it is saved as
					// new below, it belongs to this account.
					usersection.setAccountId(sessionId);
					
					Query query = new Query<PageUserRecipient>(PageUserRecipient.class);
					ColumnFilter usernameMatch = new ColumnFilter("username", usersection.getUsername(), Operator.EQUALS);
					query.add(usernameMatch);
					LongCriterion sessionIdMatch = new LongCriterion("accountId", sessionId, Operator.EQUALS);
					query.add(sessionIdMatch);
					List<PageUserRecipient> existingUsers = Zipit.getInstance().getDatabase().findAll(query);
					
					if (existingUsers.size() > 0) {
						remoteStatus = existingUsers.get(0);
						remoteStatus.setFirstName(usersection.getFirstName());
						remoteStatus.setLastName(usersection.getLastName());
					}
					else {
						// With no stored match, the incoming recipient object itself becomes the
						// stored row when saved.
						remoteStatus = usersection;
					}
					
					remoteStatus.save();
					
					recipients.add(remoteStatus);
					
					// Find the stored status for this recipient
					shared = null;
					for (PageUserRecipientStatus recipientStatus : localStatuses) {
						if (remoteStatus.getItemId() == recipientStatus.getRecipientId()) {
							shared = recipientStatus;
							break;
						}
					}
					
					PageUserRecipientStatus remerge = section.status;
					
					if (shared == null) {
						shared = remerge;
						
						shared.setRecipientId(remoteStatus.getItemId());
						shared.save();
					}
					else {
						mergeRecipientStatus(shared, remerge);
					}
					
					// Statuses are appended in section order, parallel to the recipients list.
					statuses.add(shared);
				}
				
				savedRequest.setDetailsReceived(true);
				savedRequest.setRecipients(recipients);
				savedRequest.setRecipientStatuses(statuses);
				
				savedRequest.save();
			}
		}
	}
	
	/**
	 * Applies paging configuration: permission and priorities, the account's response option sets,
	 * and its workflows; then it reports the paging flag and, when paging is active, opens the
	 * session.
	 */
	private static void handleResponseOptions(AccountSession item, ScheduleMessage message)
	{
		item.setPagingPermission(message.active);
		
		item.setDefaultPagingPriority(message.start);
		// Without a custom choice, the server's start value is used directly. A custom choice is
		// kept only up to the new maximum (moreUrgent gives the lower value).
		if (!item.isUserModifiedPaging()) {
			item.setPagingPriority(message.start);
		}
		else {
			// Example: a custom priority 7 with new maximum 5 becomes 5; a custom 2 with maximum 5
			// stays 2.
			item.setPagingPriority(PageRequest.moreUrgent(item.getPagingPriority(), message.end));
		}
		item.setMaxPagingPriority(message.end);
		
		Query query = new Query<ResponseOptionSet>(ResponseOptionSet.class);
		LongCriterion requestSessionMatch = new LongCriterion("accountid", item.getItemId(), Operator.EQUALS);
		query.add(requestSessionMatch);
		
		// An empty list is given a single "OK" set, so rows.get(0) below always has an element.
		if (message.rows.size() == 0) {
			List<String> singleTerm = new LinkedList<String>();
			singleTerm.add("OK");
			message.rows.add(singleTerm);
		}
		
		// Deleting and reinserting inside one transaction means a failing save leaves the previous
		// option sets: setTransactionSuccessful is reached only if every save returns, and
		// endTransaction always runs in finally.
		synchronized(Zipit.getInstance().getDatabase()) {
			try {
				Zipit.getInstance().getDatabase().beginTransaction();
				
				Zipit.getInstance().getDatabase().deleteMatching(query);
				for (List<String> localSelections : message.rows) {
					ResponseOptionSet set = new ResponseOptionSet();
					
					set.setOptions(localSelections);
					
					set.setAccountId(item.getItemId());
					set.save();
				}
				Zipit.getInstance().getDatabase().setTransactionSuccessful();
			}
			finally {
				Zipit.getInstance().getDatabase().endTransaction();
			}
		}
		
		// If the account's selected options are not among the new sets, the first set is selected.
		if (!ResponseOptionSet.containsOptionSet(message.rows, item.getResponseOptions())) {
			item.setResponseOptions(message.rows.get(0));
		}

		
		Query query2 = new Query<Workflow>(Workflow.class);
		LongCriterion workflowSessionMatch = new LongCriterion("accountId", item.getItemId(), Operator.EQUALS);
		query2.add(workflowSessionMatch);
		
		// Workflows are replaced outside the transaction and the database lock, unlike the option
		// sets above.
		Zipit.getInstance().getDatabase().deleteMatching(query2);
		for (String locallabel : message.labels) {
			Workflow localActivity = new Workflow();
			
			localActivity.setName(locallabel);
			
			localActivity.setAccountId(item.getItemId());
			localActivity.save();
		}
		
		Zipit.getInstance().getRequestFactory().getHandler3().pagingEnabledChanged(item, message.active);
		
		if (message.active) {
			((SessionListener)Zipit.getInstance().getRequestFactory().getHandler()).onSessionOpen(item);
		}
	}
	
	/**
	 * Only the first matching instanceof branch runs, so a subtype must be tested before its
	 * supertype. Items that are Message2 but match no branch are not handled, yet are still
	 * acknowledged below.
	 */
	public static void handleMessage(AccountSession item, Object data, EventDispatcher dispatcher) throws PollException
	{
		if (data instanceof Message2) {
			Message2 message = (Message2) data;
			
			if (message instanceof DetailedMessage) {
				DetailedMessage message2 = (DetailedMessage) message;
				handleIncomingMessage(item, message2, dispatcher);
			}
			else if (message instanceof PageMessage) {
				PageMessage message2 = (PageMessage) message;
				handlePageReceived(item, message2);
			}
			else if (message instanceof ContactMessage) {
				ContactMessage message2 = (ContactMessage) message;
				handleContactSubscribe(item, message2);
			}
			else if (message instanceof ContactListMessage) {
				ContactListMessage message2 = (ContactListMessage) message;
				handleGroupSubscribe(item, message2);
			}
			else if (message instanceof NamedMessage) {
				NamedMessage message2 = (NamedMessage) message;
				handleGroupUnsubscribe(item, message2);
			}
			else if (message instanceof StringMessage) {
				StringMessage message2 = (StringMessage) message;
				handleContactUnsubscribe(item, message2);
			}
			else if (message instanceof DefaultsMessage) {
				DefaultsMessage message2 = (DefaultsMessage) message;
				handleBatchPageStatus(item, message2, dispatcher);
			}
			else if (message instanceof SettingsMessage) {
				SettingsMessage message2 = (SettingsMessage) message;
				handleGlobalSettings(item, message2);
			}
			else if (message instanceof FlagMessage) {
				FlagMessage message2 = (FlagMessage) message;
				handleWifiSetting(item, message2);
			}
			else if (message instanceof DefaultTextMessage) {
				DefaultTextMessage message2 = (DefaultTextMessage) message;
				applyDeviceSetting(item, message2);
			}
			else if (message instanceof ValueMessage) {
				// Error replies: an AltTextMessage goes to the group handler and a TextMessage to
				// the contact handler; any other ValueMessage is only logged.
				LOG.error("Error with " + message.requestId);
				
				if (message instanceof AltTextMessage) {
					AltTextMessage message2 = (AltTextMessage) message;
					handleAddressBookError(item, message2);
				}
				else if (message instanceof TextMessage) {
					TextMessage message2 = (TextMessage) message;
					handleContactDeletion(item, message2);
				}
			}
			else if (message instanceof SectionsMessage) {
				SectionsMessage message2 = (SectionsMessage) message;
				handlePageRequestRecipients(item, message2);
			}
			else if (message instanceof QuadMessage) {
				QuadMessage message2 = (QuadMessage) message;
				handlePageResponse(item, message2);
			}
			else if (message instanceof ScheduleMessage) {
				ScheduleMessage message2 = (ScheduleMessage) message;
				handleResponseOptions(item, message2);
			}
			else if (message instanceof IntMessage) {
				IntMessage message2 = (IntMessage) message;
				handleAccountUpdate(item, message2);
			}
			else if (data instanceof BoolPairMessage) {
				BoolPairMessage message2 = (BoolPairMessage) data;
				handleStatusFlags(item, message2);
			}
			else if (data instanceof EmptyMessage) {
				sendWifiChangeBroadcast(item);
			}
			else if (data instanceof EmptyDataMessage) {
				sendDefaultFirmwareRequest(item);
			}
			else if (data instanceof CountMessage) {
				CountMessage message2 = (CountMessage) data;
				sendFirmwareUpgradeBroadcast(item, message2.label, message2.offset, message2.limit);
			}
			
			// The acknowledgement follows the handler, so if a handler throws, the request id is
			// not acknowledged.
			if (message.requestId != null) {
				sendAcknowledgement(item, message.requestId);
			}
		}
		else if (data instanceof MessageBatch) {
			MessageBatch batch = (MessageBatch) data;
			handleItemBatch(item, batch);
		}
		else if (data instanceof Marker) {
			sendLogShipRequest();
		}
		else {
			// Any item other than Message2, MessageBatch or Marker is rejected, and nothing is
			// acknowledged.
			throw new PollException("Unknown item in message");
		}
	}

	/**
	 * Stores the off-call and paging-permission flags taken from the message.
	 */
	private static void handleStatusFlags(AccountSession item, BoolPairMessage message)
	{
		item.setOffcallEnabled(message.enabled);
		item.setPagingPermission(message.visible);
		
		// Disabling off call for an account that is off call ends its off call now.
		if (!message.enabled) {
			if (item.isOffCallEndInFuture()) {
				item.setOffCallEnd(Calendar.getInstance());
				
				// Refreshes are rescheduled because the off-call end time has just moved to now.
				Zipit.getInstance().scheduleRefreshes();
				
				com.alberia.coms.account.MessageDispatcher.getInstance().getHandler2().flagChanged(item, true);
			}
		}
	}
	
	/**
	 * Records a page response. message.first is the username, second the first name, third the
	 * batch id and fourth the response text. A recipient already in the request has its status set
	 * to RESPONDED; an unknown one gets a new recipient and status appended. pageRequested then
	 * reports the recipient's name and response. No matching request leaves everything unchanged.
	 */
	private static void handlePageResponse(AccountSession item, QuadMessage message)
	{
		long sessionId = item.getItemId();
		
		synchronized(Zipit.getInstance().getDatabase()) {
			Query query = new Query<PageRequest>(PageRequest.class);
			ColumnFilter batchMatch = new ColumnFilter("batchid", message.third, Operator.EQUALS);
			query.add(batchMatch);
			LongCriterion sessionIdMatch = new LongCriterion("accountId", sessionId, Operator.EQUALS);
			query.add(sessionIdMatch);
			List<PageRequest> savedSearch = Zipit.getInstance().getDatabase().findAll(query);
			
			if (savedSearch.size() > 0) {
				PageRequest savedRequest = savedSearch.get(0);
				
				PageUserRecipient recipient = null;
				
				List<PageUserRecipient> mRecipients = savedRequest.getRecipients();
				
				for (PageUserRecipient localRecipient : mRecipients) {
					if (localRecipient.getUsername().equals(message.first)) {
						recipient = localRecipient;
						break;
					}
				}
				
				Date now = new Date();
				
				if (recipient != null) {
					List<PageUserRecipientStatus> mStatuses = savedRequest.getRecipientStatuses();
					
					// If the recipient is listed but has no matching status, no status changes,
					// yet pageRequested below still fires.
					for (PageUserRecipientStatus status : mStatuses) {
						if (status.getRecipientId().equals(recipient.getItemId())) {
							
							// A delivered time of 0 means no receipt was recorded; a response
							// implies delivery, so both times become the same now.
							if (status.getDeliveredTime().getTime() == 0) {
								status.setDeliveredTime(now);
							}
							
							status.setRespondedTime(now);
							
							status.setDeliveredStatus(RecipientStatus.RESPONDED);
							status.setResponse(message.fourth);
							
							status.save();
							
							break;
						}
					}
				}
				else {
					recipient = new PageUserRecipient();
					recipient.setAccountId(sessionId);
					recipient.setFirstName(message.second);
					recipient.setUsername(message.first);
					recipient.save();
					
					List<PageUserRecipient> recipients = savedRequest.getRecipients();
					recipients.add(recipient);
					savedRequest.setRecipients(recipients);
					
					savedRequest.save();
					
					PageUserRecipientStatus status = new PageUserRecipientStatus();
					status.save();
					
					List<PageUserRecipientStatus> statuses = savedRequest.getRecipientStatuses();
					statuses.add(status);
					savedRequest.setRecipientStatuses(statuses);
					
					savedRequest.save();
					
					status.setRecipientId(recipient.getItemId());
					status.setResponse(message.fourth);
					status.setDeliveredStatus(RecipientStatus.RESPONDED);
					status.setRespondedTime(now);
					status.setDeliveredTime(now);
					
					status.save();
				}
				
				// The display name is first and last name joined with one space.
				Zipit.getInstance().getRequestFactory().getHandler3().pageRequested(item, savedRequest, recipient.getFirstName() + " " + recipient.getLastName(), message.fourth);
			}
		}
	}
	
	/**
	 * Stores whether a lock timeout is required, then notifies accountUpdated.
	 */
	private static void handleWifiSetting(AccountSession item, FlagMessage message)
	{
		item.setLockTimeoutRequired(message.enabled);
		
		// Requiring a lock timeout while none is set (0, "Never") applies 30 minutes and
		// reschedules the lock timeouts. An existing non-zero timeout is left unchanged.
		if (message.enabled && item.getLockTimeout() == 0) {
			item.setLockTimeout(30);
			Zipit.getInstance().startBackgroundWork();
		}
		
		com.alberia.coms.account.MessageDispatcher.getInstance().getHandler2().accountUpdated(item);
	}
	
	/**
	 * Sets each message's account to this session before handing the whole batch to onPageStatus,
	 * so receivers can tell which account each message belongs to.
	 */
	private static void handleItemBatch(AccountSession item, MessageBatch batch)
	{
		Iterator<BaseMessage> i = batch.messages.iterator();
		
		while (i.hasNext()) {
			BaseMessage message = i.next();
			
			message.account = item;
		}
		
		EventHub.getInstance().getListener().onPageStatus(item, batch);
	}
	
	/**
	 * Asks for logs to be shipped on any network; this broadcast is sent with no receiver
	 * permission, unlike the device broadcasts below.
	 */
	private static void sendLogShipRequest()
	{
		Intent logs = new Intent("com.nordadex.services.LOG_SHIP");
		logs.putExtra("FORCE_ANY_NETWORK", true);
		
		Zipit.getInstance().sendBroadcast(logs);
	}
	
	/**
	 * Sent only when DeviceCheck.isSpecialDevice returns true, carrying the account's cac and
	 * username; receivers must hold the named permission.
	 */
	private static void sendWifiChangeBroadcast(AccountSession item)
	{
		if (DeviceCheck.isSpecialDevice()) {
			Intent wifi = new Intent("com.nordadex.services.CHANGE_WIFI");
			wifi.putExtra("cac", item.getCac());
			wifi.putExtra("username", item.getUsername());
			
			Zipit.getInstance().sendBroadcast(wifi, "com.nordadex.services.permission.CHANGE_WIFI");
		}
	}
	
	/**
	 * The default request sends no firmware label, offset 0 and limit -1.
	 */
	private static void sendDefaultFirmwareRequest(AccountSession item)
	{
		sendFirmwareUpgradeBroadcast(item, null, 0, -1);
	}
	
	/**
	 * offset fills the hours-to-upgrade extra and limit the hours-to-wait-for-wifi extra; nothing
	 * is sent unless DeviceCheck.isSpecialDevice returns true.
	 */
	private static void sendFirmwareUpgradeBroadcast(AccountSession item, String label, int offset, int limit)
	{
		if (DeviceCheck.isSpecialDevice()) {
			Intent wifi = new Intent("com.nordadex.services.CHANGE_FIRMWARE");
			wifi.putExtra("cac", item.getCac());
			wifi.putExtra("username", item.getUsername());
			wifi.putExtra("firmware", label);
			wifi.putExtra("hourstoupgrade", offset);
			wifi.putExtra("hourstowaitforwifi", limit);
			
			Zipit.getInstance().sendBroadcast(wifi, "com.nordadex.services.permission.CHANGE_FIRMWARE");
		}
	}
	
	/**
	 * Settings apply only when message.index is greater than the stored version. Example: stored 4
	 * with index 4 is skipped; index 5 is applied and stored. The address-book lock is the inverse
	 * of visible, and onFlags receives active and visible both inverted.
	 */
	private static void handleGlobalSettings(AccountSession item, SettingsMessage message)
	{
		if (message.index > item.getGlobalSettingsVersion()) {
			item.setSms(message.label);
			item.setAddressBookLock(!message.visible);
			item.setGlobalSearch(message.active);
			item.setGlobalSettingsVersion((long) message.index);
			EventHub.getInstance().getListener().onFlags(item, !message.active, !message.visible);
			
			AppSettings local = AppSettings.getInstance();
			// An account with an sms number becomes the ztext account only when none is set yet.
			if (local.getZtextAccount() == ItemDatabase.INVALID_ID && item.hasSms()) {
				local.setZtextAccount(item.getItemId());
			}
		}
		else {
			LOG.warn("Not processing old global settings");
		}
	}
	
	/**
	 * Copies the incoming status onto the stored one when the stored status is not RESPONDED and
	 * the incoming one is, when DELIVERED replaces SENDING, or whenever the incoming status is
	 * UNAUTHORIZED or UNAVAILABLE, even over RESPONDED. Example: stored SENDING with incoming
	 * DELIVERED is copied; stored DELIVERED with incoming SENDING is not.
	 */
	private static void mergeRecipientStatus(PageUserRecipientStatus shared, PageUserRecipientStatus remerge)
	{
		// Only mark as responded once
		if (remerge.getDeliveredStatus() == RecipientStatus.RESPONDED && shared.getDeliveredStatus() != RecipientStatus.RESPONDED
				|| (remerge.getDeliveredStatus() == RecipientStatus.DELIVERED && shared.getDeliveredStatus() == RecipientStatus.SENDING)
				|| remerge.getDeliveredStatus() == RecipientStatus.UNAUTHORIZED
				|| remerge.getDeliveredStatus() == RecipientStatus.UNAVAILABLE) {
			shared.setDeliveredStatus(remerge.getDeliveredStatus());
			shared.setDeliveredTime(remerge.getDeliveredTime());
			shared.setRespondedTime(remerge.getRespondedTime());
			shared.setResponse(remerge.getResponse());
			
			shared.save();
		}

		// A RESPONDED status must carry a delivered time, so a zero delivered time is filled with
		// now and saved.
		if (shared.getDeliveredStatus() == RecipientStatus.RESPONDED && shared.getDeliveredTime().getTime() == 0) {
			shared.setDeliveredTime(new Date());
			
			shared.save();
		}
	}
}
