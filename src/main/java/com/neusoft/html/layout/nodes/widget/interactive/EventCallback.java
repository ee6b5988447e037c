/*
 * Widgets call these methods on their page, passing themselves and the source or region concerned,
 * so the page can handle what the widget cannot.
 */
package com.neusoft.html.layout.nodes.widget.interactive;

import com.neusoft.html.layout.nodes.widget.CNImage;
import com.neusoft.html.layout.nodes.widget.CNNoteButton;
import com.neusoft.html.layout.nodes.widget.CNVideo;
import com.neusoft.html.view.region.Rectangle;

/** What a page's widgets ask of the page they sit on (MebPageEntry). */
public interface EventCallback {

	void changeVideoQuality(CNVideo video, MediaData.MediaUrl url);

	void playVideo(CNVideo video, MediaData.MediaUrl url, int currentPosition);

	/**
	 * CNNoteButton passes the footnote's text as the second argument and its own layout box as the
	 * region.
	 */
	void showNote(CNNoteButton button, String uriPath, Rectangle buttonRegion);

	void showZoomedImage(CNImage image, String uriPath, Rectangle imageViewRegion, String chapterId);

	void invalidate(Rectangle rect);
}
