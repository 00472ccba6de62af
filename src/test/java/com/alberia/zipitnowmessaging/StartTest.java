package com.alberia.zipitnowmessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.Date;

import com.alberia.coms.amazon.AmazonCredentials;
import com.alberia.coms.items.AccountSession;
import com.alberia.coms.request.Credentials;
import com.alberia.db.item.Page;
import com.alberia.db.item.Priority;
import com.alberia.zipitnowmessaging.actionbar.LogonActivity;
import com.alberia.zipitnowmessaging.actionbar.MainActivity;
import com.alberia.zipitnowmessaging.actionbar.PageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts from its manifest and StartActivity routes to the first screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void freshInstallOpensLogon() throws Exception {
		assertEquals(Zipit.class, RuntimeEnvironment.getApplication().getClass());
		assertNotNull(Zipit.getInstance().getDatabase());
		assertNotNull(Zipit.getInstance().getNotifier());

		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertEquals(LogonActivity.class.getName(), nextActivity(start).getComponent().getClassName());
	}

	@Test
	public void activeAccountOpensMainAndALivePageOpensOnTop() throws Exception {
		AccountSession account = createActiveAccount("alice");

		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), nextActivity(start).getComponent().getClassName());

		Page page = new Page();
		page.setAccountId(account.getItemId());
		page.setMessageId("p-1");
		page.setSubject("Code blue");
		page.setPriority(Priority.HIGH);
		page.setResponse("");
		page.setExpiration(new Date(System.currentTimeMillis() + 3600000));
		page.save();

		start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Robolectric hands back the most recent start first: the page on top of the main screen.
		Intent pageIntent = nextActivity(start);
		assertEquals(PageActivity.class.getName(), pageIntent.getComponent().getClassName());
		assertEquals("p-1", ((Page) pageIntent.getParcelableExtra("page")).getMessageId());
		assertEquals(MainActivity.class.getName(), nextActivity(start).getComponent().getClassName());
	}

	/** An account as the logon stores it, with a queue, so that it counts as active. */
	public static AccountSession createActiveAccount(String username) {
		AmazonCredentials queue = new AmazonCredentials();
		queue.accessKey = "key";
		queue.queueName = "queue";
		queue.queueUrl = "http://127.0.0.1:1/queue";
		queue.secretKey = "secret";
		queue.securityToken = "token";
		return Zipit.getInstance().getAccountManager()
				.createItem(new Credentials("cac", username, "pw", "token"), queue, "device", 0);
	}

	/** The splash waits on a background thread, then starts the next screen on the main one. */
	static Intent nextActivity(Activity activity) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no activity started");
	}
}
