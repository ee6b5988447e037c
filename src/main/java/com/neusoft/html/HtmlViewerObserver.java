/*
 * Callbacks reporting a chapter change with its current paragraph ID, and supplying a
 * ParagraphEntry page holder chosen by direction.
 */
package com.neusoft.html;

import com.neusoft.paragraph.ImageItem;
import com.neusoft.paragraph.ParagraphEntry;

public interface HtmlViewerObserver {
	
	public void notifyChapterChanged(ImageItem curChapter, String curParagraphID);
	public ParagraphEntry getPageHolder(boolean pageUp);
	
}
