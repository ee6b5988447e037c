/*
 * Slide listener that holds a reference to the activity and defines no methods of its own.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.reader.ui.mainscreen.SlideListener;

final class MainScreenCallback implements SlideListener {
	final LocalMainActivity activity;

	MainScreenCallback(LocalMainActivity activity) {
		this.activity = activity;
	}
}
