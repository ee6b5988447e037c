package sdk.push.core.client.message.timer;

import sdk.common.framework.base.BaseTask;

/**
 * A task that TaskScheduler runs after delay ms, and again every delay ms until it is cancelled.
 * A delay of 0 or less runs it once, at once.
 */
public abstract class TimedTask extends BaseTask {
	/**
	 * Not final. TaskScheduler reads it again after every run, so a change applies to the next
	 * wait.
	 */
	public long delay;
	public final byte kind;

	public TimedTask(long delay, byte kind) {
		// Every timer uses thread type 0.
		super(0);
		this.delay = delay;
		this.kind = kind;
	}

	protected abstract void execute();

	@Override
	public void open() throws java.io.IOException, InterruptedException {
		super.open();
		execute();
	}
}
