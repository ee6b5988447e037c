package com.obletec.bplusc.reader.book;

import android.view.ViewTreeObserver;

/**
 * Listens to layout events to change titles.
 */
final class ProgressLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	ProgressLayoutListener(ReaderProgressView progressView) {
		this.progressView = progressView;
	}
	
    /*
     * (non-Javadoc)
     * 
     * @see android.view.ViewTreeObserver.OnGlobalLayoutListener#onGlobalLayout()
     */
	@Override
	public final void onGlobalLayout() {
        if (null != this.progressView.seekBar) {
        	// The listener is removed on the first layout where the seek bar exists, so the title
        	// margins are set once, after its height is known. Earlier callbacks with no seek bar
        	// leave it registered.
        	this.progressView.seekBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        	// Set margins of titles according to SeekBar
        	int seekBarHeight = this.progressView.seekBar.getHeight();
        	this.progressView.setTitleMargin(seekBarHeight);
        }
    }
	
	/*
	 * Local members.
	 */
	final ReaderProgressView progressView;
}
