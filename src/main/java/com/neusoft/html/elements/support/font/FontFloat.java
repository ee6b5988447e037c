/*
 * Font attribute keyed FONT_FLOAT whose value is a PositionType, NONE unless one is given.
 */
package com.neusoft.html.elements.support.font;

import com.neusoft.html.context.Parameter;
import com.neusoft.html.elements.support.attributes.PositionType;

public class FontFloat extends FontAttribute {
	public FontFloat() {
		mKey = Parameter.FONT_FLOAT;
		mValue = PositionType.NONE;
	}

	public FontFloat(PositionType type) {
		mKey = Parameter.FONT_FLOAT;
		mValue = type;
	}
}
