package sdk.common.framework.base;

import java.io.IOException;

/**
 * A unit of work run by TaskScheduler: open does the work, close releases what it took. A task
 * cancelled before it runs is skipped.
 */
public abstract class BaseTask extends BaseMessage {
	protected final int threadType;
	/**
	 * Volatile so a cancel made on another thread is seen by the thread that runs the task.
	 */
	public volatile boolean cancelled;
	public volatile boolean finished;

	protected BaseTask(int threadType) {
		this.threadType = threadType;
	}

	public void open() throws IOException, InterruptedException {
		finished = false;
	}

	public void close() {
		finished = true;
	}

	public void cancel() {
		cancelled = true;
	}

	/**
	 * Runs open and then close, even when open throws.
	 */
	public final void run() {
		// Checked once, before open. A cancel that arrives while open runs does not stop it.
		if (cancelled) {
			return;
		}
		try {
			open();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}
}
