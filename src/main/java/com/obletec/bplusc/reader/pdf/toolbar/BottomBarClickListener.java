/*
 * Forwards the ReaderMenuItem tag of a tapped bottom-bar view to BottomBar, which marks it as the
 * selected tool, and then passes it to the toolbar listener if one is set.
 */
package com.obletec.bplusc.reader.pdf.toolbar;

import android.view.View;

import com.obletec.bplusc.reader.ReaderMenuItem;

final class BottomBarClickListener implements View.OnClickListener {
	final BottomBar bottomBar;

	BottomBarClickListener(BottomBar bottomBar) {
		this.bottomBar = bottomBar;
	}

	public final void onClick(View v) {
		this.bottomBar.setSelectedTool((ReaderMenuItem) v.getTag());

		if (this.bottomBar.toolbarListener != null)
			this.bottomBar.toolbarListener.onVoiceSelected((ReaderMenuItem) v.getTag());
	}
}
