package com.neusoft.html.elements.support.attributes;

/** A laid-out page: normal text, or a page that one image fills. */
public enum PageType {
	/**
	 * Declaration order fixes ordinal(); keep it if ordinals are stored.
	 */
	NORMAL, IMGPAGE
}
