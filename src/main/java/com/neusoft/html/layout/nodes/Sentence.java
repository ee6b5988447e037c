package com.neusoft.html.layout.nodes;

/**
 * A sentence of a page's text: [startIndex, endIndex) in the page's text, tagIndex where its
 * closing punctuation begins, and whether it ends on the page (isSentenceEnd).
 */
public class Sentence implements Cloneable {
	public int startIndex;
	public int tagIndex;
	public int endIndex;
	public int contentCount;
	public boolean isSentenceEnd;
	public String content;

	public Sentence(int startIndex, int tagIndex, int endIndex, boolean isSentenceEnd, String content) {
		this.startIndex = startIndex;
		this.tagIndex = tagIndex;
		this.endIndex = endIndex;
		// Fixed here; a later change to startIndex or endIndex leaves it stale. E.g. 3 and 10 give
		// 7.
		this.contentCount = endIndex - startIndex;
		this.isSentenceEnd = isSentenceEnd;
		this.content = content;
	}

	@Override
	public Object clone() {
		try {
			// Shallow copy; content is a String, which cannot be changed.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
