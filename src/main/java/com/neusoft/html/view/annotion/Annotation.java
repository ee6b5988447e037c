package com.neusoft.html.view.annotion;

/** Something marked on a chapter's text range [fromIndex, toIndex). */
public interface Annotation {

	int fromIndex();

	/**
	 * Exclusive: one character at index 4 has fromIndex 4 and toIndex 5.
	 */
	int toIndex();
}
