package sdk.stat.net.traffic;

/**
 * Bytes the push client has received (inflow) and sent (outflow) since the service started.
 */
public final class TrafficCounter {
	private static TrafficCounter instance;
	/**
	 * Both counts start at 0 and are kept only in memory.
	 */
	public long inflow;
	public long outflow;

	public static synchronized TrafficCounter getInstance() {
		if (instance == null) {
			instance = new TrafficCounter();
		}
		return instance;
	}
}
