package com.neusoft.html;

/** How a selection is painted: a box per character, or one path around the selected lines. */
public enum SelectDrawMode {
	/**
	 * Declaration order fixes ordinal(); keep it if ordinals are stored.
	 */
	CHARACTER_CONTAINER, LINE_CONTAINER
}
