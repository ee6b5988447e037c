/*
 * On every global layout pass of the observed view tree, asks the player's drmRetryCount object to
 * refresh its layout.
 */
package com.obletec.bplusc.reader.comic;

import android.view.ViewTreeObserver;

final class ReaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	ReaderLayoutListener(ComicReaderController controller) {
        this.owner = controller;
    }
	
	final ComicReaderController owner;

	@Override
	public final void onGlobalLayout() {
        owner.player.drmRetryCount.refreshLayout();

    }
}
