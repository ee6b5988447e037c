package com.neusoft.html.elements.support.font;

import com.neusoft.html.context.Parameter;

/** The font family name; FontFactory turns it into a typeface. */
public class FontFamily extends FontAttribute {
	public FontFamily(String family) {
		// Stored under FONT_FAMILY; the value is the family name string.
		super(Parameter.FONT_FAMILY, family);
	}
}
