/*
 * Element for the math tag that collects the children it lays out on first request and then
 * returns that same cached list.
 */
package com.neusoft.html.elements.presentation.math;

import com.neusoft.html.elements.AbsHtmlElement;
import com.neusoft.html.elements.support.ElementListSupport;
import com.neusoft.html.parser.nodes.Attributes;
import com.neusoft.html.parser.tree.Tag;

import java.util.List;

public class MathRoot extends AbsHtmlElement{
	
	public static final String ELEMENT = "math";
	
	public MathRoot(Tag tag, String html, Attributes attrs) {
		super(tag, html, attrs);
	}
	
	public MathRoot(Tag tag, String html) {
		super(tag, html);
	}

	@Override
	public List getChildrenToLayout() {
		// Filled only while still null, so later calls skip the collection pass and return the
		// same list.
		if(mLayoutChildren == null)
			mLayoutChildren = ElementListSupport.collectLayoutChildren(this);
		return mLayoutChildren;
	}

}
