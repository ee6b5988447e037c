/*
 * Caches a bookmark row's title and time views so recycled rows skip findViewById.
 */
package com.obletec.bplusc.reader.panel;

import android.widget.TextView;

final class BookmarkViewHolder {
	final BookmarkAdapter owner;

	BookmarkViewHolder(BookmarkAdapter owner) {
		this.owner = owner;
	}

	/**标题控件*/ 
	TextView titleView;

	/**时间控件*/ 
	TextView timeView;
}
