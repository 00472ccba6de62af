package com.alberia.coms.rest;

import com.alberia.coms.items.AccountSession;

import java.util.HashMap;
import java.util.Map;

/**
 * One error manager per region and name, shared by every Api built for that account.
 */
public class RestErrorManager {
	private static final Map<String, RestErrorManager> managers = new HashMap<String, RestErrorManager>();

	private final AccountSession account;

	private RestErrorManager(AccountSession account) {
		this.account = account;
	}

	public static RestErrorManager getErrorManager(AccountSession account) {
		String key = account.getCac() + "-" + account.getUsername();

		synchronized (managers) {
			RestErrorManager manager = managers.get(key);
			if (manager == null) {
				manager = new RestErrorManager(account);
				managers.put(key, manager);
			}

			return manager;
		}
	}
}
