package sdk.storage;

/**
 * A server address from the server list, usable until expireTime (ms since the epoch).
 */
public final class ServerEntry {
	public final String host;
	/**
	 * Compared against System.currentTimeMillis-style time, in ms since the epoch.
	 */
	public final long expireTime;

	public ServerEntry(String host, long expireTime) {
		this.host = host;
		this.expireTime = expireTime;
	}
}
