/*
 * Pull-refresh marker that holds a reference to the activity and defines no methods of its own.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshMarker;

final class LocalMainActivityMainScreenListener implements PullRefreshMarker {
	final LocalMainActivity activity;

	LocalMainActivityMainScreenListener(LocalMainActivity activity) {
		this.activity = activity;
	}
}
