/*
 * Click handler that sends an event to the shared tracker carrying a text and a fixed address
 * string in the fourth argument.
 */
package com.neusoft.track;

import android.view.View;
import com.neusoft.track.core.EventTracker;

final class WebClickListener implements View.OnClickListener {
	final MainActivity activity;

	WebClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		EventTracker.getInstance().track("3", "3000002", "onrefresh()",
				"http:\\www.baidu.com", null, null, null);
	}
}
