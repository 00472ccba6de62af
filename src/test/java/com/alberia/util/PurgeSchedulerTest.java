package com.alberia.util;

import static org.junit.Assert.assertEquals;

import com.alberia.coms.items.AccountSession;
import com.alberia.db.item.Page;
import com.alberia.db.item.PageRequest;
import com.alberia.db.item.Priority;
import com.alberia.zipitnowmessaging.StartTest;
import com.alberia.zipitnowmessaging.Zipit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Purge of old pages: an account's day count deletes that account's received pages and sent
 * requests older than the count, and nothing newer or of another account.
 */
@RunWith(RobolectricTestRunner.class)
public class PurgeSchedulerTest {

	@Test
	public void purgesOnlyItemsOlderThanTheDays() throws Exception {
		AccountSession alice = account("alice");
		page(alice, "old", 7.1);
		page(alice, "new", 6.9);
		request(alice, "old", 7.1);
		request(alice, "new", 6.9);

		purge(alice, 7);
		assertEquals("[new]", pages().toString());
		assertEquals("[new]", requests().toString());
	}

	@Test
	public void keepsAnotherAccountsItems() throws Exception {
		AccountSession alice = account("alice");
		AccountSession bob = account("bob");
		// The other account's items come first in date order: the purge passes over them.
		page(bob, "bob", 9);
		page(alice, "alice", 8);
		request(bob, "bob", 9);
		request(alice, "alice", 8);

		purge(alice, 7);
		assertEquals("[bob]", pages().toString());
		assertEquals("[bob]", requests().toString());
	}

	/** Purges and waits for the background deletions it starts. */
	private static void purge(AccountSession account, int days) throws InterruptedException {
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		PurgeScheduler.purgeOlderThanDays(account, days);
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread)) {
				thread.join(10000);
			}
		}
	}

	private static List<String> pages() {
		List<String> ids = new ArrayList<String>();
		for (Page page : Zipit.getInstance().getDatabase().findAll(Page.class)) {
			ids.add(page.getMessageId());
		}
		return ids;
	}

	private static List<String> requests() {
		List<String> ids = new ArrayList<String>();
		for (PageRequest request : Zipit.getInstance().getDatabase().findAll(PageRequest.class)) {
			ids.add(request.getBatchId());
		}
		return ids;
	}

	private static Date daysAgo(double days) {
		return new Date(System.currentTimeMillis() - (long) (days * TimeUnit.DAYS.toMillis(1)));
	}

	/** As a received page is read and stored (XmlResponseParser, MessageHandler). */
	private static void page(AccountSession account, String messageId, double days) {
		Page page = new Page();
		page.setMessageId(messageId);
		page.setSender("sender");
		page.setSubject("subject");
		page.setInitiated(daysAgo(days));
		page.setExpiration(new Date());
		page.setPriority(Priority.NORMAL);
		page.setAccountId(account.getItemId());
		page.save();
	}

	/** As SendPageTask stores a sent request. */
	private static void request(AccountSession account, String batchId, double days) {
		PageRequest request = new PageRequest();
		request.setAccountId(account.getItemId());
		request.setBatchId(batchId);
		request.setInserted(daysAgo(days));
		request.save();
	}

	private static AccountSession account(String username) {
		return StartTest.createActiveAccount(username);
	}
}
