/*
 * Sends a tap on the panel's next-chapter button to the controller as onTrackingStart.
 */
package com.obletec.bplusc.reader.panel;

import android.view.View;

final class NextChapterClickListener implements View.OnClickListener {
	
	final SeekControlPanel panel;
	NextChapterClickListener(SeekControlPanel panel) {
		this.panel = panel;
	}
	public final void onClick(View view) {
		panel.controller.onTrackingStart();
	}

}
