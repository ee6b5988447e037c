/*
 * Click handler that restores the reader's saved reading state, then dismisses its menu dialog and
 * clears the menu-showing flag.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

final class ActionDismissClickListener implements View.OnClickListener {
	final BookReader reader;

	ActionDismissClickListener(BookReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onClick(View view) {
		reader.restoreReadingState();
		reader.menuDialog.dismiss();
		reader.menuDialogShowing = false;
	}
}
