package com.alberia.zipitnowmessaging.actionbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.MenuBuilder;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;

import com.alberia.auth.QueueAuthRequest;
import com.alberia.coms.amazon.SqsPollWakeup;
import com.alberia.coms.items.AccountSession;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.actionbar.settings.BrowserActivity;
import com.alberia.zipitnowmessaging.actionbar.settings.ChangePasswordDialog;
import com.alberia.zipitnowmessaging.palm.R;
import com.alberia.zipitnowmessaging.sendpage.PageRoundTripTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Log on from the logon screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LogonTest {
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = PageRoundTripTest.startStandIn();
	}

	@After
	public void stopServer() throws Exception {
		PageRoundTripTest.stopStandIn(server);
	}

	@Test
	public void listedAccountLogsOnAndMainOpens() throws Exception {
		LogonActivity logon = openLogon();
		typeAndLogon(logon, "acme", "alice", "alice-pass");

		Intent main = PageRoundTripTest.await("main screen", () -> shadowOf(logon).getNextStartedActivity());
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		AccountSession account = PageRoundTripTest.activeAccount("alice");
		assertEquals("acme", account.getCac());
		assertEquals(1, Zipit.getInstance().getAccountManager().getAll().size());
	}

	@Test
	public void badCredentialsAndLockedAccountShowTheErrorAndStoreNoAccount() throws Exception {
		LogonActivity logon = openLogon();
		typeAndLogon(logon, "acme", "alice", "wrong-pass");
		awaitToast("Incorrect Credentials");
		typeAndLogon(logon, "acme", "dave", "dave-pass");
		awaitToast("This account is locked by its administrator");
		assertEquals(0, Zipit.getInstance().getAccountManager().getAll().size());
		assertNull(shadowOf(logon).getNextStartedActivity());
	}

	@Test
	public void expiredPasswordIsChangedAndTheLogonCompletes() throws Exception {
		LogonActivity logon = openLogon();
		typeAndLogon(logon, "acme", "erin", "erin-pass");
		PasswordExpiredDialog expired = PageRoundTripTest.await("password expired dialog",
				() -> (PasswordExpiredDialog) logon.getSupportFragmentManager().findFragmentByTag("password-message"));
		assertEquals("The password has expired", expired.getMessage());
		((AlertDialog) expired.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ChangePasswordDialog change = PageRoundTripTest.await("change password dialog",
				() -> (ChangePasswordDialog) logon.getSupportFragmentManager().findFragmentByTag("change-password"));
		assertEquals("erin", change.getArguments().getString("username"));

		// A new password, then the logon again with it: the main screen.
		((EditText) change.getDialog().findViewById(R.id.new_password)).setText("erin-pass-2");
		((EditText) change.getDialog().findViewById(R.id.new_password_confirm)).setText("erin-pass-2");
		((AlertDialog) change.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent main = PageRoundTripTest.await("main screen", () -> {
			// The change's result is held back 30 s (looper time) on this path.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return shadowOf(logon).getNextStartedActivity();
		});
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertNotNull(PageRoundTripTest.await("erin stored", () -> PageRoundTripTest.activeAccount("erin")));
	}

	@Test
	public void forgotPasswordOpensTheResetPageInTheBrowser() throws Exception {
		LogonActivity logon = openLogon();
		((EditText) logon.findViewById(R.id.login_cacEdit)).setText("acme");
		logon.findViewById(R.id.login_forgotButton).performClick();
		ForgotPasswordDialog forgot = PageRoundTripTest.await("forgot password dialog",
				() -> (ForgotPasswordDialog) logon.getSupportFragmentManager().findFragmentByTag("cac-forgot"));
		((AlertDialog) forgot.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent browser = PageRoundTripTest.await("browser",
				() -> shadowOf(Zipit.getInstance()).getNextStartedActivity());
		assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals(server.getUrl() + "/forgot", browser.getStringExtra("url"));
	}

	private static void awaitToast(String text) throws Exception {
		PageRoundTripTest.await(text, () -> text.equals(ShadowToast.getTextOfLatestToast()) ? text : null);
	}

	/** Starts the app on a fresh install, opens the logon screen it routes to, shows the CAC field. */
	private static LogonActivity openLogon() throws Exception {
		Context context = Zipit.getInstance();
		// Manifest receivers filtered on a data scheme, which Robolectric leaves out.
		context.registerReceiver(new QueueAuthRequest(), PageRoundTripTest.filter(QueueAuthRequest.WAKE_ACTION, "logon"));
		context.registerReceiver(new SqsPollWakeup(), PageRoundTripTest.filter(SqsPollWakeup.POLL_ACTION, "poll"));
		JobSupport.resetLocalBroadcasts();
		JobSupport.resetLogonDispatcher();
		Intent intent = JobSupport.startApp();
		assertEquals(LogonActivity.class.getName(), intent.getComponent().getClassName());
		LogonActivity logon = Robolectric.buildActivity(LogonActivity.class, intent).setup().get();
		// The options menu the app's own onCreateOptionsMenu fills; its "Show CAC" item tapped.
		MenuBuilder menu = new MenuBuilder(logon);
		logon.onCreateOptionsMenu(menu);
		menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
		assertEquals(View.VISIBLE, logon.findViewById(R.id.login_cacEdit).getVisibility());
		return logon;
	}

	private static void typeAndLogon(LogonActivity logon, String cac, String username, String password) {
		((EditText) logon.findViewById(R.id.login_cacEdit)).setText(cac);
		((EditText) logon.findViewById(R.id.login_usernameEdit)).setText(username);
		((EditText) logon.findViewById(R.id.login_passwordEdit)).setText(password);
		assertTrue(logon.findViewById(R.id.loginButton).performClick());
	}
}
