/*
 * Kinds of div: a plain div or an image note.
 */
package com.neusoft.html.elements.support.attributes;

public enum DivType {
	
	/**
	 * 普通div标签
	 */
	NORMAL,	
	
	/**
	 * 批注标签
	 */
	IMAGE_NOTE,
	
}
