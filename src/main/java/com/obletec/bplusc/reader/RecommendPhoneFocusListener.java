/*
 * When its view gains focus, sets the selecting flag and clears sending. The send click then hides
 * the phone field's keyboard.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.view.View.OnFocusChangeListener;

final class RecommendPhoneFocusListener implements OnFocusChangeListener {
	final RecommendBook book;

	RecommendPhoneFocusListener(RecommendBook book) { this.book = book; }

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			book.selecting = true;
			book.sending = false;
		}
	}
}
