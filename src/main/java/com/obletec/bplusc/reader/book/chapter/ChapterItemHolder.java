/*
 * Holds the views of one chapter list row along with its chapter item. Whenever setChapter
 * receives a non-null chapter, the chapter's type replaces the row position.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.bplusc.reader.ChapterItemBase;

public final class ChapterItemHolder {
	View rootView;
	ChapterItemBase chapter;
	TextView titleView;
	ImageView iconView;
	TextView statusView;
	FreeReminderTextView freeReminderView;
	
	int position;
	
	ChapterItemHolder(int pos) {
		this.position = pos;
	}
	
	final void setChapter(ChapterItemBase chapter) {
		if(chapter != null) {
			position = chapter.getType();
		}
		this.chapter = chapter;
	}
}
