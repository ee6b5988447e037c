package com.neusoft.html.layout.nodes.widget.interactive;

/** The quality of one of a video's sources. */
public enum MediaQuality {
	/**
	 * Names match the quality attribute after it is trimmed and upper-cased.
	 */
	LOW, MEDIUM, HIGH
}
