package com.neusoft.html.layout.nodes.widget;

import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.nodes.widget.interactive.EventCallback;

/**
 * The badge of a footnote image in the text. A tap asks the page to show the note's text over
 * the badge's box.
 */
public class CNNoteButton extends CNButton {

	/** A footnote's title and text, from the notetitle and content children of its img. */
	public static class NoteData {
		public String title;
		public String noteContent;
	}

	/**
	 * Starts as an empty NoteData, so a tap before setData still finds an object.
	 */
	private NoteData mData = new NoteData();

	public CNNoteButton(LayoutInfo layoutInfo, EventCallback callback) {
		super(layoutInfo, callback);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(CNView view) {
				// A tap does nothing without a callback or layout info.
				if (mEventCallback != null && mLayoutInfo != null) {
					// Only noteContent is passed on; the title takes no part in this call.
					mEventCallback.showNote(CNNoteButton.this, mData.noteContent, mLayoutInfo.createRect());
				}
			}
		});
	}

	public void setData(NoteData data) {
		mData = data;
	}
}
