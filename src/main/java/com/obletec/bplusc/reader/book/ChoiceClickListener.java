package com.obletec.bplusc.reader.book;

import android.view.View;

final class ChoiceClickListener implements View.OnClickListener {
	private final boolean flag;
	final BookReader reader;

	ChoiceClickListener(BookReader reader, boolean flag) {
		this.reader = reader;
		this.flag = flag;
	}

	@Override
	public final void onClick(View v) {
		reader.isLandscapeLocked = false;
		reader.pageOverlay.dismiss();
		// Landscape is unlocked and the overlay closed first; the flag picks next page or resuming
		// speech.
		if (flag) reader.goToNextPage();
		else reader.resumeTts();
	}
}
