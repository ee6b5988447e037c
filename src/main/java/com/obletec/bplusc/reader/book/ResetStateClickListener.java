/*
 * Click handler that calls openTtsManagement with false and dismisses the menu dialog. It then
 * clears the speaking and menu-showing flags and hides the TTS layout when a speech controller
 * exists.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

final class ResetStateClickListener implements View.OnClickListener {
	final BookReader reader;

	ResetStateClickListener(BookReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onClick(View view) {
		reader.openTtsManagement(false);
		reader.menuDialog.dismiss();
		reader.speaking = false;
		reader.menuDialogShowing = false;
		if (reader.speechController != null) reader.speechController.hideTtsLayout();
	}
}
