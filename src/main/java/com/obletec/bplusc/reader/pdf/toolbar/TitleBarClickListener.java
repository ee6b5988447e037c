/*
 * Handles title-bar clicks. For the add-bookmark item it swaps the icon and flips TitleBar's
 * bookmarked flag, then passes the clicked item and the flag to the listener.
 */
package com.obletec.bplusc.reader.pdf.toolbar;

import android.view.View;
import android.widget.ImageView;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ReaderMenuItem;

final class TitleBarClickListener implements View.OnClickListener {
	final TitleBar titleBar;

	TitleBarClickListener(TitleBar titleBar) {
		this.titleBar = titleBar;
	}

	public final void onClick(View v) {
		if (v.getTag() == ReaderMenuItem.ADDBOOKMARK) {
			// The icon is picked from the state before the flip, so a title that was bookmarked
			// now shows the unclicked icon.
			if (this.titleBar.bookmarked)
				((ImageView) v).setImageResource(R.drawable.bookmark_unclick);
			else
				((ImageView) v).setImageResource(R.drawable.bookmark_click);

			this.titleBar.bookmarked = (this.titleBar.bookmarked ? false : true);
		}

		if (this.titleBar.listener != null)
			this.titleBar.listener.onVoiceClicked((ReaderMenuItem) v.getTag(), this.titleBar.bookmarked);
	}
}
