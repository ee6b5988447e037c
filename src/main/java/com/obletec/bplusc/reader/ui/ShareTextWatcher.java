/*
 * Updates the activity's counter after each edit to show the text length over a fixed 140, e.g.
 * "12/140". It only displays the count and does not limit input.
 */
package com.obletec.bplusc.reader.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class ShareTextWatcher implements TextWatcher {
	final ShareWeiboActivity activity;

	ShareTextWatcher(ShareWeiboActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTextChanged(CharSequence text, int start, int before,
			int count) {
	}

	@Override
	public final void beforeTextChanged(CharSequence text, int start, int count,
			int after) {
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		int count = editable.toString().length();
		activity.wordCountView.setText(String.valueOf(count) + "/140");
	}
}
