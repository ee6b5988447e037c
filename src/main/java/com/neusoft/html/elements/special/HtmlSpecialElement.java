package com.neusoft.html.elements.special;

import com.neusoft.html.elements.AbsHtmlElement;
import com.neusoft.html.parser.nodes.Attributes;
import com.neusoft.html.parser.tree.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the elements that carry data for the page (meta, style, script, ...) and show
 * nothing: no children to lay out, so no content length, and never a block.
 */
public class HtmlSpecialElement extends AbsHtmlElement {

	public HtmlSpecialElement(Tag tag, String baseUri, Attributes attributes) {
		super(tag, baseUri, attributes);
	}

	@Override
	public List getChildrenToLayout() {
		// Made on the first call and filled with nothing here, so no child is laid out, not even
		// text.
		if (mLayoutChildren == null) {
			mLayoutChildren = new ArrayList();
		}
		return mLayoutChildren;
	}

	@Override
	public boolean isBlockLayoutNode() {
		// False for every tag, even a tag that Tag marks as block.
		return false;
	}
}
