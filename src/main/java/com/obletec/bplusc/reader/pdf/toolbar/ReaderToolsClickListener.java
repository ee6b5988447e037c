/*
 * Forwards a clicked view's ReaderMenuItem tag to ReaderToolsBar's listener through
 * onVoiceClicked, passing false as the second argument, when a listener is set.
 */
package com.obletec.bplusc.reader.pdf.toolbar;

import android.view.View;

import com.obletec.bplusc.reader.ReaderMenuItem;

final class ReaderToolsClickListener implements View.OnClickListener {
	final ReaderToolsBar toolsBar;

	ReaderToolsClickListener(ReaderToolsBar toolsBar) {
		this.toolsBar = toolsBar;
	}

	public final void onClick(View v) {
		if (this.toolsBar.listener != null)
			this.toolsBar.listener.onVoiceClicked((ReaderMenuItem) v.getTag(), false);
	}
}
