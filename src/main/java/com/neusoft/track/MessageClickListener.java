/*
 * Click handler that sends a plain text event to the shared tracker, leaving the four trailing
 * fields null.
 */
package com.neusoft.track;

import android.view.View;
import com.neusoft.track.core.EventTracker;

final class MessageClickListener implements View.OnClickListener {
	final MainActivity activity;

	MessageClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		EventTracker.getInstance().track("3", "3000001", "测试中文BookReader enter!",
				null, null, null, null);
	}
}
