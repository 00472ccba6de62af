/*
 * Moves device and account notifications onto the handler's message queue before acting on them.
 * Each DeviceCommandListener method copies its arguments into a small holder object and sends it
 * with MessageHandler.send. When that object is dispatched, onMessage tests its type with
 * instanceof and calls the matching on* hook with the stored fields. The hooks are empty here, so
 * a subclass overrides the ones it needs. An object of any other type is dropped with no effect.
 */
package com.alberia.coms.events;

import android.os.Message;

import com.alberia.coms.amazon.AmazonCredentials;
import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.LockReason;
import com.alberia.coms.notify.api.DeviceCommandListener;
import com.alberia.coms.notify.api.FailureType;
import com.alberia.coms.request.Credentials;

import java.util.List;

public class DeviceCommandHandler extends MessageHandler implements DeviceCommandListener  {
	
	/**
	 * Gets every field PageEventListenerData stored, in the same order failed received them.
	 */
	public void onFailed(AccountSession session, FailureType pageStatus,
			Credentials contact, AmazonCredentials amazonId, 
			String pageId, String title, String body, List<String> recipients) {
		// empty 
	}
	public void onClearAll() {/** empty */}
	public void onAccountUpdated(AccountSession s) { /** empty */ }
	public void onAccountAdded(AccountSession s) { /** empty */ }
	public void onCountChanged(AccountSession s, int index) { /** empty */ }
	public void onFlagChanged(AccountSession s, boolean flag) { /** empty */ }
	public void onEnabledChanged(AccountSession s, boolean flag) { /** empty */ }
	public void onAccountRefreshed(AccountSession s) { /** empty */ }
	public void onAccountRemoved(AccountSession s) { /** empty */ }
	public void onLockChanged(AccountSession s, LockReason l) { /** empty */ }
	public void onFlagsChanged(AccountSession s, boolean b, boolean b1) { /** empty */ }
	public void onAccountReset(AccountSession s) { /** empty */ }

	@Override
	public void onMessage(Message msg) {
		if (msg.obj instanceof PageEventListenerData) {
			PageEventListenerData ped = (PageEventListenerData) msg.obj;
			onFailed(ped.session, ped.pageStatus, ped.contact,
					ped.amazonId, ped.pageId, ped.title, ped.body,
					ped.recipients);
		} else if (msg.obj instanceof SessionLinkHolder) {
			SessionLinkHolder h = (SessionLinkHolder) msg.obj;
			onLockChanged(h.session, h.link);
		} else {
			// Each holder type selects exactly one hook, and the first matching instanceof wins,
			// so a holder that extends another must be tested before its parent.
			if (msg.obj instanceof SessionHolderE) {
				onAccountRefreshed(((SessionHolderE) msg.obj).session);
			} else if (msg.obj instanceof SessionHolderG) {
				onAccountRemoved(((SessionHolderG) msg.obj).session);
			} else if (msg.obj instanceof SessionHolderM) {
				onAccountUpdated(((SessionHolderM) msg.obj).session);
			} else if (msg.obj instanceof SessionToggle) {
				SessionToggle h = (SessionToggle) msg.obj;
				onEnabledChanged(h.session, h.enabled);
			} else if (msg.obj instanceof SessionFlags) {
				SessionFlags h = (SessionFlags) msg.obj;
				onFlagsChanged(h.session, h.active, h.enabled);
			} else if (msg.obj instanceof SessionCount) {
				SessionCount h = (SessionCount) msg.obj;
				onCountChanged(h.session, h.count);
			} else if (msg.obj instanceof SessionHolder) {
				onAccountAdded(((SessionHolder) msg.obj).session);
			} else if (msg.obj instanceof SessionHolderN) {
				onAccountReset(((SessionHolderN) msg.obj).session);
			} else if (msg.obj instanceof SessionFlag) {
				SessionFlag fh = (SessionFlag) msg.obj;
				onFlagChanged(fh.session, fh.enabled);
			} else if (msg.obj instanceof EmptyHolder) {
				onClearAll();
			}
		}
	}

	@Override
	public void lockChanged(final AccountSession session, LockReason lock, String link) {
		SessionLinkHolder sh = new SessionLinkHolder();
		sh.session = session;
		sh.link = lock;
		send(sh);
	}

	@Override
	public void failed(final AccountSession session,
			final FailureType pageStatus, Credentials contact, AmazonCredentials amazonId, 
			String pageId, String title, String body, List<String> recipients) {
		PageEventListenerData ped = new PageEventListenerData();
		ped.session = session;
		ped.pageStatus = pageStatus;
		ped.contact = contact;
		ped.amazonId = amazonId;
		ped.pageId = pageId;
		ped.title = title;
		ped.body = body;
		ped.recipients = recipients;
		send(ped);
	}

	/**
	 * EmptyHolder carries no data; its type alone selects onClearAll.
	 */
	@Override
	public void clearAll() {
		EmptyHolder eh = new EmptyHolder();
		send(eh);
	}

	@Override
	public void accountAdded(final AccountSession session) {
		SessionHolder sh = new SessionHolder();
		sh.session = session;
		send(sh);
	}
	
	@Override
	public void accountRemoved(AccountSession accountSession) {
		SessionHolderG sh = new SessionHolderG();
		sh.session = accountSession;
		send(sh);
	}
	
	@Override
	public void accountUpdated(AccountSession session) {
		SessionHolderM sh = new SessionHolderM();
		sh.session = session;
		send(sh);
	}
	
	@Override
	public void accountReset(final AccountSession session) {
		SessionHolderN sh = new SessionHolderN();
		sh.session = session;
		send(sh);
	}
	
	/**
	 * The count reaches onCountChanged unchanged as its int argument.
	 */
	@Override
	public void countChanged(final AccountSession session, int count) {
		SessionCount sh = new SessionCount();
		sh.session = session;
		sh.count = count;
		send(sh);
	}

	@Override
	public void flagsChanged(AccountSession session, boolean canGunLock, boolean adminMode) {
		SessionFlags sh = new SessionFlags();
		sh.session = session;
		sh.active = canGunLock;
		sh.enabled = adminMode;
		send(sh);
	}

	@Override
	public void enabledChanged(AccountSession session, boolean enabled) {
		SessionToggle sh = new SessionToggle();
		sh.session = session;
		sh.enabled = enabled;
		send(sh);
	}

	@Override
	public void accountRefreshed(AccountSession session) {
		SessionHolderE sh = new SessionHolderE();
		sh.session = session;
		send(sh);
	}

	@Override
	public void flagChanged(AccountSession session, boolean active) {
		SessionFlag sh = new SessionFlag();
		sh.session = session;
		sh.enabled = active;
		send(sh);
	}
}
