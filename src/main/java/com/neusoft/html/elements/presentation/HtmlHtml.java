/*
 * Root html element that stays out of layout. It reports no children, no next node, no layout info
 * and a content length of zero, and it is not a block layout node. Its layout hooks either do
 * nothing or return fixed values, while style, context, tag and offset calls pass through to
 * AbsHtmlElement.
 */
package com.neusoft.html.elements.presentation;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.elements.AbsHtmlElement;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.parser.nodes.Attributes;
import com.neusoft.html.parser.tree.Tag;

import java.util.List;

public class HtmlHtml extends AbsHtmlElement {

	public static final String ELEMENT = "html";
	
	public HtmlHtml(Tag tag, String nodeName, Attributes nodeAttributes) {
		super(tag, nodeName, nodeAttributes);
	}

	public HtmlHtml(Tag tag, String nodeName) {
		super(tag, nodeName);
	}

	@Override
	public LayoutContext applyStyleAttributes(LayoutContext context) {
		return super.applyStyleAttributes(context);
	}

	@Override
	public void layoutStage1(MebPageEntry layoutPageEntry,
			LayoutInfo wrapperPane, LayoutStage layoutFor,LayoutContext parentContext) {
		//不在该方法中调用layoutFor(LayoutStage)
	}

	@Override
	public List getChildrenToLayout(){
		// Returning null gives the layout pass no children to walk through this node.
		return null;
	}
	
	@Override
	public LayoutableNode getNextNode(int offset) {
		// No following node is offered from the root, whatever the offset.
		return null;
	}

	@Override
	public LayoutableNode getParentLayoutNode() {
		return super.getParentLayoutNode();
	}

	@Override
	public void setLayoutInfo(LayoutInfo lineInfo) {
	}

	@Override
	public boolean setLayoutInfo(MebPageEntry layoutPageEntry,
			LayoutInfo parentLayoutInfo, LayoutContext parentLayoutContext) {
		// Reports success without any base setup, so callers go on as if layout info were set.
		return true;
	}

	@Override
	public void setChildLayoutInfo(MebPageEntry layoutPageEntry,
			LayoutInfo parentLayoutInfo, LayoutContext parentLayoutContext,
			LayoutableNode child, LayoutInfo childLayoutInfo, boolean needSkipElement) {
	}

	@Override
	public void updateFromLayoutedChild(MebPageEntry layoutPageEntry,
			LayoutInfo parentLayoutInfo, LayoutContext parentLayoutContext,
			LayoutableNode child, LayoutInfo childLayoutInfo) {
	}

	@Override
	public boolean isBlockLayoutNode() {
		return false;
	}

	@Override
	public LayoutContext getLayoutContext() {
		return super.getLayoutContext();
	}

	@Override
	public void setContentLength(int contentLength) {
		// The argument is ignored, so the root always spans zero offsets, matching
		// getContentLength.
		mContentLength = 0;
	}

	@Override
	public int getContentLength() {
		return 0;
	}

	@Override
	public void setTag(Object tag) {
		super.setTag(tag);
	}

	@Override
	public Object getTag() {
		return super.getTag();
	}
	@Override
	public LayoutInfo getLayoutInfo() {
		// No layout info is kept for the root, even after setLayoutInfo calls.
		return null;
	}

	@Override
	public void setOffset(int offset) {
		super.setOffset(offset);
	}

	@Override
	public int getOffset() {
		return super.getOffset();
	}
}
