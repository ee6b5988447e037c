/*
 * Runs the task on the calling thread, then always posts DialogDismissTask, given this runner,
 * through the handler.
 */
package com.obletec.bplusc.reader.pdf;

import android.app.ProgressDialog;
import android.os.Handler;

/**
 * 在后台线程执行任务，完成后在界面线程关闭进度框
 */
final class ProgressTaskRunner implements Runnable {
	final ProgressDialog progressDialog;
	private final Runnable task;
	private final Handler handler;

	ProgressTaskRunner(ProgressDialog progressDialog, Runnable task, Handler handler) {
		this.progressDialog = progressDialog;
		this.task = task;
		this.handler = handler;
	}

	@Override
	public final void run() {
		try {
			task.run();
		} finally {
			handler.post(new DialogDismissTask(this));
		}
	}
}
