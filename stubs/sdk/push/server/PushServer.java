/*
 * Stand-in for the push server, which is not rebuilt. It lives in the app's own process: a client
 * logs in and gets a client number (a new one unless it brings its old one), what the client sends
 * is kept in order in received, and push() hands a message to the logged-in client of that id,
 * as the server's operator would.
 */
package sdk.push.server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import sdk.net.core.protocol.packet.message.TransmitMessage;
import sdk.push.core.main.model.NoOpReaderCallback;

public final class PushServer {
	/** The logged-in client's side: receives each push. */
	public interface Client {
		void onPush(String taskId, String messageId, byte[] payload, NoOpReaderCallback popup);
	}

	private static final Map sessions = new HashMap();
	private static final Random random = new Random();

	public final String host;
	public final String appId;
	public final long clientNumber;
	public final List received = new CopyOnWriteArrayList();
	private final Client client;
	private volatile boolean open = true;

	private PushServer(String host, String appId, long clientNumber, Client client) {
		this.host = host;
		this.appId = appId;
		this.clientNumber = clientNumber;
		this.client = client;
	}

	public static synchronized PushServer login(String host, String appId, long clientNumber, Client client) {
		long number = clientNumber;
		while (number == 0) {
			number = random.nextLong();
		}
		PushServer session = new PushServer(host, appId, number, client);
		sessions.put(String.format("%032x", Long.valueOf(number)), session);
		return session;
	}

	public static synchronized PushServer find(String clientId) {
		return (PushServer) sessions.get(clientId);
	}

	/**
	 * Hands a push to the client with this id; false when it is not logged in.
	 */
	public static boolean push(String clientId, String taskId, String messageId, byte[] payload, NoOpReaderCallback popup) {
		PushServer session = find(clientId);
		if (session == null || !session.open) {
			return false;
		}
		session.client.onPush(taskId, messageId, payload, popup);
		return true;
	}

	/** 0 while the session is open, 1 once it is closed. */
	public int status() {
		return open ? 0 : 1;
	}

	public boolean ping() {
		return open;
	}

	public boolean send(String target, TransmitMessage message) {
		if (!open) {
			return false;
		}
		received.add(message);
		return true;
	}

	public synchronized void close() {
		open = false;
		synchronized (PushServer.class) {
			sessions.remove(String.format("%032x", Long.valueOf(clientNumber)));
		}
	}
}
