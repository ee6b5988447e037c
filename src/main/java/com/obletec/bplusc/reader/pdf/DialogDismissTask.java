package com.obletec.bplusc.reader.pdf;

/**
 * 对话框调度线程
 */
final class DialogDismissTask implements Runnable {
	/**
	 * 所属对话框
	 */
	final ProgressDialog2 dialog;

	DialogDismissTask(ProgressDialog2 dialog2) {
		dialog = dialog2;
	}

	@Override
	public final void run() {
		// Dismiss only while the dialog still has a window.
		if (dialog.progressDialog.getWindow() != null) {
			dialog.progressDialog.dismiss();
		}
	}
}
