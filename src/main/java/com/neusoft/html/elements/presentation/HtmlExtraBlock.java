/*
 * Wraps a run of inline nodes in a synthetic block element. The list given to setInlineNodes
 * becomes its layout children, it always reports itself as a block node, and it passes the parent
 * layout context through unchanged. Its Meb offset and length are set from outside instead of
 * being computed.
 */
package com.neusoft.html.elements.presentation;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.elements.AbsHtmlElement;
import com.neusoft.html.parser.nodes.Attributes;
import com.neusoft.html.parser.tree.Tag;

import java.util.List;

/**
 * 用于存放非块级元素的虚拟容器
 * 
 */
public class HtmlExtraBlock extends AbsHtmlElement {
	
	List mInlineList;
	public HtmlExtraBlock() {
		this(null, "", new Attributes());
	}
	public HtmlExtraBlock(Tag tag, String baseUrl, Attributes attributes) {
		super(tag, baseUrl, attributes);
	}

	@Override
	public List getChildrenToLayout() {
		// Returns null until setInlineNodes is called.
		return mInlineList;
	}

	@Override
	public LayoutContext applyStyleAttributes(LayoutContext context) {
		// It has no style of its own, so children share the parent's context.
		mLayoutContext = context;
		return mLayoutContext;
	}
	
	public void setInlineNodes(List nodes) {
		mInlineList = nodes;
	}
	@Override
	public boolean isBlockLayoutNode(){
		return true;
	}
	public void setNodeMebOffset(int offset) {
		mMebOffset = offset;
	}
	
	public void setNodeMebLength(int length) {
		mMebContentLength = length;
	}
}
