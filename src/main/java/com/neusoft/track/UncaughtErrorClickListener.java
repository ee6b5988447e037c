/*
 * Click handler that lets a NullPointerException escape onClick, so it reaches the main thread
 * uncaught.
 */
package com.neusoft.track;

import android.view.View;

final class UncaughtErrorClickListener implements View.OnClickListener {
	final MainActivity activity;

	UncaughtErrorClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		String str = null;
		str.equals("a");

	}
}
