package com.neusoft.html.layout.nodes.widget.interactive;

/** How an image or background is fitted into its box. */
public enum ScaleType {
	/**
	 * Declaration order fixes ordinal(); keep it if ordinals are stored.
	 */
	AUTO, MATRIX, FILL, LEFT, RIGHT, FIT, FIT_CENTER, CENTER, CENTER_CROP, CENTER_LEFT, CENTER_RIGHT,
	MATCH_WIDTH, MATCH_HEIGHT
}
