/*
 * Forwards a click on whatever view it listens to into the paper reader's back handling.
 */
package com.obletec.bplusc.reader.paper;

import android.view.View;

final class ReaderClickListener implements View.OnClickListener {
	ReaderClickListener(MnPaperReader paperReader) {
		this.reader = paperReader;
	}

	@Override
	public final void onClick(View view) {
		this.reader.handleBack();
	}

	final MnPaperReader reader;
}
