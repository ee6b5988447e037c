package com.neusoft.html;

/** The version of the layout rules a viewer follows. */
public enum Version {
	/**
	 * The one layout version defined, so a viewer has no other to choose.
	 */
	LAYOUT_2014_01
}
