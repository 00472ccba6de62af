package com.alberia.zipitnowmessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;

import com.alberia.coms.items.AccountSession;
import com.alberia.db.item.Page;
import com.amazonaws.services.sqs.model.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

/** New pages and texts taken from the queue raise notifications, repeats and pager alerts. */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

	@Test
	public void textAndPageFromQueueAreNotified() throws Exception {
		AccountSession account = createAccount();
		long now = System.currentTimeMillis() / 1000L;

		account.handleMessages(messages(
				"<chat><messageid>m-1</messageid><from>bob</from><fromname>Bob</fromname>"
						+ "<text>hello</text><timestamp>" + now + "</timestamp></chat>",
				page("p-1", "Carol", "NORMAL", now)));

		assertEquals("New secure text from Bob", waitForNotification("New Secure Text"));
		assertEquals("New page from Carol", waitForNotification("New Page"));
		// Both alerts are set to come again (one repeat by default).
		assertEquals(2, repeatAlarms().size());
	}

	@Test
	public void lastRepeatMarksThePageAlerted() throws Exception {
		AccountSession account = createAccount();
		account.handleMessages(messages(page("p-2", "Dave", "NORMAL", System.currentTimeMillis() / 1000L)));
		waitForNotification("New Page");
		NotificationManager nm = notificationManager();
		nm.cancelAll();

		List<ShadowAlarmManager.ScheduledAlarm> repeat = repeatAlarms();
		assertEquals(1, repeat.size());
		alarmManager().fireAlarm(repeat.get(0));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("New page from Dave", waitForNotification("New Page"));
		Page stored = Zipit.getInstance().getDatabase().findAllWhereEquals(Page.class, "messageid", "p-2").get(0);
		assertTrue(stored.isAlerted());
		// The count is spent: no further repeat is scheduled.
		assertEquals(0, repeatAlarms().size());
	}

	@Test
	public void highPriorityPageVibratesThroughThePager() throws Exception {
		AccountSession account = createAccount();
		account.handleMessages(messages(page("p-3", "Erin", "HIGH", System.currentTimeMillis() / 1000L)));

		waitForNotification("New Page");
		Notification posted = shadowOf(notificationManager()).getAllNotifications().get(0);
		// High pages get no sound or vibration of their own notification; the pager player alerts.
		assertNull(posted.sound);
		assertNull(posted.vibrate);
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		assertNotNull(shadowOf(vibrator).getPattern());
	}

	@Test
	public void textInTheOpenConversationIsNotNotified() throws Exception {
		AccountSession account = createAccount();
		long now = System.currentTimeMillis() / 1000L;
		account.handleMessages(messages("<chat><messageid>m-2</messageid><from>bob</from><fromname>Bob</fromname>"
				+ "<text>one</text><timestamp>" + now + "</timestamp></chat>"));
		waitForNotification("New Secure Text");
		com.alberia.db.item.Conversation open = Zipit.getInstance().getDatabase()
				.findAll(com.alberia.db.item.Conversation.class).get(0);
		Zipit.getInstance().getNotifier().setSelectedConversation(open);
		Zipit.getInstance().getEventDispatcher().post(new com.alberia.events.Expiry(open.getItemId()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(notificationManager()).size());

		account.handleMessages(messages("<chat><messageid>m-3</messageid><from>bob</from><fromname>Bob</fromname>"
				+ "<text>two</text><timestamp>" + now + "</timestamp></chat>"));
		waitForStored(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(notificationManager()).size());
	}

	static AccountSession createAccount() {
		return StartTest.createActiveAccount("alice");
	}

	private static String page(String id, String sender, String priority, long now) {
		return "<page><messageid>" + id + "</messageid><sender>" + sender + "</sender><subject>s</subject>"
				+ "<initiated>" + now + "</initiated><expiration>" + (now + 3600) + "</expiration>"
				+ "<priority>" + priority + "</priority></page>";
	}

	private static List<Message> messages(String... bodies) {
		List<Message> list = new ArrayList<Message>();
		for (String body : bodies) {
			list.add(new Message().withBody(body));
		}
		return list;
	}

	private static NotificationManager notificationManager() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static ShadowAlarmManager alarmManager() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	private static List<ShadowAlarmManager.ScheduledAlarm> repeatAlarms() {
		List<ShadowAlarmManager.ScheduledAlarm> result = new ArrayList<ShadowAlarmManager.ScheduledAlarm>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarmManager().getScheduledAlarms()) {
			if (alarm.operation != null
					&& NotifyRepeat.ACTION_NOTIFY_REPEAT.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				result.add(alarm);
			}
		}
		return result;
	}

	/** The text of the posted notification with this title. */
	private static String waitForNotification(String title) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Notification n : shadowOf(notificationManager()).getAllNotifications()) {
				if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
					return n.extras.getString(Notification.EXTRA_TEXT);
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no notification " + title);
	}

	private static void waitForStored(int count) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Zipit.getInstance().getDatabase().findAll(com.alberia.db.item.Message2.class).size() >= count) {
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("messages not stored");
	}
}
