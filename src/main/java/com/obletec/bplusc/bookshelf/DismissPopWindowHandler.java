/*
 * Handles the delayed message that PlaceholderImages.showPopWindow posts, closing the adapter's
 * popup unless the adapter's cancel() has already set cancelled.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

final class DismissPopWindowHandler extends Handler {
	
	DismissPopWindowHandler(PlaceholderImages adapter) {
		this.adapter = adapter;
	}
	
	final PlaceholderImages adapter;
	
	@Override
	public final void handleMessage(Message msg) {
		Logger.debug("xr",
				"[BookShelfListViewAdapter] handler isCancel = " + adapter.cancelled);
		if (!adapter.cancelled) {
			adapter.dismissPopWindow();
		}
	}
}
