package com.neusoft.reader.ui.pageflip;

/** How a page turns: at once, sliding, moving aside, or curling like paper. */
public enum AnimType {
	/**
	 * Reordering the constants changes their ordinal values.
	 */
	ANIM_NONE, ANIM_SLIDE, ANIM_TRANSLAT, ANIM_SIMULATE
}
