/*
 * Click handler that inverts the checked state of the activity's convertCheckBox, so clicking the
 * view it is attached to toggles the box.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

final class CheckToggleClickListener implements View.OnClickListener {
	final ShareWeiboActivity activity;

	CheckToggleClickListener(ShareWeiboActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (this.activity.convertCheckBox.isChecked()) {
			this.activity.convertCheckBox.setChecked(false);
		} else {
			this.activity.convertCheckBox.setChecked(true);
		}
	}
}
