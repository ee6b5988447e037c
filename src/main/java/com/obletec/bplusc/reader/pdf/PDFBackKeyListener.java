/*
 * Dismisses the activity's tools bar when a page-change event of type 1 arrives and the bar is
 * showing, and does nothing for other types.
 */
package com.obletec.bplusc.reader.pdf;

import com.obletec.bplusc.reader.OnPageChangeListener;

/**
 * PDFBackKey监听器
 * 
 */
final class PDFBackKeyListener implements OnPageChangeListener {
	final PDFMainActivity activity;

	PDFBackKeyListener(PDFMainActivity activi) {
		activity = activi;
	}

	@Override
	public final void onPageChanged(int type) {
		switch (type) {
		case 1:
			if (activity.toolsBar != null && activity.toolsBar.isShowing()) {
				activity.toolsBar.dismiss();
			}
			break;
		default:
			break;
		}
	}
}
