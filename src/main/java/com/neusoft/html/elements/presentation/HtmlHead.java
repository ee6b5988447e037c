/*
 * Keeps the head element out of layout. It has no children to lay out, and its content length and
 * offset contribution are zero. setLayoutInfo reports that nothing needs layout, it has no next
 * node and no layout info, and its stage-one and child hooks do nothing. It still reports itself
 * as a block node. The overrides that only call the superclass keep its behaviour.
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

public class HtmlHead extends AbsHtmlElement {

	public static final String ELEMENT="head";

	public HtmlHead(Tag tag, String baseUrl, Attributes attributes) {
		super(tag, baseUrl, attributes);
	}
	public HtmlHead(Tag tag, String baseUrl) {
		super(tag,baseUrl);
	}

	@Override
	public List getChildrenToLayout(){
		// Returning null keeps everything inside head from being laid out.
		return null;
	}

	@Override
	public LayoutContext applyStyleAttributes(LayoutContext context){
		return super.applyStyleAttributes(context);
	}

	@Override
	public void layoutStage1(MebPageEntry result, LayoutInfo params, LayoutStage stage, LayoutContext parForChild) {
		
	}
	
	@Override
	public LayoutableNode getParentLayoutNode() {
		return super.getParentLayoutNode();
	}

	@Override
	public boolean setLayoutInfo(MebPageEntry result, LayoutInfo params, LayoutContext layoutContext) { 
		// False tells the caller this node needs no layout.
		return false;
	}

	@Override
	public void setChildLayoutInfo(MebPageEntry result, LayoutInfo params, LayoutContext layoutContext, LayoutableNode child, LayoutInfo childInfo , boolean last) {
	
	}

	@Override
	public void updateFromLayoutedChild(MebPageEntry result, LayoutInfo params, LayoutContext layoutContext, LayoutableNode child, LayoutInfo childInfo) {

	
	}
	
	@Override
	public boolean isBlockLayoutNode(){
		
		 return true;
	}
	@Override
	public LayoutContext getLayoutContext() {
		return super.getLayoutContext();
	}
	@Override
	public void setContentLength(int contentLength){
		// The argument is ignored, so head never takes up content offsets.
		mContentLength=0;
	}
	@Override
	public int getContentLength(){
		return 0;
	}
	@Override
	public void setTag(Object tag){
		super.setTag(tag);
	}
	@Override
	public Object getTag( ){
		return super.getTag();
	}
	@Override
	public void setOffset(int offset){
		super.setOffset(offset);
	}
	@Override
	public int getOffset(){
		return super.getOffset();
	}
	@Override
	public LayoutableNode getNextNode(int nodeStatus) {
		// Returning null gives no next node to continue layout from.
		return null;
	}
	@Override
	public LayoutInfo getLayoutInfo(){
		return null;
	}
	@Override
	public void setLayoutInfo(LayoutInfo layoutInfo){
		
	}
}
