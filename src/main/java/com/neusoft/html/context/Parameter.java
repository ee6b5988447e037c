/*
 * Keys for LayoutContext.setParameter, each selecting one attribute field to replace.
 */
package com.neusoft.html.context;

public enum Parameter {
	BASE_FONT_SIZE,
	BASE_FONT_HEIGHT,
	BASE_LINE_RELATIVE_HEIGHT,
	BASE_PARAGRAPH_MARGIN,
	LINE_RELATIVE_HEIGHT, 
	EXTRAL_TITLE_COLOR,
	FONT_COLOR,
	FONT_FAMILY,
	FONT_FLOAT,
	FONT_STYLE, 
	FONT_WEIGHT,
	FONT_RELATIVE_SIZE;
}
