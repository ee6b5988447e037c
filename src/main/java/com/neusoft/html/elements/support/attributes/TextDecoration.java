/*
 * Text decoration values: none, underline, or a line through.
 */
package com.neusoft.html.elements.support.attributes;

public enum TextDecoration {
	
	/**
	 * 正常
	 */
	normal,
		
	/**
	 * 下划线 
	 */
	underline,
	
	/**
	 * 中线
	 */
	linethrough,	

}
