/*
 * When its view gains focus, sets the screen's sending flag and clears selecting. The send click
 * reads these flags to decide which keyboard to hide.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.view.View.OnFocusChangeListener;

final class RecommendContentFocusListener implements OnFocusChangeListener {
	final RecommendBook book;

	RecommendContentFocusListener(RecommendBook book) { this.book = book; }

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			book.selecting = false;
			book.sending = true;
		}
	}
}
