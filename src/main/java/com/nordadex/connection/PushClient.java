package com.nordadex.connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import com.nordadex.logging.Log2;
import com.nordadex.logging.StreamEndException;
import com.nordadex.logging.StreamUtil;
import com.nordadex.scheduler.TaskScheduler;

import naga.eventmachine.DelayedEvent;

/**
 * Implements the protocol for a push connection.
 */
public class PushClient {
	private final static int MILLIS_PER_SECOND = 1000;
	
	private final static String ENCODING = "UTF-8";
	
	/**
	 * 5*30*1000 = 150000 ms, the same value as the socket timeout set after authentication.
	 */
	private final static int DATA_TIMEOUT_MS = 5 * 30 * MILLIS_PER_SECOND; // 2.5 mins
	/**
	 * 2*60*1000 = 120000 ms.
	 */
	private final static int PING_INTERVAL_MS = 2 * 60 * MILLIS_PER_SECOND; // 2 mins
	
	/**
	 * Reconnect delays double from 1 s and are capped at 30 s: 1, 2, 4, 8, 16, 30, 30...
	 */
	private final static int INITIAL_RETRY_SECONDS = 1;
	private final static int MAX_RETRY_SECONDS = 30;
	
	/**
	 * Every HELLO uses this fixed ID, and readClientPingAck matches the acknowledgement against
	 * it.
	 */
	static final protected int HELLO_MESSAGE_ID = 12345678;
	
	/**
	 * Timer kinds reported to the listener.
	 */
	public final static int TIMER_RECONNECT = 0;
	public final static int TIMER_DATA_TIMEOUT = 1;
	public final static int TIMER_PING = 2;
	
	/**
	 * -1 means no HELLO is awaiting acknowledgement.
	 */
	private final static int NO_MESSAGE_ID = -1;

	private final ServerConnection connectionCallback = new ServerConnection(this);

	private TaskScheduler scheduler;

	private DelayedEvent timeoutTask;
	private DelayedEvent pingTask;
	private DelayedEvent reconnectTask;

	private final String deviceId;
	private final PushSocket socket;

	boolean running = false;

	/**
	 * PING IDs start at 1 and increase on every send, acknowledged or not.
	 */
	private int messageId = 1;
	private int pendingHelloId = NO_MESSAGE_ID;
	
	private boolean authenticated = false;
	
	private int dataTimeoutMs = DATA_TIMEOUT_MS;
	private int pingIntervalMs = PING_INTERVAL_MS;
	
	/**
	 * Delay before the next reconnect attempt, in seconds.
	 */
	private int retryDelaySeconds = INITIAL_RETRY_SECONDS;

	private String encoding = ENCODING;

	final ClientListener listener;	

	public PushClient(String host, int port, String deviceId, ClientListener listener) {		
		this.deviceId = deviceId;
		this.listener = listener;

		this.socket = new SocketConnection();
		this.socket.setCallback(connectionCallback);
		
		this.socket.setHost(host);
		this.socket.setPort(port);
		
		scheduler = new TaskScheduler();
	}

	public PushClient(PushSocket socket, String deviceId, ClientListener listener) {		
		this.deviceId = deviceId;
		this.listener = listener;

		this.socket = socket;
		this.socket.setCallback(connectionCallback);
		
		scheduler = new TaskScheduler();
	}
	
	/**
	 * Disconnecting first clears timers and the socket from a previous run. The reason is only
	 * reported if that run had authenticated.
	 */
	public void start() {
		disconnect("");
		running = true;
		connect();
	}

	public void start(String message) {
		disconnect(message);
		running = true;
		connect();
	}
	
	/**
	 * running is cleared after disconnect, so it is still true while timers are cancelled.
	 */
	public void stop() {
		disconnect("Stopping push");
		running = false;
	}
	
	public boolean isRunning() {
		return running;
	}

	/**
	 * Runs the timers that are due, then processes the socket's selector without blocking.
	 */
	public void processSelectors() throws IOException {
		scheduler.runDueTasks();
		socket.processSelectors();
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	
	public String getHost() {
		return socket.getHost();
	}
	
	public int getPort() {
		return socket.getPort();
	}
	
	/**
	 * While running, the timeout restarts at once, counting the new value from now.
	 */
	public void setDataTimeout(int timeoutMs) {
		dataTimeoutMs = timeoutMs;
		
		if (running) {
			startTimeout();
		}
	}
	
	public void setPingInterval(int pingIntervalMs) {
		this.pingIntervalMs = pingIntervalMs;
		
		if (running) {
			startPing();
		}
	}
	
	protected int getRetryDelay() {
		return retryDelaySeconds;
	}
	
	/**
	 * Connects to the push server and then starts the protocol. Will
	 * automatically reconnect if broken.
	 */
	void connect() {
		// onStarted fires before every attempt, including reconnects. On failure, onStopped
		// follows after the retry is scheduled.
		listener.onStarted();
		
		Log2.debug(getClass(), "Connecting to " + socket.getHost() + ":" + socket.getPort(), null);
		Log2.debug(getClass(), "Device ID: " + deviceId, null);
		
		try {
			// 35 s applies until authentication, after which it rises to 150 s.
			socket.setTimeout(35 * MILLIS_PER_SECOND);
			socket.connect();
		}
		catch (IOException e) {
			Log2.error(getClass(), "Unable to connect to server", e);
			listener.onFailure(e);
			scheduleReconnect();
			listener.onStopped();
		}
	}

	/**
	 * Disconnect the socket and cancel all timers.
	 */
	void disconnect(String reason) {
		// All three timers are cancelled so none fires after the socket is closed.
		cancelReconnect();
		cancelTimeout();
		cancelPing();
		
		// Without this, a late acknowledgement of an earlier HELLO could authenticate the new
		// connection.
		pendingHelloId = NO_MESSAGE_ID;
		
		try {
			// disconnect() declares no checked exception; this keeps the IOException handler
			if (false) {
				throw (IOException) null;
			}
			socket.disconnect();			
		} catch (IOException e) {
			Log2.warn(getClass(), "Unable to close socket", e);
		}
		
		// The listener is warned only when an authenticated session ends.
		if (authenticated) {
			Log2.info(getClass(), "Disconnected from push server", null);
			listener.onWarning(reason);
		}
		authenticated = false;
	}
	
	/**
	 * Sends the HELLO packet which contains the device ID and a message ID so
	 * we can kick off the protocol.
	 */
	void sendHello() {
		// pendingHelloId is set only after the packet builds. A device ID of the wrong length
		// throws and leaves nothing pending.
		byte[] helloPacket = PushProtocol.helloPacket(deviceId, HELLO_MESSAGE_ID);
		pendingHelloId = HELLO_MESSAGE_ID;
		
		Log2.debug(getClass(), "Sending HELLO", null);
		Log2.debug(getClass(), "Device ID: " + deviceId, null);
		Log2.debug(getClass(), "Message ID: " + HELLO_MESSAGE_ID, null);
		
		socket.write(helloPacket);
	}
	
	/**
	 * Sends a PING with the next message ID.
	 */
	protected void sendPing() {
		byte[] pingPacket = PushProtocol.pingPacket(StreamUtil.intToBytes(messageId));
		
		Log2.debug(getClass(), "Sending PING", null);
		Log2.debug(getClass(), "Message ID: " + messageId, null);
		
		socket.write(pingPacket);
		
		// TODO: should we not increment the message ID until we receive the ACK?
		messageId++;
	}
	
	void sendPingAck(int messageId) {
		byte[] data = PushProtocol.pingAckPacket(messageId);
		
		Log2.debug(getClass(), "Sending PING ACK", null);
		Log2.debug(getClass(), "Message ID: " + messageId, null);
		
		socket.write(data);
	}
	
	void sendPushAck(int messageId) {
		byte[] data = PushProtocol.pushAckPacket(messageId);
		
		Log2.debug(getClass(), "Sending PUSH ACK", null);
		Log2.debug(getClass(), "Message ID: " + messageId, null);
		
		socket.write(data);
	}
	
	/**
	 * Read the PUSH from the push server.
	 */
	int readPush(InputStream input) throws StreamEndException, IOException {
		// PUSH body: 4-byte message ID, 2-byte payload length, payload.
		int messageId = StreamUtil.readInt(input);
		int length = StreamUtil.readShort(input);
		byte[] dataBytes = StreamUtil.readBytes(input, length);
		
		Log2.debug(getClass(), "Received PUSH", null);
		Log2.debug(getClass(), "Message ID: " + messageId, null);
		
		String data;			
		try {
			data = new String(dataBytes, encoding);
		}
		catch (UnsupportedEncodingException e) {
			Log2.error(getClass(), "Cannot support PUSH parsing, encoding missing", e);
			// A null payload is still passed to onNotice and acknowledged.
			data = null;
		}
		
		Log2.info(getClass(), "Payload: " + data, null);
		
		listener.onNotice(data);

		sendPushAck(messageId);
		
		// The count excludes the type byte. A 10-byte payload gives 4+2+10 = 16.
		return PushProtocol.MESSAGE_ID_LENGTH + 2 + length; 
	}
	
	int readIncomingPing(InputStream input) throws StreamEndException, IOException {
		int messageId = StreamUtil.readInt(input);
		
		Log2.debug(getClass(), "Received INCOMING PING", null);
		Log2.debug(getClass(), "Message ID: " + messageId, null);

		sendPingAck(messageId);
		
		return PushProtocol.MESSAGE_ID_LENGTH;
	}

	/**
	 * Read the ERROR from the push server.
	 */
	int readError(InputStream input) throws StreamEndException, IOException {
		byte type = StreamUtil.readByte(input);
		int messageId = StreamUtil.readInt(input);

		Log2.error(getClass(), "Received ERROR", null);
		Log2.error(getClass(), "Type: " + type, null);
		Log2.error(getClass(), "Message ID: " + messageId, null);

		// Error type byte plus message ID: 1+4 = 5.
		return 1 + PushProtocol.MESSAGE_ID_LENGTH; 
	}

	/**
	 * Read the CLIENT PING ACK from the push server.
	 */
	int readClientPingAck(InputStream input, String address) throws StreamEndException, IOException {
		int messageId = StreamUtil.readInt(input);
		
		Log2.debug(getClass(), "Received CLIENT PING ACK", null);
		Log2.debug(getClass(), "Message ID: " + messageId, null);

		// Acknowledgements arriving with no HELLO pending are consumed and ignored. A mismatched
		// ID only warns and keeps the HELLO pending.
		if (pendingHelloId != NO_MESSAGE_ID) {
			if (messageId == pendingHelloId) {
				pendingHelloId = NO_MESSAGE_ID;
				
				Log2.info(getClass(), "Authenticated with push server", null);
				
				// Reset the wait time back to initial delay, since this is a good connection
				retryDelaySeconds = INITIAL_RETRY_SECONDS;
				
				authenticated = true;
				
				listener.onAddressKnown(address);
				
				// 150000 ms matches DATA_TIMEOUT_MS.
				socket.setTimeout(150000);				
			}
			else {
				Log2.warn(getClass(), "Bad HELLO acknowledgement", null);
			}
		}
		
		return PushProtocol.MESSAGE_ID_LENGTH;
	}

	private void cancelReconnect() {
		if (reconnectTask != null) {
			reconnectTask.cancel();
			reconnectTask = null;
		}		
	}
	
	/**
	 * Error occurred in communications with the server, maybe it's temporary
	 * so we should try to reconnect.
	 */
	final void scheduleReconnect() {		
		// Replaces any reconnect already scheduled, so at most one is pending.
		cancelReconnect();

		// Try to reconnect
		Log2.warn(getClass(), "Restarting push connection in " + retryDelaySeconds + " second(s)", null);
		
		// Reconnect after a short delay. Also increment the wait time for
		// the next request up to the max retry time.
		reconnectTask = scheduler.schedule(new ErrorTask(this, "Attempting reconnect"), retryDelaySeconds * MILLIS_PER_SECOND);

		// The listener receives the delay actually used, before it is doubled.
		listener.onMessageReceived(retryDelaySeconds * MILLIS_PER_SECOND, "Retrying push connection", TIMER_RECONNECT);
		// For example, 16 doubles to 32 and is clamped to 30.
		retryDelaySeconds *= 2;
		if (retryDelaySeconds > MAX_RETRY_SECONDS) {
			retryDelaySeconds = MAX_RETRY_SECONDS;
		}
	}

	private void cancelTimeout() {
		if (timeoutTask != null) {
			timeoutTask.cancel();
			timeoutTask = null;
		}
	}
	
	private void cancelPing() {
		if (pingTask != null) {
			pingTask.cancel();
			pingTask = null;
		}
	}
	
	/**
	 * Start the timeout for read.
	 */
	final void startTimeout() {
		// The previous timeout is cancelled so only one is pending.
		cancelTimeout();
		listener.onStatusChanged(TIMER_DATA_TIMEOUT);
		timeoutTask = scheduler.schedule(new ErrorTask(this, "Timeout " + 
				"waiting for data from server"), dataTimeoutMs);
		listener.onMessageReceived(dataTimeoutMs, "Timeout waiting for push data", TIMER_DATA_TIMEOUT);
	}
	
	/**
	 * Start the ping timer.
	 */
	final void startPing() {
		// The previous ping timer is cancelled so only one is pending.
		cancelPing();
		listener.onStatusChanged(TIMER_PING);
		pingTask = scheduler.schedule(new StartReadTask(this), pingIntervalMs);
		listener.onMessageReceived(pingIntervalMs, "Pinging server", TIMER_PING);
	}
}
