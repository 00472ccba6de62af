package com.alberia.zipitnowmessaging;

import static com.alberia.zipitnowmessaging.actionbar.ContactsTest.clickMenu;
import static com.alberia.zipitnowmessaging.actionbar.ContactsTest.idle;
import static com.alberia.zipitnowmessaging.actionbar.ContactsTest.nextActivity;
import static com.alberia.zipitnowmessaging.actionbar.ContactsTest.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.alberia.zipitnowmessaging.sendpage.PageRoundTripTest.await;
import static com.alberia.zipitnowmessaging.sendpage.PageRoundTripTest.dropPendingRetries;
import static com.alberia.zipitnowmessaging.sendpage.PageRoundTripTest.activeAccount;
import static com.alberia.zipitnowmessaging.sendpage.PageRoundTripTest.filter;
import static com.alberia.zipitnowmessaging.sendpage.PageRoundTripTest.startStandIn;
import static com.alberia.zipitnowmessaging.sendpage.PageRoundTripTest.stopStandIn;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alberia.auth.QueueAuthRequest;
import com.alberia.coms.ServerSettings;
import com.alberia.coms.amazon.SqsPollWakeup;
import com.alberia.coms.items.AccountSession;
import com.alberia.db.item.Contact;
import com.alberia.db.item.SubscriptionState;
import com.alberia.db.query.ColumnFilter;
import com.alberia.db.query.LongCriterion;
import com.alberia.db.query.Operator;
import com.alberia.db.query.Query;
import com.alberia.zipitnowmessaging.actionbar.MainActivity;
import com.alberia.zipitnowmessaging.palm.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** A query searches the directory of each usable account; a found contact can be subscribed. */
@RunWith(RobolectricTestRunner.class)
public class SearchGlobalTest {

	@After
	public void clearServer() throws Exception {
		System.clearProperty(ServerSettings.SERVER_URL_PROPERTY);
		dropPendingRetries();
	}

	/** Through the stand-in: alice searches "bob" from the contacts tab, sees him and subscribes him. */
	@Test
	public void foundContactIsListedAndSubscribed() throws Exception {
		StandInServer server = startStandIn();
		try {
			Context context = Zipit.getInstance();
			context.registerReceiver(new QueueAuthRequest(), filter(QueueAuthRequest.WAKE_ACTION, "logon"));
			context.registerReceiver(new SqsPollWakeup(), filter(SqsPollWakeup.POLL_ACTION, "poll"));
			QueueAuthRequest.requestFullAuth(context, "acme", "alice", "alice-pass", null);
			AccountSession alice = await("alice logged on", () -> activeAccount("alice"));
			// as the server's global settings leave it: address book open, global search on
			alice.setAddressBookLock(false);
			alice.setGlobalSearch(true);
			Intent next = nextActivity(Robolectric.buildActivity(StartActivity.class).setup().get());
			MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
			((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
			idle();
			clickMenu(main, "Search Global");
			Intent intent = nextActivity(main);
			assertEquals(SearchGlobalActivity.class.getName(), intent.getComponent().getClassName());

			SearchGlobalActivity search = Robolectric.buildActivity(SearchGlobalActivity.class, intent).setup().get();
			EditText query = (EditText) search.findViewById(R.id.search_Query);
			query.setText("bob");
			query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			await("results shown", () -> search.listView.getVisibility() == View.VISIBLE ? true : null);
			assertEquals(1, search.resultAdapter.getCount());
			assertEquals("Bob Baker (bob)", search.resultAdapter.getItem(0).text);
			assertEquals(View.GONE, search.progressBar.getVisibility());

			View row = search.resultAdapter.getView(0, null, search.listView);
			row.findViewById(R.id.searchItem_syncCheck).performClick();
			Contact bob = await("bob subscribed", () -> {
				Query<Contact> subscribed = new Query<Contact>(Contact.class);
				subscribed.add(new ColumnFilter("username", "bob", Operator.EQUALS));
				subscribed.add(new LongCriterion("subscriptionstatus", SubscriptionState.SUBSCRIBED.getValueAsLong(), Operator.EQUALS));
				List<Contact> found = Zipit.getInstance().getDatabase().findAll(subscribed);
				return found.isEmpty() ? null : found.get(0);
			}, alice);
			assertEquals("Baker", bob.getLastName());
			// The screen follows the stored state through the bus, on the main thread.
			await("screen shows bob subscribed", () ->
					search.resultAdapter.getItem(0).contact == SubscriptionState.SUBSCRIBED ? true : null);
		} finally {
			stopStandIn(server);
		}
	}

	/** A refused search ends the pending search with a message. */
	@Test
	public void refusedSearchShowsMessage() throws Exception {
		ServerSocket server = new ServerSocket(0);
		BlockingQueue<String> requests = answerRefused(server);
		System.setProperty(ServerSettings.SERVER_URL_PROPERTY, "http://127.0.0.1:" + server.getLocalPort());
		try {
			startMain();
			SearchGlobalActivity search = Robolectric.buildActivity(SearchGlobalActivity.class).setup().get();
			EditText query = (EditText) search.findViewById(R.id.search_Query);
			query.setText(" smith ");
			query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			assertEquals(View.VISIBLE, search.progressBar.getVisibility());

			String request;
			do {
				request = requests.poll(10, TimeUnit.SECONDS);
			} while (request != null && !request.startsWith("POST /Pubsub/Search "));
			assertTrue("no search request", request != null);
			assertTrue(request, request.contains("search=\"smith\""));

			for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
				idle();
				Thread.sleep(50);
			}
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Unable to search"));
			assertEquals(View.GONE, search.progressBar.getVisibility());
		} finally {
			server.close();
		}
	}

	/** Records each request (line and body) and refuses it with 503. */
	static BlockingQueue<String> answerRefused(final ServerSocket server) {
		final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
		Thread answer = new Thread(() -> {
			while (!server.isClosed()) try (Socket s = server.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
				StringBuilder request = new StringBuilder(in.readLine());
				int length = 0;
				for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
					if (line.toLowerCase().startsWith("content-length:")) {
						length = Integer.parseInt(line.substring(15).trim());
					}
				}
				char[] body = new char[length];
				for (int read = 0; read < length; ) {
					read += in.read(body, read, length - read);
				}
				requests.add(request.append('\n').append(body).toString());
				OutputStream out = s.getOutputStream();
				out.write("HTTP/1.1 503 Busy\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				out.flush();
			} catch (Exception ignored) {
			}
		});
		answer.start();
		return requests;
	}

	/** An account past its lock timeout is not usable: nothing is sent and no progress shows. */
	@Test
	public void lockedAccountIsNotSearched() throws Exception {
		ServerSocket server = new ServerSocket(0);
		BlockingQueue<String> requests = answerRefused(server);
		System.setProperty(ServerSettings.SERVER_URL_PROPERTY, "http://127.0.0.1:" + server.getLocalPort());
		try {
			startMain();
			AccountSession account = Zipit.getInstance().getAccountManager().getAll().get(0);
			account.setLockTimeout(5);
			account.setLockTimeoutStart(new Date(System.currentTimeMillis() - 10 * 60 * 1000));

			SearchGlobalActivity search = Robolectric.buildActivity(SearchGlobalActivity.class).setup().get();
			EditText query = (EditText) search.findViewById(R.id.search_Query);
			query.setText("smith");
			query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			idle();
			assertEquals(View.GONE, search.progressBar.getVisibility());
			for (String request; (request = requests.poll(2, TimeUnit.SECONDS)) != null; ) {
				assertTrue(request, !request.startsWith("POST /Pubsub/Search "));
			}
		} finally {
			server.close();
		}
	}
}
