package com.alberia.zipitnowmessaging.actionbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.view.menu.MenuBuilder;
import android.view.View;
import android.widget.EditText;

import com.alberia.auth.QueueAuthRequest;
import com.alberia.coms.amazon.SqsPollWakeup;
import com.alberia.coms.items.AccountSession;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.palm.R;
import com.alberia.zipitnowmessaging.sendpage.PageRoundTripTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** J2: log on from the logon screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LogonTest {
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = PageRoundTripTest.startStandIn();
	}

	@After
	public void stopServer() {
		PageRoundTripTest.stopStandIn(server);
	}

	@Test
	public void listedAccountLogsOnAndMainOpens() throws Exception {
		LogonActivity logon = openLogon();
		typeAndLogon(logon, "acme", "alice", "alice-pass");

		Intent main = PageRoundTripTest.await("main screen", () -> shadowOf(logon).getNextStartedActivity());
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		AccountSession account = PageRoundTripTest.activeAccount("alice");
		assertEquals("acme", account.getRegion());
		assertEquals(1, Zipit.getInstance().getAccountManager().getAll().size());
	}

	/** Starts the app on a fresh install, opens the logon screen it routes to, shows the CAC field. */
	private static LogonActivity openLogon() throws Exception {
		Context context = Zipit.getInstance();
		// Manifest receivers filtered on a data scheme, which Robolectric leaves out.
		context.registerReceiver(new QueueAuthRequest(), PageRoundTripTest.filter(QueueAuthRequest.WAKE_ACTION, "logon"));
		context.registerReceiver(new SqsPollWakeup(), PageRoundTripTest.filter(SqsPollWakeup.POLL_ACTION, "poll"));
		JobSupport.resetLocalBroadcasts();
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
