/*
 * Click handler that locks landscape, dismisses the page overlay and then stops speech;
 * ChoiceClickListener unlocks landscape instead.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

final class PositiveClickListener implements View.OnClickListener {
	final BookReader reader;

	PositiveClickListener(BookReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onClick(View view) {
		reader.isLandscapeLocked = true;
		reader.pageOverlay.dismiss();
		reader.stopSpeaking();
	}
}
