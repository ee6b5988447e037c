/*
 * Closes the progress dialog of the given runner when run, skipping it once the dialog no longer
 * has a window.
 */
package com.obletec.bplusc.reader.pdf;

/**
 * 对话框调度线程
 */
final class DialogDismissTask implements Runnable {
	/**
	 * 其进度框要关闭的任务
	 */
	final ProgressTaskRunner runner;

	DialogDismissTask(ProgressTaskRunner runner) {
		this.runner = runner;
	}

	@Override
	public final void run() {
		if (runner.progressDialog.getWindow() != null) {
			runner.progressDialog.dismiss();
		}
	}
}
