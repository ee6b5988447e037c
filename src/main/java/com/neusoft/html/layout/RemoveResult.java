package com.neusoft.html.layout;

/**
 * What a move left off the page: mType 0 nothing, 1 part of a block, 2 a whole line cleared,
 * 3 a line kept by scaling; the cursors give the chapter range [mStartCursor, mEndCursor).
 */
public class RemoveResult {
	public int mType;
	public int mStartCursor;
	/**
	 * Exclusive bound; e.g. 10 and 15 cover five positions, 10 to 14.
	 */
	public int mEndCursor;

	public RemoveResult(int type, int startCursor, int endCursor) {
		mType = type;
		mStartCursor = startCursor;
		mEndCursor = endCursor;
	}
}
