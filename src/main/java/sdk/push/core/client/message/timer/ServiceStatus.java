package sdk.push.core.client.message.timer;

/**
 * Where the push service stands: running, or stopped by the app.
 */
public enum ServiceStatus {
	/**
	 * There are only two states, with none for starting or failed.
	 */
	RUNNING, STOPPED
}
