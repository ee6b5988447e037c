package sdk.push.core.main.event;

/**
 * Kinds of ServiceEvent.
 */
public enum ServiceEventType {
	/**
	 * stop is the only kind defined.
	 */
	stop
}
