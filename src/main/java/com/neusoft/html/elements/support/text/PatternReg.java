package com.neusoft.html.elements.support.text;

/** Regular expressions for markup found inside plain paragraph text. */
public class PatternReg {
	/** One img tag with its attributes, self-closed or not. */
	public static final String IMAGE = "<img\\b[^>]*>";
}
