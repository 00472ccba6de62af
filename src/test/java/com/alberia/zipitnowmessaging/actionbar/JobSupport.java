package com.alberia.zipitnowmessaging.actionbar;

import static org.robolectric.Shadows.shadowOf;

import android.support.v4.content.LocalBroadcastManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alberia.coms.MessageHandler;
import com.alberia.coms.ServerSettings;
import com.alberia.coms.SubscriptionManager;
import com.alberia.coms.XmlResponseParser;
import com.alberia.coms.account.Dispatcher;
import com.alberia.coms.account.MessageDispatcher;
import com.alberia.coms.items.AccountSession;
import com.alberia.zipitnowmessaging.StartActivity;
import com.alberia.zipitnowmessaging.StartTest;
import com.alberia.zipitnowmessaging.Zipit;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** What the job tests of this package share: an account, received items, the splash, a request log. */
public final class JobSupport {

	private JobSupport() {
	}

	static AccountSession createAccount() throws Exception {
		resetLocalBroadcasts();
		return StartTest.createActiveAccount("alice");
	}

	static void resetLocalBroadcasts() throws Exception {
		// LocalBroadcastManager is a static singleton that outlives each test's application: the
		// receivers of activities that earlier tests left open would get this test's broadcasts.
		java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		// The page request cache, a singleton too, listens on it: made again on the new one.
		java.lang.reflect.Constructor<PageRequestCache> cache = PageRequestCache.class.getDeclaredConstructor();
		cache.setAccessible(true);
		java.lang.reflect.Field cacheInstance = PageRequestCache.class.getDeclaredField("INSTANCE");
		cacheInstance.setAccessible(true);
		cacheInstance.set(null, cache.newInstance());
	}

	/**
	 * The logon dispatcher is a static singleton too: its handler holds the first test's
	 * application (Zipit sets it once), and earlier tests' applications and screens stay
	 * registered with it: only this application's own listener (its AccountStateListener) is kept.
	 */
	public static void resetLogonDispatcher() throws Exception {
		Zipit app = Zipit.getInstance();
		MessageDispatcher dispatcher = MessageDispatcher.getInstance();
		java.lang.reflect.Field handler = Dispatcher.class.getDeclaredField("handler");
		handler.setAccessible(true);
		handler.set(dispatcher, null);
		java.lang.reflect.Field listeners = Dispatcher.class.getDeclaredField("listeners");
		listeners.setAccessible(true);
		for (Object listener : new ArrayList<Object>((List<?>) listeners.get(dispatcher))) {
			java.lang.reflect.Field zipit = null;
			try {
				zipit = listener.getClass().getDeclaredField("zipit");
				zipit.setAccessible(true);
			} catch (NoSuchFieldException e) {
				// a screen's listener
			}
			if (zipit == null || zipit.get(listener) != app) {
				((List<?>) listeners.get(dispatcher)).remove(listener);
			}
		}
		dispatcher.setHandler(new SubscriptionManager(app, app.getHttpClient()));
	}

	/** One inbound queue message through the app's parser and handler. */
	static void receive(AccountSession account, String xml) throws Exception {
		MessageHandler.handleMessage(account, XmlResponseParser.parseXml(account, xml),
				Zipit.getInstance().getEventDispatcher());
	}

	static String chat(String id, String from, String text) {
		return "<chat requestid=\"r-" + id + "\"><messageid>" + id + "</messageid><from>" + from + "</from><fromname>" + from
				+ "</fromname><text>" + text + "</text><timestamp>" + System.currentTimeMillis() / 1000
				+ "</timestamp></chat>";
	}

	static String page(String id, String priority, long expiresInSeconds, String... options) {
		long now = System.currentTimeMillis() / 1000;
		StringBuilder xml = new StringBuilder("<page requestid=\"r-" + id + "\"><messageid>" + id + "</messageid><sender>Dispatch</sender>"
				+ "<subject>Subject " + id + "</subject><initiated>" + now + "</initiated><expiration>"
				+ (now + expiresInSeconds) + "</expiration><priority>" + priority + "</priority><responseoptions>");
		for (String option : options) {
			xml.append("<option>").append(option).append("</option>");
		}
		return xml.append("</responseoptions></page>").toString();
	}

	/** Starts the launcher and returns the intent of the screen its splash starts. */
	static Intent startApp() throws InterruptedException {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		return nextActivity(start);
	}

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

	/**
	 * Records the requests the app sends to its server: a loopback listener set as the server
	 * address (ServerSettings), answering each request with an empty 200.
	 */
	static final class RequestLog implements Runnable {
		final List<String> requests = new CopyOnWriteArrayList<String>();
		private final ServerSocket socket;

		RequestLog() throws IOException {
			socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
			System.setProperty(ServerSettings.SERVER_URL_PROPERTY, "http://127.0.0.1:" + socket.getLocalPort());
			Thread thread = new Thread(this, "RequestLog");
			thread.setDaemon(true);
			thread.start();
		}

		void close() throws IOException {
			System.clearProperty(ServerSettings.SERVER_URL_PROPERTY);
			socket.close();
		}

		/** The first request whose line starts with the given text: request line, blank line, body. */
		String await(String start) throws InterruptedException {
			for (int i = 0; i < 100; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				for (String request : requests) {
					if (request.startsWith(start)) {
						return request;
					}
				}
				Thread.sleep(100);
			}
			throw new AssertionError("no request " + start + " among " + requests);
		}

		@Override
		public void run() {
			while (!socket.isClosed()) {
				try (Socket client = socket.accept()) {
					InputStream in = client.getInputStream();
					String head = readHead(in);
					int length = 0;
					for (String line : head.split("\r\n")) {
						if (line.toLowerCase().startsWith("content-length:")) {
							length = Integer.parseInt(line.substring(15).trim());
						}
					}
					byte[] body = new byte[length];
					for (int n = 0; n < length; ) {
						int read = in.read(body, n, length - n);
						if (read < 0) {
							break;
						}
						n += read;
					}
					requests.add(head.split("\r\n")[0] + "\n\n" + new String(body, StandardCharsets.UTF_8));
					OutputStream out = client.getOutputStream();
					out.write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
							.getBytes(StandardCharsets.US_ASCII));
					out.flush();
				} catch (IOException e) {
					// closed
				}
			}
		}

		private static String readHead(InputStream in) throws IOException {
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			int matched = 0;
			int b;
			while (matched < 4 && (b = in.read()) >= 0) {
				head.write(b);
				matched = (b == '\r' || b == '\n') ? matched + 1 : 0;
			}
			return head.toString("US-ASCII");
		}
	}
}
