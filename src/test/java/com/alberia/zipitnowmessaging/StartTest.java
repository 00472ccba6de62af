package com.alberia.zipitnowmessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alberia.coms.amazon.AmazonCredentials;
import com.alberia.coms.request.Credentials;
import com.alberia.zipitnowmessaging.actionbar.LogonActivity;
import com.alberia.zipitnowmessaging.actionbar.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1: the app starts from its manifest and StartActivity routes to the first screen. */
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
	public void activeAccountOpensMain() throws Exception {
		AmazonCredentials queue = new AmazonCredentials();
		queue.accessKey = "key";
		queue.secretKey = "queue";
		queue.bucket = "http://127.0.0.1:1/queue";
		queue.keyPrefix = "secret";
		queue.region = "token";
		Zipit.getInstance().getAccountManager()
				.createItem(new Credentials("cac", "alice", "pw", "token"), queue, "device", 0);

		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), nextActivity(start).getComponent().getClassName());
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
