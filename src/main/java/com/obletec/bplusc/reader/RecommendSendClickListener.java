/*
 * Validates and sends a recommendation. It reads the phone number from the field and hides the
 * soft keyboard of whichever input the focus flags mark. It then checks the number and the message
 * before showing a progress dialog and sending the request.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.taltato.prein.R;

final class RecommendSendClickListener implements OnClickListener {
	final RecommendBook book;
	RecommendSendClickListener(RecommendBook book) { this.book = book; }

	@Override
	public final void onClick(View v) {
		book.msisdn = book.friendsNumInput.getText().toString();

		if (book.selecting) {
			InputMethodManager imm = (InputMethodManager) RecommendBook.instance.getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(book.friendsNumInput.getWindowToken(),
					0);
		}

		if (book.sending) {
			InputMethodManager imm = (InputMethodManager) RecommendBook.instance.getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(book.sendInfoInput.getWindowToken(), 0);
		}

		// An empty number, or one containing a comma, shows a short toast and sends nothing, so
		// only a single number gets through.
		if (book.msisdn == null || book.msisdn.length() == 0) {
			Toast.makeText(book, R.string.rcm_book_send_need_phonenum, Toast.LENGTH_SHORT).show();
		} else if (book.msisdn.indexOf(",") != -1) {
			Toast.makeText(book,
					R.string.rcm_book_send_many_phonenums,
					Toast.LENGTH_SHORT).show();
		} else {
			// The trimmed message is stored on the screen before the length check. A message
			// longer than 255 characters stays stored but is rejected with a toast.
			book.message = book.sendInfoInput.getText().toString().trim();
			if (book.message.length() > 255) {// 如果推荐语超过255
				Toast.makeText(book, R.string.rcm_book_send_info_error, Toast.LENGTH_SHORT)
						.show();
			} else {
				RecommendBook.showProgressDialog(book);
				RecommendBook.sendRequest(book);
			}
		}
	}
}
