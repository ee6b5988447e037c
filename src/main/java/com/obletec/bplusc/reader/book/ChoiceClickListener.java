package com.obletec.bplusc.reader.book;

import android.view.View;

final class ChoiceClickListener implements View.OnClickListener {
	private final boolean turnPage;
	final BookReader reader;

	ChoiceClickListener(BookReader reader, boolean turnPage) {
		this.reader = reader;
		this.turnPage = turnPage;
	}

	@Override
	public final void onClick(View v) {
		reader.isLandscapeLocked = false;
		reader.pageOverlay.dismiss();
		// Landscape is unlocked and the overlay closed first; turnPage picks next page or resuming
		// speech.
		if (turnPage) reader.goToNextPage();
		else reader.resumeTts();
	}
}
