/*
 * Flips the exit hint's checkbox on each click, writes the matching hide-hint-window preference
 * and commits it. This lets any view it is attached to act as a toggle for the box.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.view.View.OnClickListener;

import com.obletec.bplusc.preferences.AppPreferences;

final class ExitHintCheckToggleListener implements OnClickListener {
	
	final ReaderExitHint hint;
	
	ExitHintCheckToggleListener(ReaderExitHint hint) {
		this.hint = hint;
	}

	@Override
	public final void onClick(View v) {
		if (hint.quitCheckbox.isChecked()) {
			hint.quitCheckbox.setChecked(false);
			AppPreferences.setHintWindowHidden(false);
		} else {
			hint.quitCheckbox.setChecked(true);
			AppPreferences.setHintWindowHidden(true);
		}
		AppPreferences.commit();
	}
}
