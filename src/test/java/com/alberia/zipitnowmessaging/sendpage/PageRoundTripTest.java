package com.alberia.zipitnowmessaging.sendpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;

import com.alberia.auth.QueueAuthRequest;
import com.alberia.coms.CommandQueue;
import com.alberia.coms.ServerSettings;
import com.alberia.coms.amazon.SqsPollWakeup;
import com.alberia.coms.callbacks.SessionListener;
import com.alberia.coms.items.AccountSession;
import com.alberia.db.item.Page;
import com.alberia.db.item.PageRequest;
import com.alberia.db.item.PageUserRecipient;
import com.alberia.db.item.PageUserRecipientStatus;
import com.alberia.db.item.Priority;
import com.alberia.db.item.RecipientStatus;
import com.alberia.db.item.ResponseOptionSet;
import com.alberia.db.query.ColumnFilter;
import com.alberia.db.query.LongCriterion;
import com.alberia.db.query.Operator;
import com.alberia.db.query.Query;
import com.alberia.zipitnowmessaging.Zipit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.StandInServer;

/**
 * A page from alice reaches bob's database through bob's queue, and bob's response comes back to
 * alice's page request through hers. Both accounts log on to the stand-in server on this machine
 * through the app's own logon path; everything after that is the app's own code talking to it.
 */
@RunWith(RobolectricTestRunner.class)
public class PageRoundTripTest {
	/** Longer than the 30 s the stand-in's queues hide a received message, so one taken but not answered comes again in time. */
	public static final long DEADLINE_MS = 60000;

	private StandInServer server;

	/**
	 * Drops the requests the app waits to retry after a network failure (CommandQueue's timer,
	 * 30 s): the app's singleton outlives the test and would send them to the next test's server.
	 */
	public static void dropPendingRetries() throws Exception {
		java.lang.reflect.Field timer = CommandQueue.class.getDeclaredField("timer");
		timer.setAccessible(true);
		((java.util.Timer) timer.get(CommandQueue.getInstance())).cancel();
		timer.set(CommandQueue.getInstance(), new java.util.Timer());
	}

	@Before
	public void startServer() throws Exception {
		server = startStandIn();
	}

	@After
	public void stopServer() throws Exception {
		stopStandIn(server);
	}

	/** Starts the stand-in server on ephemeral loopback ports and points the app at it. */
	public static StandInServer startStandIn() throws Exception {
		StandInServer server = new StandInServer(0, 0, "stubs/standin/accounts.txt");
		server.start();
		System.setProperty(ServerSettings.SERVER_URL_PROPERTY, server.getUrl());
		System.setProperty(ServerSettings.PUSH_HOST_PROPERTY, "127.0.0.1");
		System.setProperty(ServerSettings.PUSH_PORT_PROPERTY, Integer.toString(server.getPushPort()));
		System.setProperty(ServerSettings.S3_ENDPOINT_PROPERTY, server.getUrl());
		return server;
	}

	public static void stopStandIn(StandInServer server) throws Exception {
		server.stop();
		// A push notice already on its way is handled now, by this test's application: the main
		// looper outlives the test, and the next test's setup would run it without one.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		dropPendingRetries();
		System.clearProperty(ServerSettings.SERVER_URL_PROPERTY);
		System.clearProperty(ServerSettings.PUSH_HOST_PROPERTY);
		System.clearProperty(ServerSettings.PUSH_PORT_PROPERTY);
		System.clearProperty(ServerSettings.S3_ENDPOINT_PROPERTY);
	}

	@Test
	public void pageAndResponseTravelThroughTheQueues() throws Exception {
		registerReceivers();
		AccountSession alice = logOn("alice", "alice-pass");
		AccountSession bob = logOn("bob", "bob-pass");

		// Alice pages bob, as the send page screen does.
		PageRequest sent = sendPage(alice, "bob", "Bob", "Baker", "Code blue, room 4", false);
		assertNotNull(sent);
		String batch = sent.getBatchId();

		// Bob's queue delivers the page into bob's database.
		Page page = await("page in bob's database", () -> pageOf(bob), bob);
		assertEquals("alice", page.getSender());
		assertEquals("Code blue, room 4", page.getSubject());
		assertEquals(Priority.HIGH, page.getPriority());
		assertEquals(Arrays.asList("Yes", "No"), page.getResponseOptions());

		// Bob answers, as the page screen does; the response reaches alice's page request.
		page.setResponse("Yes");
		page.save();
		((SessionListener) Zipit.getInstance().getRequestFactory().getHandler()).requestPageResponse(bob, page);
		PageUserRecipientStatus status = await("response in alice's page request", () -> responded(alice, batch), alice);
		assertEquals("Yes", status.getResponse());
	}

	/**
	 * The manifest's receivers for the logon and poll broadcasts filter on a data scheme, which
	 * Robolectric leaves out when it registers manifest receivers; registered here with the
	 * manifest's filters.
	 */
	public static void registerReceivers() {
		Context context = Zipit.getInstance();
		context.registerReceiver(new QueueAuthRequest(), filter(QueueAuthRequest.WAKE_ACTION, "logon"));
		context.registerReceiver(new SqsPollWakeup(), filter(SqsPollWakeup.POLL_ACTION, "poll"));
	}

	/** Logs an account of the stand-in's "acme" on through the app's own logon path. */
	public static AccountSession logOn(String username, String password) throws Exception {
		QueueAuthRequest.requestFullAuth(Zipit.getInstance(), "acme", username, password, null);
		return await(username + " logged on", () -> activeAccount(username));
	}

	/**
	 * A HIGH page with the options Yes and No to one user, sent as the send page screen's task does;
	 * freeResponse allows a typed answer too.
	 */
	public static PageRequest sendPage(AccountSession from, String username, String first, String last, String text,
			boolean freeResponse) {
		PageUserRecipient recipient = new PageUserRecipient();
		recipient.setUsername(username);
		recipient.setFirstName(first);
		recipient.setLastName(last);
		recipient.setAccountId(from.getItemId());
		ResponseOptionSet options = new ResponseOptionSet();
		options.getOptions().addAll(Arrays.asList("Yes", "No"));
		List<PageUserRecipient> recipients = new ArrayList<>(Arrays.asList(recipient));
		SendPageActivity activity = Robolectric.buildActivity(SendPageActivity.class).get();
		return new SendPageTask(activity).createPageRequest(new PageRequestParams(from.getItemId(),
				freeResponse, 60, new ArrayList<String>(), recipients, Priority.HIGH, options, text, null, null));
	}

	/** An object as the stand-in's S3 serves it at the path ("/bucket/key"), or null if it has none. */
	public static byte[] fetch(StandInServer server, String path) throws java.io.IOException {
		java.net.HttpURLConnection get = (java.net.HttpURLConnection) new java.net.URL(server.getUrl() + path).openConnection();
		if (get.getResponseCode() == 404)
			return null;
		try (java.io.InputStream in = get.getInputStream()) {
			return org.apache.commons.io.IOUtils.toByteArray(in);
		}
	}

	/** A responded recipient of the sender's page request of the batch, or null. */
	public static PageUserRecipientStatus responded(AccountSession sender, String batch) {
		Query<PageRequest> query = new Query<PageRequest>(PageRequest.class);
		query.add(new ColumnFilter("batchid", batch, Operator.EQUALS));
		query.add(new LongCriterion("accountId", sender.getItemId(), Operator.EQUALS));
		for (PageRequest request : Zipit.getInstance().getDatabase().findAll(query))
			for (PageUserRecipientStatus s : request.getRecipientStatuses())
				if (s.getDeliveredStatus() == RecipientStatus.RESPONDED)
					return s;
		return null;
	}

	/** The first page in the account's database, or null. */
	public static Page pageOf(AccountSession account) {
		Query<Page> query = new Query<Page>(Page.class);
		query.add(new LongCriterion("accountId", account.getItemId(), Operator.EQUALS));
		List<Page> pages = Zipit.getInstance().getDatabase().findAll(query);
		return pages.isEmpty() ? null : pages.get(0);
	}

	public static IntentFilter filter(String action, String scheme) {
		IntentFilter filter = new IntentFilter(action);
		filter.addDataScheme(scheme);
		return filter;
	}

	public static AccountSession activeAccount(String username) {
		for (AccountSession account : Zipit.getInstance().getAccountManager().getAll())
			if (username.equals(account.getUsername()) && account.isActive())
				return account;
		return null;
	}

	/**
	 * Runs the main looper and the due alarms (the system's part) until the value shows up, asking
	 * the given accounts to poll their queues now and then.
	 */
	@SafeVarargs
	public static <T> T await(String what, Supplier<T> value, AccountSession... polling) throws Exception {
		long end = System.currentTimeMillis() + DEADLINE_MS;
		long nextPoll = 0;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			fireDueAlarms();
			T result = value.get();
			if (result != null)
				return result;
			if (System.currentTimeMillis() > nextPoll) {
				for (AccountSession account : polling)
					SqsPollWakeup.schedulePoll(account);
				nextPoll = System.currentTimeMillis() + 3000;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	public static void fireDueAlarms() throws Exception {
		AlarmManager alarms = (AlarmManager) Zipit.getInstance().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager shadow = shadowOf(alarms);
		for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(shadow.getScheduledAlarms())) {
			if (alarm.getTriggerAtMs() <= SystemClock.elapsedRealtime() && alarm.operation != null) {
				alarms.cancel(alarm.operation);
				alarm.operation.send();
			}
		}
	}
}
