/*
 * Adapts font-setting callbacks to the owning LocalBookReader. Selecting a font goes to
 * selectFont, and clicking a font item goes to the reader's general handleButton dispatcher.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.FontSettingCallback;
import com.obletec.bplusc.reader.ReaderMenuItem;

/**
 * Listener for Font set event
 * 
 * 
 */
final class LocalBookActionListener implements FontSettingCallback {
	final LocalBookReader reader;

	LocalBookActionListener(LocalBookReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onFontSelected(ReaderMenuItem item) {
		reader.selectFont(item);
	}

	@Override
	public final void onFontClicked(ReaderMenuItem item) {
		reader.handleButton(item);
	}
}
