/*
 * Forwards a toolbar button click to the bar's state listener as a voice click, passing the
 * ReaderMenuItem from the view's tag together with false.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.reader.ReaderMenuItem;

/**
 * 对工具条的按钮的响应事件
 */
final class ReaderToolsBarClickListener implements View.OnClickListener {
	final ReaderToolsBar bar;

	ReaderToolsBarClickListener(ReaderToolsBar bar) {
		this.bar = bar;
	}

	@Override
	public final void onClick(View view) {
		if (this.bar.stateListener != null) {
			// Every view using this listener must carry a ReaderMenuItem tag, or the cast throws.
			ReaderMenuItem menuItem = (ReaderMenuItem) view.getTag();
			this.bar.stateListener.onVoiceClicked(menuItem, false);
		}

	}
}
