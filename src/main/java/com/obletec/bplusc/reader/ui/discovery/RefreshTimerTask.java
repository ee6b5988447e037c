/*
 * Fires once: it posts a message with what = 1 to the activity's updateHandler, then cancels and
 * purges refreshTimer so no later run follows.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.os.Message;

import java.util.TimerTask;

/**
 * 
 *定时刷新任务，执行一次后停止定时器
 */
final class RefreshTimerTask extends TimerTask {
	
	final MoreWonderfulActivity activity;
	
	RefreshTimerTask(MoreWonderfulActivity activity) {
		this.activity = activity;
	}
	
	public final void run() {
		Message msg = new Message();
		msg.what = 1;
		activity.updateHandler.sendMessage(msg);
		
		if(activity.refreshTimer != null) {
			activity.refreshTimer.cancel();
			activity.refreshTimer.purge();
		}
	}
}
