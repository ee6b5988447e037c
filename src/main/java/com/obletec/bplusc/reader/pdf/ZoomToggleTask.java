/*
 * Replaces the scale with its reciprocal, then posts a ZoomLayoutTask to the activity's UI handler
 * to set up cropping.
 */
package com.obletec.bplusc.reader.pdf;

/**
 * 缩放任务
 */
final class ZoomToggleTask implements Runnable {
	/**
	 * 缩放比例
	 */
	float scale;
	/**
	 * 外部activity
	 */
	final PDFMainActivity activity;

	ZoomToggleTask(PDFMainActivity activi) {
		activity = activi;
		scale = 1;
	}

	@Override
	public final void run() {
		scale = 1 / scale;
		activity.uiHandler.post(new ZoomLayoutTask(this));
	}
}
