/*
 * On any key event, resets the phone-number field to a 14-character length filter. It returns
 * false so the key is still handled normally.
 */
package com.obletec.bplusc.reader;

import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;

final class RecommendKeyListener implements OnKeyListener {
	final RecommendBook book;
	RecommendKeyListener(RecommendBook book) { this.book = book; }

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		book.friendsNumInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				14) });
		return false;
	}
}
