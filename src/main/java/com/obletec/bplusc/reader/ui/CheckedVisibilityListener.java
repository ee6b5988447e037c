/*
 * Keeps the activity's convertedText in step with a compound button: checked shows it, and
 * unchecked makes it INVISIBLE rather than GONE, so it keeps its layout space.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;
import android.widget.CompoundButton;

final class CheckedVisibilityListener implements CompoundButton.OnCheckedChangeListener {
	final ShareWeiboActivity activity;

	CheckedVisibilityListener(ShareWeiboActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (isChecked) {
			this.activity.convertedText.setVisibility(View.VISIBLE);
		} else {
			this.activity.convertedText.setVisibility(View.INVISIBLE);
		}
	}
}
