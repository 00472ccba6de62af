package com.alberia.zipitnowmessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.alberia.coms.ServerSettings;
import com.alberia.coms.items.AccountSession;
import com.alberia.db.item.Account;
import com.alberia.db.item.Page;
import com.alberia.zipitnowmessaging.actionbar.LogonActivity;
import com.alberia.zipitnowmessaging.actionbar.UnlockActivity;
import com.alberia.zipitnowmessaging.actionbar.settings.AccountActivity;
import com.alberia.zipitnowmessaging.actionbar.settings.AccountSettingsFragment;
import com.alberia.zipitnowmessaging.actionbar.settings.MainSettingsFragment;
import com.alberia.zipitnowmessaging.actionbar.settings.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** Logging out wipes the account's rows and the account; with none left the logon screen opens. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

	private ServerSocket server;
	private final BlockingQueue<String> requestLines = new ArrayBlockingQueue<String>(10);

	@After
	public void tearDown() throws Exception {
		System.clearProperty(ServerSettings.SERVER_URL_PROPERTY);
		if (server != null) {
			server.close();
		}
	}

	@Test
	public void logoutFromLockScreenWipesAccountAndOpensLogon() throws Exception {
		listenForRequests();
		AccountSession account = AlertsTest.createAccount();
		storePage(account);

		UnlockActivity unlock = Robolectric.buildActivity(UnlockActivity.class, new Intent()
				.putExtra("cac", account.getCac()).putExtra("username", account.getUsername())).setup().get();
		((AlertDialog) findDialog(unlock, "unlock").getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) findDialog(unlock, "com.alberia.zipitnowmessaging.actionbar.LogoutConfirmDialog").getDialog())
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		assertEquals("POST /Device/Wipe HTTP/1.1", waitForRequest());
		Intent logon = waitForStartedActivity();
		assertEquals(LogonActivity.class.getName(), logon.getComponent().getClassName());
		assertEquals(0, Zipit.getInstance().getAccountManager().getAll().size());
		assertEquals(0, Zipit.getInstance().getDatabase().findAll(Account.class).size());
		assertEquals(0, Zipit.getInstance().getDatabase().findAll(Page.class).size());
		assertTrue(unlock.isFinishing());
	}

	/** Of two accounts, one logs out from its account screen; the Settings screen beneath lists only the other. */
	@Test
	public void logoutFromAccountSettingsWipesAndFinishes() throws Exception {
		listenForRequests();
		AccountSession account = AlertsTest.createAccount();
		StartTest.createActiveAccount("bob");
		storePage(account);
		SettingsActivity settingsList = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		PreferenceGroup accounts = ((MainSettingsFragment) settingsList.getSupportFragmentManager()
				.findFragmentByTag("settings")).getPreferenceScreen();
		assertNotNull(findPreference(accounts, "alice-cac"));

		AccountActivity settings = Robolectric.buildActivity(AccountActivity.class,
				AccountActivity.createIntent(RuntimeEnvironment.getApplication(), account)).setup().get();
		AccountSettingsFragment fragment = null;
		for (Fragment f : settings.getSupportFragmentManager().getFragments()) {
			if (f instanceof AccountSettingsFragment) {
				fragment = (AccountSettingsFragment) f;
			}
		}
		Preference logout = findPreference(fragment.getPreferenceScreen(), "Logout");
		logout.getOnPreferenceClickListener().onPreferenceClick(logout);
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) findDialog(settings, "logout").getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, Zipit.getInstance().getAccountManager().getAll().size());
		assertEquals(0, Zipit.getInstance().getDatabase().findAll(Page.class).size());
		assertTrue(settings.isFinishing());
		assertEquals("POST /Device/Wipe HTTP/1.1", waitForRequest());
		assertNull(findPreference(accounts, "alice-cac"));
		assertNotNull(findPreference(accounts, "bob-cac"));
	}

	private static void storePage(AccountSession account) {
		Page page = new Page();
		page.setAccountId(account.getItemId());
		page.setSender("Carol");
		page.setMessageId("p-1");
		page.setExpiration(new Date(System.currentTimeMillis() + 3600000L));
		page.save();
	}

	/** Points the app's server address here and keeps the first line of each request. */
	private void listenForRequests() throws Exception {
		server = new ServerSocket(0);
		System.setProperty(ServerSettings.SERVER_URL_PROPERTY, "http://127.0.0.1:" + server.getLocalPort());
		Thread accept = new Thread() {
			@Override
			public void run() {
				try {
					while (true) {
						Socket socket = server.accept();
						socket.setSoTimeout(5000);
						String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")).readLine();
						if (line != null) {
							requestLines.offer(line);
						}
						socket.close();
					}
				} catch (SocketTimeoutException e) {
				} catch (Exception e) {
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
	}

	/** The wipe request goes out from a background thread. */
	private String waitForRequest() throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			String line = requestLines.poll(100, TimeUnit.MILLISECONDS);
			if (line != null) {
				return line;
			}
		}
		throw new AssertionError("no request");
	}

	private static Intent waitForStartedActivity() throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no activity started");
	}

	private static Preference findPreference(PreferenceGroup group, String title) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference p = group.getPreference(i);
			if (title.equals(String.valueOf(p.getTitle()))) {
				return p;
			}
			if (p instanceof PreferenceGroup) {
				Preference found = findPreference((PreferenceGroup) p, title);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static DialogFragment findDialog(AppCompatActivity activity, String tag) {
		Fragment found = activity.getSupportFragmentManager().findFragmentByTag(tag);
		assertNotNull("no dialog " + tag, found);
		return (DialogFragment) found;
	}
}
