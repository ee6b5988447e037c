/*
 * Click handler that calls the shared tracker's postFile on each click; what gets sent is decided
 * inside the tracker.
 */
package com.neusoft.track;

import android.view.View;
import com.neusoft.track.core.EventTracker;

final class PostFileClickListener implements View.OnClickListener {
	final MainActivity activity;

	PostFileClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		EventTracker.getInstance().postFile();
	}
}
