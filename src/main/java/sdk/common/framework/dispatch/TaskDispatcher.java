/*
 * Hands messages from any thread to the registered listeners in FIFO order. post queues a message
 * under the lock and schedules a flush on the main looper. flush drains the queue and delivers
 * each message to every listener.
 */
package sdk.common.framework.dispatch;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import sdk.common.framework.base.BaseMessage;

/**
 * Process-wide message queue. post queues a message and has it delivered on the main thread;
 * flush delivers everything queued right away on the calling thread.
 */
public final class TaskDispatcher {
	public interface Listener {
		void onMessage(BaseMessage message);
	}

	private static TaskDispatcher instance;
	/**
	 * Both raw lists are guarded by this.
	 */
	private final LinkedList queue = new LinkedList();
	private final List listeners = new ArrayList();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable deliver = new Runnable() {
		public void run() {
			flush();
		}
	};

	public static synchronized TaskDispatcher getInstance() {
		if (instance == null) {
			instance = new TaskDispatcher();
		}
		return instance;
	}

	public synchronized void register(Listener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void unregister(Listener listener) {
		listeners.remove(listener);
	}

	public void post(BaseMessage message) {
		synchronized (this) {
			queue.add(message);
		}
		// Scheduled outside the lock. Several posts schedule several flushes, and the later ones
		// find the queue empty.
		handler.post(deliver);
	}

	public void flush() {
		while (true) {
			BaseMessage message;
			Object[] targets;
			synchronized (this) {
				if (queue.isEmpty()) {
					return;
				}
				message = (BaseMessage) queue.removeFirst();
				// Listeners are copied under the lock and called outside it, so a listener may
				// post, register or unregister during delivery; such a change applies from the
				// next message.
				targets = listeners.toArray();
			}
			for (int i = 0; i < targets.length; i++) {
				((Listener) targets[i]).onMessage(message);
			}
		}
	}
}
