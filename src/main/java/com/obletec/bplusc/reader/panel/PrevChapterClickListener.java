/*
 * Sends a tap on the panel's previous-chapter button to the controller as onTrackingStop.
 */
package com.obletec.bplusc.reader.panel;

import android.view.View;

final class PrevChapterClickListener implements View.OnClickListener {

	final SeekControlPanel panel;
	PrevChapterClickListener(SeekControlPanel panel) {
		
		this.panel = panel;
	}
	public final void onClick(View view) {
		panel.controller.onTrackingStop();
	}

}
