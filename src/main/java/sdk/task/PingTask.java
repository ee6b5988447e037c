/*
 * Timer task that queues and flushes a PingMessage on its scheduler's message queue when it fires.
 * It does this only if stoppedByApp is clear and the main service reports connection status 0.
 */
package sdk.task;

import com.igexin.sdk.SdkMainService;

import sdk.message.PingMessage;
import sdk.push.core.client.message.timer.TimedTask;
import sdk.storage.ClientConfig;

/**
 * 定时任务。到达预定时间后，若连接状态为0则发送PingMessage。<br>
 */
final class PingTask extends TimedTask {

	final TaskScheduler owner;

	PingTask(TaskScheduler scheduler, long delay) {
		super(delay, (byte) 0);
		owner = scheduler;
	}

	@Override
	public final int getType() {
		return Integer.MIN_VALUE;
	}

	/**
	 * 任务执行函数。
	 * 
	 */
	@Override
	protected final void execute() {
		// Nothing is queued or flushed while stoppedByApp is set.
		if (ClientConfig.stoppedByApp) {
			return;
		}

		int status = SdkMainService.getInstance().getConnectionStatus();
		if (status == 0) {
			owner.messageQueue.post(new PingMessage());
			owner.messageQueue.flush();
		}
	}
}
