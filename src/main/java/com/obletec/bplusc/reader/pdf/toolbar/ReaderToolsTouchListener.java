/*
 * Consumes only touches reported as ACTION_OUTSIDE the view. Every other touch event is left for
 * normal handling.
 */
package com.obletec.bplusc.reader.pdf.toolbar;

import android.view.MotionEvent;
import android.view.View;

final class ReaderToolsTouchListener implements View.OnTouchListener {
	final ReaderToolsBar toolsBar;

	ReaderToolsTouchListener(ReaderToolsBar toolsBar) {
		this.toolsBar = toolsBar;
	}

	public final boolean onTouch(View v, MotionEvent e) {
		return e.getAction() == MotionEvent.ACTION_OUTSIDE;
	}
}
