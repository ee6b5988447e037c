package com.neusoft.html.view.annotion;

/**
 * A reader's note on a text range: the range is underlined, and a note with text of its own
 * also gets a badge. The related data is the reader's own note object.
 */
public class BookNoteAnnotation implements Annotation {
	private final int mFromIndex;
	private final int mToIndex;
	private final boolean mEmptyNote;
	private final Object mRelatedData;

	/**
	 * emptyNote true marks a note without text of its own: it is underlined but gets no badge.
	 * relatedData is returned as given.
	 */
	public BookNoteAnnotation(int fromIndex, int toIndex, boolean emptyNote, Object relatedData) {
		mFromIndex = fromIndex;
		mToIndex = toIndex;
		mEmptyNote = emptyNote;
		mRelatedData = relatedData;
	}

	@Override
	public int fromIndex() {
		return mFromIndex;
	}

	@Override
	public int toIndex() {
		return mToIndex;
	}

	public boolean isEmptyNote() {
		return mEmptyNote;
	}

	public Object getRelatedData() {
		return mRelatedData;
	}
}
