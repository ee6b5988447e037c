/*
 * Shows a pressed background on a chapter button while a finger is down or moving on it. Any other
 * action, such as lift or cancel, resets both buttons to plain black.
 */
package com.obletec.bplusc.reader.panel;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.taltato.prein.R;

final class SeekPanelTouchListener implements View.OnTouchListener {

	final SeekControlPanel panel;
	SeekPanelTouchListener(SeekControlPanel panel) {
		
		this.panel = panel;
	}
	public boolean onTouch(View view, MotionEvent motionEvent) {
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
			if (view.equals(panel.prevButton)) {
				panel.prevButton.setBackgroundDrawable(panel.context.getResources().getDrawable(R.drawable.tools_bar_icon_bg_pressed_night));
			} else if (view.equals(panel.nextButton)) {
				panel.nextButton.setBackgroundDrawable(panel.context.getResources().getDrawable(R.drawable.tools_bar_icon_bg_pressed_night));
			}
		} else {
			// The null checks let a late up or cancel event arrive after the panel's release
			// without failing.
			if (null != panel.prevButton) {
				panel.prevButton.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
			}
			if (null != panel.nextButton) {
				panel.nextButton.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
			}
		}
		// Returns false so the touch continues to the button and its click listener still fires.
		return false;
	}
}
