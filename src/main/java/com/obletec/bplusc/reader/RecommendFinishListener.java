/*
 * Finishes the recommend screen on click, without any dialog to dismiss first.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.view.View.OnClickListener;

final class RecommendFinishListener implements OnClickListener {
	final RecommendBook book;
	RecommendFinishListener(RecommendBook book) { this.book = book; }

	@Override
	public final void onClick(View v) {
		book.finish();
	}
}
