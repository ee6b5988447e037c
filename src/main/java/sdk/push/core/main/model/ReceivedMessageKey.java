package sdk.push.core.main.model;

/**
 * A push message already received, known by its key (task id and message id), so that the same
 * message delivered twice is handled once.
 */
public final class ReceivedMessageKey {
	/**
	 * equals is not overridden, so two keys are compared through getKey().
	 */
	private final String key;

	public ReceivedMessageKey(String key) {
		this.key = key;
	}

	public final String getKey() {
		return key;
	}
}
