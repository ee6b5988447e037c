/*
 * Keeps the recommend screen's phone number and send button in step with the phone field. It caps
 * the field at 14 characters, or at the current length when that is longer.
 */
package com.obletec.bplusc.reader;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;

final class RecommendPhoneTextWatcher implements TextWatcher {
	final RecommendBook book;
	RecommendPhoneTextWatcher(RecommendBook book) { this.book = book; }

	@Override
	public final void afterTextChanged(Editable s) {
		if (s != null) {
			String msisdn = s.toString();
			// While contactChanged is set, the raw field text is not copied into msisdn here. The
			// send button is refreshed either way.
			if (!book.contactChanged) {
				//通过直接的文本输入
				book.msisdn = msisdn;
			}
			book.updateSendButton();
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		book.msisdn = book.friendsNumInput.getText().toString().trim();
		int length = book.msisdn.length();
		// Example: a trimmed value of 16 characters gets a 16-character filter so it is not cut
		// off. A value of 10 characters restores the cap of 14.
		if (book.msisdn != null && length > 14) {
			book.friendsNumInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
		} else {
			book.friendsNumInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					14) });
		}

	}
}
