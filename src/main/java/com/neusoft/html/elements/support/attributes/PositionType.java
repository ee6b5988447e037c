/*
 * Placement kinds shared by layout, floats, image-and-text arrangement and background-image
 * positions; BackgroundImage falls back to CENTER.
 */
package com.neusoft.html.elements.support.attributes;

/**
 * PositionType
 * 位置类型
 */
public enum PositionType {
    /**父视图是相对布局*/
	NONE,
	
	/**默认**/
	NORMAL,

	ABSOLUTE,	

	FIXED,

	INLINE,

	BLOCK_LEFT,	
	BLOCK_RIGHT,	
	BLOCK_CENTER,		
	FLOAT_LEFT,				
	FLOAT_RIGHT,	
	
	/**图片、文字的相对位置**/
	TOPIMAGE,
	LEFTIMAGE,
	RIGHTIMAGE,
	
	/**
	 * css background-image的position独有 top,left,center
	 */
	LEFT,
	RIGHT,
	CENTER,
	CENTER_LEFT,
	CENTER_RIGHT
}
