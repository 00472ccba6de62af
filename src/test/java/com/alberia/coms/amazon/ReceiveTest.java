package com.alberia.coms.amazon;

import static com.alberia.zipitnowmessaging.sendpage.PageRoundTripTest.await;
import static com.alberia.zipitnowmessaging.sendpage.PageRoundTripTest.logOn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.SystemClock;

import com.alberia.coms.items.AccountSession;
import com.alberia.db.item.Message2;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.sendpage.PageRoundTripTest;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.StandInProbe;
import standin.StandInServer;

/**
 * A chat in an account's queue on the stand-in server is polled, stored in the database and
 * acknowledged; a message arriving in the queue pushes a notice, on which the app polls by itself.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiveTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = PageRoundTripTest.startStandIn();
		PageRoundTripTest.registerReceivers();
	}

	@After
	public void tearDown() throws Exception {
		PageRoundTripTest.stopStandIn(server);
	}

	private static Message2 chat(String text) {
		for (Message2 message : Zipit.getInstance().getDatabase().findAll(Message2.class))
			if (text.equals(message.getText()))
				return message;
		return null;
	}

	@Test
	public void polledChatIsStoredAndAcknowledged() throws Exception {
		AccountSession bob = logOn("bob", "bob-pass");
		String requestId = StandInProbe.queueChat(server, "alice-acme", "bob-acme", "hello bob");

		Message2 message = await("chat in bob's database", () -> chat("hello bob"), bob);
		assertTrue(message.isIncoming());
		assertEquals(bob.getItemId(), message.getAccountDbId(Zipit.getInstance().getDatabase()));
		await("acknowledgement", () -> StandInProbe.awaitsAck(server, requestId) ? null : true);
		await("bob's queue emptied", () -> StandInProbe.queued(server, "bob-acme") == 0 ? true : null, bob);
	}

	@Test
	public void pushedNoticeMakesTheAppPoll() throws Exception {
		AccountSession bob = logOn("bob", "bob-pass");
		await("push connected", () -> StandInProbe.pushConnections(server) > 0 ? true : null);
		// Bob's polls run until one finds the queue empty and the next is set for later.
		await("bob's polling idle", () -> pollPending() ? true : null);

		StandInProbe.queueChat(server, "alice-acme", "bob-acme", "pushed hello");
		assertTrue(await("chat in bob's database", () -> chat("pushed hello")).isIncoming());
	}

	/** Whether a poll is set for later (not yet due, so only a push brings one sooner). */
	private static boolean pollPending() {
		AlarmManager alarms = (AlarmManager) Zipit.getInstance().getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms())
			if (alarm.operation != null && alarm.getTriggerAtMs() > SystemClock.elapsedRealtime()
					&& SqsPollWakeup.POLL_ACTION.equals(shadowOf(alarm.operation).getSavedIntent().getAction()))
				return true;
		return false;
	}
}
