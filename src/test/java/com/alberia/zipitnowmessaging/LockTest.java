package com.alberia.zipitnowmessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alberia.coms.items.AccountSession;
import com.alberia.db.item.Page;
import com.alberia.db.item.Priority;
import com.alberia.zipitnowmessaging.actionbar.AlertStatusView;
import com.alberia.zipitnowmessaging.actionbar.MainActivity;
import com.alberia.zipitnowmessaging.actionbar.PageActivity;
import com.alberia.zipitnowmessaging.palm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Date;

/** An idle account locks; the lock shows in the main screen and is lifted with the password. */
@RunWith(RobolectricTestRunner.class)
public class LockTest {

	@Test
	public void idleAccountLocksAndUnlocksWithPassword() throws Exception {
		AccountSession account = AlertsTest.createAccount();
		account.setLockTimeout(1);
		account.setLockTimeoutStart(new Date(System.currentTimeMillis() - 10000L));
		long before = account.getLockTimeoutStart().getTime();

		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				StartTest.nextActivity(Robolectric.buildActivity(StartActivity.class).setup().get())).setup().get();
		waitForLockScheduled(account, before);

		// A minute passes with no use of the account: the lock timeout fires.
		account.setLockTimeoutStart(new Date(System.currentTimeMillis() - 120000L));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(R.drawable.ic_lock_red, settingsIcon(main));
		View alert = findText(main.getWindow().getDecorView(), "alice-cac: Locked due to inactivity");
		assertNotNull(alert);

		// Tapping the alert asks for the password in the unlock dialog.
		((View) alert.getParent().getParent()).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) findDialog(main, "unlock").getDialog();
		((EditText) dialog.findViewById(R.id.authenticationFailure_password)).setText("pw");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(account.isExpired());
		assertEquals(R.drawable.ic_settings, settingsIcon(main));
	}

	@Test
	public void pageOnLockedAccountAsksForPasswordFirst() throws Exception {
		AccountSession account = AlertsTest.createAccount();
		account.setLockTimeout(1);
		account.setLockTimeoutStart(new Date(System.currentTimeMillis() - 120000L));
		Page page = new Page();
		page.setAccountId(account.getItemId());
		page.setSender("Carol");
		page.setPriority(Priority.HIGH);
		page.setMessageId("p-1");
		page.setExpiration(new Date(System.currentTimeMillis() + 3600000L));
		page.save();

		PageActivity pageActivity = Robolectric.buildActivity(PageActivity.class,
				new Intent().putExtra(PageActivity.EXTRA_PAGE, page)).setup().get();
		Intent lock = shadowOf(pageActivity).getNextStartedActivityForResult().intent;
		assertEquals(InactivityLockActivity.class.getName(), lock.getComponent().getClassName());

		InactivityLockActivity lockActivity = Robolectric.buildActivity(InactivityLockActivity.class, lock).setup().get();
		// A high page cannot be put off: no cancel button.
		assertEquals(View.GONE, lockActivity.findViewById(R.id.screensaverLock_cancel).getVisibility());

		((EditText) lockActivity.findViewById(R.id.screensaverLock_password)).setText("wrong");
		lockActivity.findViewById(R.id.screensaverLock_unlock).performClick();
		assertEquals("Incorrect Password", ShadowToast.getTextOfLatestToast());
		assertFalse(lockActivity.isFinishing());
		assertTrue(account.isExpired());

		((EditText) lockActivity.findViewById(R.id.screensaverLock_password)).setText("pw");
		lockActivity.findViewById(R.id.screensaverLock_unlock).performClick();
		assertTrue(lockActivity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(lockActivity).getResultCode());
		assertFalse(account.isExpired());
	}

	@Test
	public void wrongPasswordInUnlockDialogKeepsTheLock() throws Exception {
		AccountSession account = AlertsTest.createAccount();
		account.setLockTimeout(1);
		account.setLockTimeoutStart(new Date(System.currentTimeMillis() - 120000L));

		Intent intent = new Intent().putExtra("cac", account.getCac()).putExtra("username", account.getUsername());
		AppCompatActivity unlock = Robolectric.buildActivity(
				com.alberia.zipitnowmessaging.actionbar.UnlockActivity.class, intent).setup().get();
		AlertDialog dialog = (AlertDialog) findDialog(unlock, "unlock").getDialog();
		((EditText) dialog.findViewById(R.id.authenticationFailure_password)).setText("wrong");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(account.isExpired());
		assertNotNull(unlock.getSupportFragmentManager()
				.findFragmentByTag(com.alberia.zipitnowmessaging.actionbar.settings.MessageDialogFragment.class.getName()));
	}

	/** The scheduler runs on its own thread: it stamps the account, then schedules the timeout. */
	private static void waitForLockScheduled(AccountSession account, long before) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (account.getLockTimeoutStart().getTime() > before) {
				synchronized (Zipit.getInstance().messageScheduler) {
					return;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("lock timeout not scheduled");
	}

	/** The main screen's menu items sit in its toolbar's ActionMenuView. */
	private static int settingsIcon(AppCompatActivity activity) {
		MenuItem item = findSettings(activity.getWindow().getDecorView());
		assertNotNull("no settings item", item);
		return shadowOf(item.getIcon()).getCreatedFromResId();
	}

	private static MenuItem findSettings(View view) {
		if (view instanceof android.support.v7.widget.ActionMenuView) {
			Menu menu = ((android.support.v7.widget.ActionMenuView) view).getMenu();
			for (int i = 0; i < menu.size(); i++) {
				if ("Settings".equals(String.valueOf(menu.getItem(i).getTitle()))) {
					return menu.getItem(i);
				}
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				MenuItem found = findSettings(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static View findText(View view, String text) {
		if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static DialogFragment findDialog(AppCompatActivity activity, String tag) {
		Fragment found = activity.getSupportFragmentManager().findFragmentByTag(tag);
		if (found == null) {
			for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
				if (f.getChildFragmentManager().findFragmentByTag(tag) != null) {
					found = f.getChildFragmentManager().findFragmentByTag(tag);
				}
				if (f.getFragmentManager() != null && f.getFragmentManager().findFragmentByTag(tag) != null) {
					found = f.getFragmentManager().findFragmentByTag(tag);
				}
			}
		}
		assertNotNull("no dialog " + tag, found);
		return (DialogFragment) found;
	}
}
