/*
 * After a layout pass, reads the seek bar's measured height and uses it as the title's top margin.
 * The listener removes itself first, so this happens once.
 */
package com.obletec.bplusc.reader.pdf.toolbar;

import android.view.ViewTreeObserver;

final class ProgressLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final PDFReaderProgressView progressView;

	ProgressLayoutListener(PDFReaderProgressView progressView) {
		this.progressView = progressView;
	}

	public final void onGlobalLayout() {
		this.progressView.seekBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		int seekbarHeight = this.progressView.seekBar.getHeight();
		this.progressView.setTitleTopMargin(seekbarHeight);
	}
}
