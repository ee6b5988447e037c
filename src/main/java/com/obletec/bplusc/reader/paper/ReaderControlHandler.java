/*
 * Routes reader control events to the paper reader: the decrease and increase menu items change
 * the font level, and seek events set the brightness.
 */
package com.obletec.bplusc.reader.paper;

import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.reader.widget.IndicatorListener;

final class ReaderControlHandler implements IndicatorListener {
	ReaderControlHandler(MnPaperReader paperReader) {
		this.reader = paperReader;
	}

	@Override
	public final void onPageSelected(int page) {
		// Do nothing
	}

	@Override
	public final void onReaderChanged(ReaderMenuItem menuItem) {
		switch (menuItem) {
		case DECREASEBUTTON:
		case INCREASEBUTTON:
			MnPaperReader.changeFontLevel(this.reader, menuItem);
			break;
		// Other menu items are deliberately ignored here.
		default:
			break;
		}
	}

	@Override
	public final void onSeekTo(int id, int position) {
		// The id is not checked, so every seek this listener receives changes brightness.
		MnPaperReader.setBrightness(this.reader, position);
	}

	final MnPaperReader reader;
}
