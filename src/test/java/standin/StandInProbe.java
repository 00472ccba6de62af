package standin;

/** What the job tests put in, and read from, the stand-in's state (its package-private parts). */
public final class StandInProbe {

	private StandInProbe() {
	}

	/** Puts a chat from one account in another's queue as /Message/Submit does; returns its request id. */
	public static String queueChat(StandInServer server, String from, String to, String text) {
		StandInServer.Account sender = server.accounts.get(from);
		StandInServer.Account recipient = server.accounts.get(to);
		String messageId = Long.toString(server.ids.incrementAndGet());
		return server.enqueue(recipient, "chat", StandInServer.el("messageid", messageId)
				+ StandInServer.el("from", sender.username) + StandInServer.el("fromname", sender.name())
				+ StandInServer.el("text", text) + StandInServer.el("timestamp", System.currentTimeMillis() / 1000),
				new StandInServer.Delivery(sender, recipient, "", messageId));
	}

	/** Whether the delivery with this request id still waits for its acknowledgement. */
	public static boolean awaitsAck(StandInServer server, String requestId) {
		return server.pendingAcks.containsKey(requestId);
	}

	/** Messages in the account's queue (received or not, until deleted). */
	public static int queued(StandInServer server, String account) {
		StandInServer.Queue queue = server.accounts.get(account).queue;
		synchronized (queue) {
			return queue.messages.size();
		}
	}

	/** Devices connected to the push server. */
	public static int pushConnections(StandInServer server) {
		return server.push.devices.size();
	}
}
