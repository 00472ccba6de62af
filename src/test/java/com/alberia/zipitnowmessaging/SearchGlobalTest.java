package com.alberia.zipitnowmessaging;

import static com.alberia.zipitnowmessaging.actionbar.ContactsTest.clickMenu;
import static com.alberia.zipitnowmessaging.actionbar.ContactsTest.idle;
import static com.alberia.zipitnowmessaging.actionbar.ContactsTest.nextActivity;
import static com.alberia.zipitnowmessaging.actionbar.ContactsTest.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alberia.coms.ServerSettings;
import com.alberia.coms.items.AccountSession;
import com.alberia.zipitnowmessaging.actionbar.MainActivity;
import com.alberia.zipitnowmessaging.palm.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** J11 (app side): a submitted query sends the directory search for the usable account. */
@RunWith(RobolectricTestRunner.class)
public class SearchGlobalTest {

	@After
	public void clearServer() {
		System.clearProperty(ServerSettings.SERVER_URL_PROPERTY);
	}

	@Test
	public void submittedQuerySendsSearchRequest() throws Exception {
		ServerSocket server = new ServerSocket(0);
		BlockingQueue<String> requests = answerRefused(server);
		System.setProperty(ServerSettings.SERVER_URL_PROPERTY, "http://127.0.0.1:" + server.getLocalPort());
		try {
			MainActivity main = startMain();
			((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
			idle();
			clickMenu(main, "Search Global");
			Intent intent = nextActivity(main);
			assertEquals(SearchGlobalActivity.class.getName(), intent.getComponent().getClassName());

			SearchGlobalActivity search = Robolectric.buildActivity(SearchGlobalActivity.class, intent).setup().get();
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

			// the refused answer ends the pending search with a message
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
			account.setRetentionMinutes(5);
			account.setTimestamp(new Date(System.currentTimeMillis() - 10 * 60 * 1000));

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
