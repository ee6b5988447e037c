/*
 * Click handler that calls a method on a null reference, catches the resulting
 * NullPointerException, and reports its stack text to the shared event tracker.
 */
package com.neusoft.track;

import android.view.View;
import com.neusoft.track.core.EventTracker;

final class CaughtErrorClickListener implements View.OnClickListener {
	final MainActivity activity;

	CaughtErrorClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		try {
			String str = null;
			str.equals("a");
		} catch (Exception e) {
			// The stack string built from the caught exception goes in the third argument; the
			// last four arguments are left null.
			EventTracker.getInstance().track("2", "3000002",
					EventTracker.toStackString(e), null, null, null, null);
			e.getStackTrace();
		}

	}
}
