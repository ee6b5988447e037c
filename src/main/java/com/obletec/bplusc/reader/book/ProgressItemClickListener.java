/*
 * Hands the menu item stored as the clicked view's tag to the progress view's callback; nothing
 * happens when no callback is set.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.reader.ReaderMenuItem;

/**
 * Listener for clicking on menu items.
 */
final class ProgressItemClickListener implements View.OnClickListener {

	ProgressItemClickListener(ReaderProgressView progressView) {
		this.progressView = progressView;
	}
	
    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
	@Override
	public final void onClick(View v) {
        if (this.progressView.callback != null) {
            // The tag must be a ReaderMenuItem or null, because any other tag type throws
            // ClassCastException here.
            this.progressView.callback.onAttach((ReaderMenuItem) v.getTag());
        }
    }
	
	/*
	 * Local members.
	 */
	final ReaderProgressView progressView;
}
