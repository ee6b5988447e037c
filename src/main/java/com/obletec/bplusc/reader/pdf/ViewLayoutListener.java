/*
 * Starts the document load on the first layout pass of the gallery container.
 */
package com.obletec.bplusc.reader.pdf;

import android.view.ViewTreeObserver;

/**
 * PDF阅读器窗体布局监听
 */
final class ViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	/**
	 * 阅读器用户交互界面
	 */
	final PDFMainActivity activity;

	ViewLayoutListener(PDFMainActivity activi) {
		activity = activi;
	}

	@Override
	public final void onGlobalLayout() {
		if (activity.flipLayout != null) {
			activity.flipLayout.startLoading();
		}
		new DocumentLoadTask(activity).execute();
		// Removing the listener makes the load run once; otherwise each later layout pass would
		// start another DocumentLoadTask.
		activity.galleryContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
