/*
 * Queues page and message notifications and later replays them through overridable on* hooks. Each
 * PageListener method fills a BaseEvent subclass with the session and its arguments, then sends
 * it. onMessage tests the object's class with instanceof and calls the matching hook, passing the
 * stored fields back in their original positions. The hooks are empty here, so subclasses override
 * only what they need. Several event classes carry the same shape, so a new event needs both a
 * sender and its own onMessage branch.
 */
package com.alberia.coms.events;

import android.os.Message;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.notify.api.PageListener;
import com.alberia.db.item.Message2;
import com.alberia.db.item.Page;
import com.alberia.db.item.PageRequest;
import com.alberia.db.item.PageUserRecipient;

import java.util.List;

public class PageHandler extends MessageHandler implements PageListener {

	@Override
	public void recipientsChanged(final AccountSession session,
			String pageMessageId, List<PageUserRecipient> recipients) {
		PageRecipientsMessage prm = new PageRecipientsMessage();
		prm.account = session;
		prm.pageId = pageMessageId;
		prm.recipients = recipients;
		send(prm);
	}

	@Override
	public void pagesListed(final AccountSession session, List<String> result) {
		// pagesListed travels as NameListMessage and pagingEnabledChanged, below, as FlagMessage.
		NameListMessage plm = new NameListMessage();
		plm.account = session;
		plm.names = result;
		send(plm);
	}
	
	@Override
	public void pagingEnabledChanged(final AccountSession session, boolean enabled) {
		FlagMessage pem = new FlagMessage();
		pem.account = session;
		pem.enabled = enabled;
		send(pem);
	}

	@Override
	public void pageRequested(final AccountSession session, PageRequest req, String f, String s) {
		// The two trailing strings are stored as pageId and userId, then handed back as the third
		// and fourth arguments of onPageRequested.
		PageRequestMessage prm = new PageRequestMessage();
		prm.account = session;
		prm.request = req;
		prm.pageId = f;
		prm.userId = s;
		send(prm);
	}

	@Override
	public void messageStatusChanged(final AccountSession session, Message2 msg) {
		// Status changes travel as ItemRequest and insertions as ItemResponse; onMessage tells
		// them apart only by class, so swapping them would call the wrong hook.
		ItemRequest pm = new ItemRequest();
		pm.account = session;
		pm.item = msg;
		send(pm);
	}

	@Override
	public void messageInserted(final AccountSession session, Message2 msg) {
		ItemResponse pm = new ItemResponse();
		pm.account = session;
		pm.item = msg;
		send(pm);
	}

	@Override
	public void messageUpdated(final AccountSession session, Message2 msg) {
		// Updates travel as ContactMessage and reach onMessageUpdated.
		ContactMessage pm = new ContactMessage();
		pm.account = session;
		pm.message = msg;
		send(pm);
	}
	
	@Override
	public void pageSettingsChanged(final AccountSession session, final String filename,
			final boolean encrypt, List<String> emails, List<String> sms) {
		// Fields are reused under other names: filename becomes title, encrypt becomes enabled,
		// emails becomes ids and sms becomes names. onPageSettingsChanged gets them back in that
		// order.
		PageSettingsMessage psm = new PageSettingsMessage();
		psm.account = session;
		psm.title = filename;
		psm.enabled = encrypt;
		psm.ids = emails;
		psm.names = sms;
		send(psm);
	}
	
	@Override
	public void recipientsUpdated(final AccountSession session,
			List<PageUserRecipient> recipients) {
		// Has no page id, so it uses RecipientListMessage rather than the per-page
		// PageRecipientsMessage.
		RecipientListMessage rlm = new RecipientListMessage();
		rlm.account = session;
		rlm.recipients = recipients;
		send(rlm);
	}

	@Override
	public void pageReceived(final AccountSession session, Page page) {
		PageMessage pageMessage = new PageMessage();
		pageMessage.account = session;
		pageMessage.page = page;
		send(pageMessage);
	}

	@Override
	public void pageChanged(final AccountSession session, final String accountId, final String messageId) {
		// accountId and messageId are stored as first and second and return in the same positions.
		AddressBookMessage pm = new AddressBookMessage();
		pm.account = session;
		pm.first = accountId;
		pm.second = messageId;
		send(pm);
	}

	@Override
	public void pageResponded(final AccountSession session, String contactJid,
			String messageText) {
		// contactJid lands in the accountId position of onPageChanged, and messageText in the
		// messageId position.
		StringPairRequest spr = new StringPairRequest();
		spr.account = session;
		spr.first = contactJid;
		spr.second = messageText;
		send(spr);
	}

	@Override
	public void pageDeleted(final AccountSession session, String messageId) {
		// Deletion and read events each carry one string, so only the class, StringMessage or
		// TextMessage, decides between onPageDeleted and onPageRead.
		StringMessage sm = new StringMessage();
		sm.account = session;
		sm.text = messageId;
		send(sm);
	}	
	
	@Override
	public void pageRead(final AccountSession session, String messageId) {
		TextMessage tm = new TextMessage();
		tm.account = session;
		tm.text = messageId;
		send(tm);
	}	
	
	@Override
	public void pageCountChanged(final AccountSession session, int count) {
		// The count reaches onPageCountChanged unchanged.
		CountMessage cm = new CountMessage();
		cm.account = session;
		cm.count = count;
		send(cm);
	}	
	
	@Override
	public void onMessage(Message msg) {
		// An object matching no branch is ignored, and the first matching instanceof wins, so a
		// subclass test must precede its parent's.
		if (msg.obj instanceof ItemResponse) {
			ItemResponse pm = (ItemResponse) msg.obj;
			onMessageInserted(pm.account, pm.item);
		} else if (msg.obj instanceof ItemRequest) {
			ItemRequest pm = (ItemRequest) msg.obj;
			onMessageStatusChanged(pm.account, pm.item);
		} else if (msg.obj instanceof PageMessage) {
			PageMessage pm = (PageMessage) msg.obj;
			onPageReceived(pm.account, pm.page);
		} else if (msg.obj instanceof ContactMessage) {
			ContactMessage pm = (ContactMessage) msg.obj;
			onMessageUpdated(pm.account, pm.message);
		} else if (msg.obj instanceof PageRequestMessage) {
			PageRequestMessage pm = (PageRequestMessage) msg.obj;
			onPageRequested(pm.account, pm.request, pm.pageId, pm.userId);
		} else if (msg.obj instanceof StringMessage) {
			StringMessage sm = (StringMessage) msg.obj;
			onPageDeleted(sm.account, sm.text);
		} else if (msg.obj instanceof TextMessage) {
			TextMessage tm = (TextMessage) msg.obj;
			onPageRead(tm.account, tm.text);
		} else if (msg.obj instanceof CountMessage) {
			CountMessage cm = (CountMessage) msg.obj;
			onPageCountChanged(cm.account, cm.count);
		} else if (msg.obj instanceof AddressBookMessage) {
			AddressBookMessage pm = (AddressBookMessage) msg.obj;
			onPageChanged(pm.account, pm.first, pm.second);
		} else if (msg.obj instanceof StringPairRequest) {
			// responses are delivered through the same callback as page changes
			StringPairRequest spr = (StringPairRequest) msg.obj;
			onPageChanged(spr.account, spr.first, spr.second);
		} else if (msg.obj instanceof PageRecipientsMessage) {
			PageRecipientsMessage prm = (PageRecipientsMessage) msg.obj;
			onRecipientsChanged(prm.account, prm.pageId, prm.recipients);
		} else if (msg.obj instanceof PageSettingsMessage) {
			PageSettingsMessage psm = (PageSettingsMessage) msg.obj;
			onPageSettingsChanged(psm.account, psm.title, psm.enabled, psm.ids, psm.names);
		} else if (msg.obj instanceof RecipientListMessage) {
			RecipientListMessage rlm = (RecipientListMessage) msg.obj;
			onRecipientsUpdated(rlm.account, rlm.recipients);
		} else if (msg.obj instanceof NameListMessage) {
			NameListMessage rlm = (NameListMessage) msg.obj;
			onPagesListed(rlm.account, rlm.names);
		} else if (msg.obj instanceof FlagMessage) {
			FlagMessage pem = (FlagMessage) msg.obj;
			onPagingEnabledChanged(pem.account, pem.enabled);
		}
	}

	/**
	 * Empty defaults; override them to act on the dispatched events.
	 */
	public void onPagesListed(AccountSession accountSession, List<String> result) { /** empy */ }
	public void onPageCountChanged(final AccountSession session, int count) { /** empy */ }
	public void onPageDeleted(final AccountSession session, String messageId) { /** empy */ }
	public void onPageRequested(final AccountSession session, PageRequest req, String f, String s) { /** empy */ }
	public void onPageChanged(final AccountSession session, final String accountId, final String messageId) { /** empy */ }
	public void onPageRead(final AccountSession session, String messageId) { /** empy */ }
	public void onRecipientsUpdated(final AccountSession session, List<PageUserRecipient> result) { /** empy */ }
	public void onMessageStatusChanged(AccountSession session, Message2 msg) { /** empy */ }
	public void onPageReceived(final AccountSession session, Page page) { /** empy */ }
	public void onMessageUpdated(AccountSession session, Message2 msg) { /** empy */ }
	public void onPageSettingsChanged(final AccountSession session, final String title,
			final boolean enabled, List<String> ids, List<String> names) { /** empy */ }
	public void onPagingEnabledChanged(final AccountSession session, final boolean enabled) { /** empy */ }
	public void onRecipientsChanged(final AccountSession session, String pageMessageId, List<PageUserRecipient> recipients) { /** empy */ }
	public void onMessageInserted(AccountSession session, Message2 msg) { /** empy */ }
}
