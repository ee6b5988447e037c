package com.neusoft.html.layout.nodes.widget.interactive;

import com.neusoft.html.view.annotion.BookNoteAnnotation;
import com.neusoft.html.view.region.Rectangle;

/** What a page hands on to the reader screen: notes, images and video it cannot show itself. */
public interface ClientInteractive {

	void invalidateView();

	void clearSelection();

	void setVideoQuality(MediaData.MediaUrl url, int quality);

	/**
	 * The result tells whether the note was added.
	 */
	boolean addNoteAt(BookNoteAnnotation note, Rectangle rect);

	boolean addNote(BookNoteAnnotation note);

	void showImage(String url, Rectangle rect);

	void showNoteAt(String url, Rectangle dstRect, String note);
}
