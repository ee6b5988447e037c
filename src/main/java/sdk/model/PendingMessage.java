package sdk.model;

/**
 * A message to the push server kept until it is answered: its id, JSON text, kind and the time it
 * was queued.
 */
public final class PendingMessage {
	private final long id;
	private final String data;
	private final byte type;
	private final long time;

	/**
	 * All four values are fixed at construction. A changed message needs a new instance, and the
	 * time is whatever the caller passes.
	 */
	public PendingMessage(long id, String data, byte type, long time) {
		this.id = id;
		this.data = data;
		this.type = type;
		this.time = time;
	}

	public final long getId() {
		return id;
	}

	public final String getData() {
		return data;
	}

	public final byte getType() {
		return type;
	}

	public final long getTime() {
		return time;
	}
}
