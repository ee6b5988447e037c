package sdk.task;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.LinkedList;

import sdk.common.framework.base.BaseTask;
import sdk.common.framework.dispatch.TaskDispatcher;
import sdk.push.core.client.message.timer.TimedTask;

/**
 * Runs the push client's tasks one after another on its own thread, and its timers there too.
 */
public final class TaskScheduler {
	public final TaskDispatcher messageQueue = TaskDispatcher.getInstance();
	private final LinkedList tasks = new LinkedList();
	private final HandlerThread thread;
	private final Handler handler;
	private PingTask pingTask;

	/**
	 * Loops until the queue is empty, so one run also takes tasks queued meanwhile. Extra posted
	 * runs find the queue empty and return.
	 */
	private final Runnable drain = new Runnable() {
		public void run() {
			BaseTask task;
			while ((task = next()) != null) {
				task.run();
			}
		}
	};

	public TaskScheduler() {
		thread = new HandlerThread("sdk-task");
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	/**
	 * The lock is held only to take a task, and tasks run outside it, so a task can enqueue more
	 * without blocking.
	 */
	private synchronized BaseTask next() {
		return tasks.isEmpty() ? null : (BaseTask) tasks.removeFirst();
	}

	/**
	 * Queues a task, ahead of the queued ones when front is set. wake runs the queue now; without
	 * it the task waits for the queue's next run, which for a task queued by a running task is the
	 * current one.
	 */
	public void enqueue(BaseTask task, boolean front, boolean wake) {
		synchronized (this) {
			if (front) {
				tasks.addFirst(task);
			} else {
				tasks.addLast(task);
			}
		}
		if (wake) {
			handler.post(drain);
		}
	}

	/**
	 * Runs the timer after its delay and again every delay ms until it is cancelled.
	 */
	public void schedule(final TimedTask task) {
		// Cleared so that a timer cancelled earlier can be scheduled again.
		task.cancelled = false;
		handler.postDelayed(new Runnable() {
			public void run() {
				if (task.cancelled) {
					return;
				}
				task.run();
				// A delay of 0 or less runs the task just once. A cancel between runs stops
				// further repeats.
				if (task.delay > 0 && !task.cancelled) {
					handler.postDelayed(this, task.delay);
				}
			}
		}, Math.max(0, task.delay));
	}

	/**
	 * (Re)starts the heartbeat: every interval ms a PingMessage goes out while the client is
	 * connected.
	 */
	public void startPing(long interval) {
		// The old heartbeat is cancelled first, so only one runs at a time.
		if (pingTask != null) {
			pingTask.cancel();
		}
		pingTask = new PingTask(this, interval);
		schedule(pingTask);
	}

	public void stopPing() {
		// pingTask is kept after the cancel; the next startPing replaces it.
		if (pingTask != null) {
			pingTask.cancel();
		}
	}
}
