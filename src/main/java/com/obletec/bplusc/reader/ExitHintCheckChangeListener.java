/*
 * Saves the hide-hint-window preference each time the exit hint's checkbox changes, then commits
 * it. The value comes from the checkbox itself, not from the isChecked argument.
 */
package com.obletec.bplusc.reader;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.obletec.bplusc.preferences.AppPreferences;

final class ExitHintCheckChangeListener implements OnCheckedChangeListener {
	
	final ReaderExitHint hint;
	
	ExitHintCheckChangeListener(ReaderExitHint hint) {
		this.hint = hint;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (hint.quitCheckbox.isChecked()) {
			AppPreferences.setHintWindowHidden(true);
		} else {
			AppPreferences.setHintWindowHidden(false);
		}
		AppPreferences.commit();
	}
}
