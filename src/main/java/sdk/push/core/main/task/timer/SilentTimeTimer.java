package sdk.push.core.main.task.timer;

import com.igexin.sdk.SdkMainService;

import java.util.Calendar;

import sdk.push.core.client.message.timer.TimedTask;
import sdk.storage.ClientConfig;

/**
 * Quiet-hours timer: once a minute, and at once on refresh, it works out whether the current hour
 * lies in silentBegin..silentEnd (wrapping past midnight). While silent, popups are not shown.
 */
public final class SilentTimeTimer extends TimedTask {
	final SdkMainService service;
	/**
	 * Volatile, since it is written on the timer's thread and may be read on another.
	 */
	public volatile boolean silent;

	public SilentTimeTimer(SdkMainService service) {
		// Repeats every 60000 ms, that is, once a minute.
		super(60000L, (byte) 1);
		this.service = service;
	}

	@Override
	public final int getType() {
		return 0x10008;
	}

	@Override
	protected final void execute() {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int begin = ClientConfig.silentBegin;
		int end = ClientConfig.silentEnd;
		// With begin 22 and end 7, hours 23 and 3 are silent, while 7 and 12 are not. When begin
		// equals end, as with 0 and 0 after resetFields, no hour is silent.
		silent = begin < end ? hour >= begin && hour < end : begin > end && (hour >= begin || hour < end);
	}

	public final void refresh() {
		execute();
	}
}
