package sdk.common.framework.base;

/**
 * A part of the push service that is started and stopped with it; only an enabled one runs.
 */
public abstract class ServiceComponent {
	protected boolean enabled;
	protected boolean running;

	public void start() {
		// A component that is not enabled stays not running, even after start.
		running = enabled;
	}

	public void stop() {
		running = false;
	}

	public final boolean isRunning() {
		return running;
	}
}
