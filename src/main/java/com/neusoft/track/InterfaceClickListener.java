package com.neusoft.track;

import android.view.View;
import com.neusoft.track.core.EventTracker;

final class InterfaceClickListener implements View.OnClickListener {
	final MainActivity activity;

	InterfaceClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Uses the same codes as the message test, and also fills the last three arguments with a
		// method name, its parameters and "0".
		EventTracker.getInstance().track("3", "3000001", "测试中文BookReader getChapterInfo2 start!", null,
				"getChapterInfo2", "contentId = 0000123, chapterId = 0000124",
				"0");
	}
}
