package com.neusoft.html.elements.support.font;

import com.neusoft.html.context.Parameter;

/** Whether text is bold; the value is a Boolean. */
public class FontWeight extends FontAttribute {
	public FontWeight(boolean bold) {
		// The boolean is boxed, so the stored value is a Boolean.
		super(Parameter.FONT_WEIGHT, bold);
	}
}
