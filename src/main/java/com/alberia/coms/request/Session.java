/*
 * Keeps one Session per account-code and username pair in a process-wide map, guarded by
 * synchronizing on that map; each session has an enabled flag whose changes go to the message
 * dispatcher along with the poll backoff state.
 */
package com.alberia.coms.request;

import com.alberia.coms.account.MessageDispatcher;
import com.alberia.coms.amazon.PollBackoff;
import com.alberia.coms.items.AccountSession;

import java.util.HashMap;
import java.util.Map;

public class Session {
	private static final Map<String, Session> sessions = new HashMap<String, Session>();

	private final AccountSession request;
	private volatile boolean enabled = true;

	private Session(AccountSession request) {
		this.request = request;
	}

	public static Session getOrCreate(AccountSession request) {
		// The key is cac-username, the reverse of Credentials.getLoginKey; find must receive the
		// code first to reach the same entry.
		String key = request.getCac() + "-" + request.getUsername();

		synchronized (sessions) {
			Session session = sessions.get(key);
			// The first request stored under a key is kept; later calls return that session even
			// when given a different AccountSession.
			if (session == null) {
				session = new Session(request);
				sessions.put(key, session);
			}

			return session;
		}
	}

	public static Session find(String region, String name) {
		String key = region + "-" + name;

		synchronized (sessions) {
			return sessions.get(key);
		}
	}

	public static void remove(AccountSession request) {
		String key = request.getCac() + "-" + request.getUsername();

		synchronized (sessions) {
			sessions.remove(key);
		}
	}

	public synchronized boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		// Notifies only on a real change, so setting the current value again sends nothing.
		if (this.enabled != enabled) {
			this.enabled = enabled;
			MessageDispatcher.getInstance().getHandler2().flagsChanged(request, this.enabled,
				PollBackoff.getInstance(request).isEnabled());
		}
	}
}
