/*
 * Passes the ReaderMenuItem tag of a clicked view to PDFReaderProgressView's listener through
 * onReaderChanged, and does nothing when no listener is set.
 */
package com.obletec.bplusc.reader.pdf.toolbar;

import android.view.View;

import com.obletec.bplusc.reader.ReaderMenuItem;

final class ProgressClickListener implements View.OnClickListener {
	final PDFReaderProgressView progressView;

	ProgressClickListener(PDFReaderProgressView progressView) {
		this.progressView = progressView;
	}

	public final void onClick(View v) {
		if (this.progressView.listener != null)
			this.progressView.listener.onReaderChanged((ReaderMenuItem) v.getTag());
	}
}
