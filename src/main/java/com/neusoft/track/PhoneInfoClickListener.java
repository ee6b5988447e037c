/*
 * Click handler that replaces the clicked button's label with the phone info text.
 */
package com.neusoft.track;

import android.view.View;
import android.widget.Button;
import com.neusoft.track.device.DeviceInfo;

final class PhoneInfoClickListener implements View.OnClickListener {
	final MainActivity activity;

	PhoneInfoClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Cast holds because MainActivity attaches this listener to a Button.
		Button t = (Button) view;
		// Adding "" turns the result into a string, so a null result shows as "null".
		t.setText(DeviceInfo.getPhoneInfo() + "");
	}
}
