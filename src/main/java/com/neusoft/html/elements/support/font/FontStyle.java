package com.neusoft.html.elements.support.font;

import com.neusoft.html.context.Parameter;

/** Whether text is italic; the value is a Boolean. */
public class FontStyle extends FontAttribute {
	public FontStyle(boolean italic) {
		// The boolean is boxed, so the stored value is a Boolean.
		super(Parameter.FONT_STYLE, italic);
	}
}
