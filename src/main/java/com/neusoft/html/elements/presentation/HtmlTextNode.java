package com.neusoft.html.elements.presentation;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.elements.support.attributes.PositionType;
import com.neusoft.html.elements.support.font.FontAttribute;
import com.neusoft.html.elements.support.text.TextHelper;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.RemoveResult;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.parser.nodes.TextNode;
import com.neusoft.paint.FontColorPaint;

import java.util.List;

/**
 * 该类是一个叶子节点，表示一段文字。
 */
public class HtmlTextNode extends TextNode implements LayoutableNode {
	protected static final String ELEMENT = "#text";
	
	/***
	 * The layout context of this node.
	 */
	protected LayoutContext mLayoutContext = null;

	/***
	 * Content length of this node in document.
	 */
	protected int mContentLength = 0;
	
	
	/***
	 * The mMebContentLength of this node.
	 */
	private int mMebContentLength;
	
	/***
	 * Start offset of this node.
	 */
	protected int mOffset;
	
	/***
	 * MEB offset of this node.
	 */
	protected int mMebOffset;
	
	/***
	 * An object is tagged to this node.
	 */
	protected Object mObjectTag;

	/***********************************************************
	 * Constructor of <code>HtmlTextNode</code>.
	 * @param text
	 * @param baseUri
	 */
	public HtmlTextNode(String text, String baseUri) {
		super(text, baseUri);
	}

	/***********************************************************
	 * Get text of this node.
	 * @return String value of this node.
	 */
	@Override
	public String text() {
		return text;
	}
	
	/***********************************************************
	 * Get text content of this node.
	 * @return String value of this node.
	 */
	@Override
	public String getTextContent() {
		return text;
	}
	
	/** {@inheritDoc} */
	@Override
	public List getChildrenToLayout() {
		// Text is a leaf and has no children to lay out.
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public void layoutStage1(MebPageEntry mebPageEntry,
							 LayoutInfo layoutInfo,
							 LayoutStage layoutStage,
							 LayoutContext parentLayoutContext) {
		
		FontAttribute parentFontFloatAttr = parentLayoutContext.getAttr_FONT_FLOAT(); 
		PositionType parentFontFloat = null;
		if(parentFontFloatAttr != null ) {
			parentFontFloat = (PositionType)parentFontFloatAttr.getValue();
		}
		// With no float attribute, or with NONE, text uses normal layout. Any other PositionType
		// sends it through float layout.
		if(parentFontFloat == null || parentFontFloat == PositionType.NONE) {
			// mPaint is whatever setPaint last stored and stays null if setPaint was never called.
			TextHelper.textLayout(mebPageEntry, this, layoutInfo, mPaint);
		}else {
			TextHelper.floatTextLayout(mebPageEntry, this, layoutInfo, mPaint, parentFontFloat);
		}
		
		layoutInfo.mLayoutStage = LayoutStage.STAGE1;
	}
	
	
	/** {@inheritDoc} */
	@Override
	public void layoutStage2(MebPageEntry mebPageEntry,
							 LayoutInfo layoutInfo,
							 LayoutContext parentLayoutContext) {
	}

	/** {@inheritDoc} */
	@Override
	public LayoutContext applyStyleAttributes(LayoutContext parentLayoutContext) {
		// Text carries no style of its own, so it shares the parent's context object.
		mLayoutContext = parentLayoutContext;
		return mLayoutContext;
	}

	/** {@inheritDoc} */
	@Override
	public LayoutContext getLayoutContext() {
		return mLayoutContext;
	}

	/** {@inheritDoc} */
	@Override
	public LayoutableNode getParentLayoutNode() {
		// Returns null when there is no parent or the parent is not a LayoutableNode.
		if(parent() instanceof LayoutableNode)
			return (LayoutableNode)parent();
		return null;
	}
	
	/** {@inheritDoc} */
	@Override
	public void updateFromLayoutedChild(MebPageEntry mebPageEntry,
										LayoutInfo myLayoutInfo,
										LayoutContext myLayoutContext,
										LayoutableNode childLayoutNode,
										LayoutInfo childLayoutInfo) {
		//nothing to do
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean setLayoutInfo(MebPageEntry pageEntry,
								 LayoutInfo myLayoutInfo,
								 LayoutContext myLayoutContext) {
		// A text node always takes the full drawing area of the page.
		myLayoutInfo.mLayoutWidth = pageEntry.mDrawWidth;
		myLayoutInfo.mLayoutHeight = pageEntry.mDrawHeight;
		return true;
	}
	
	@Override
	public void setChildLayoutInfo(MebPageEntry pageEntry, LayoutInfo myLayoutInfo, LayoutContext myLayoutContext, LayoutableNode childLayoutNode, LayoutInfo childLayoutInfo, boolean _relayout) {
		
	}
	

	
	
	
	/** {@inheritDoc} */
	@Override
	public boolean isBlockLayoutNode() {
		return false;
	}

	public void setContentLength(int contentLength) {
		mContentLength = contentLength;
	}
	
	/** {@inheritDoc} */
	@Override
	public int getContentLength() {
		return mContentLength;
	}
	
	public void setTag(Object tag) {
		mObjectTag= tag;
	}

	public Object getTag() {
		return mObjectTag ;
	}

	/** {@inheritDoc} */
	@Override
	public void setOffset(int offset) {
		mOffset = offset;
	}

	/** {@inheritDoc} */
	@Override
	public int getOffset() {
		return mOffset ;
	}

	
	/**
	 * Get layout information of this node.
	 * @return LayoutInfo instance.
	 * @see #setLayoutInfo(LayoutInfo)
	 */
	@Override
	public LayoutInfo getLayoutInfo() {
		// Always null, and setLayoutInfo keeps nothing.
		return null;
	}


	/**
	 * Set layout information of this node.
	 * @param layoutInfo layout information
	 * @see #getLayoutInfo()
	 */
	public void setLayoutInfo(LayoutInfo layoutInfo) {
	}


	/*****************************************************************
	 *
	 * <code>moveRelative</code>
	 *
	 * @param mebPageEntry
	 * @param moveX
	 * @param moveY
	 */
	@Override
	public RemoveResult moveRelative(MebPageEntry mebPageEntry,
									 float moveX, float moveY,
									 float parentWidth, float parentHeight, 
									 boolean isAscent, boolean isStartBorder) {
		return null;
	}

	public LayoutableNode getNextNode(int directType) {
		return null;
	}
	
	
	@Override
	public List pickUpUnitNodes() {
		return null;
	}

	@Override
	public float caculateBottomElasticSpace() {
		return 0;
	}

	@Override
	public int getNodeMebLength() {
		return mMebContentLength;
	}

	
	/**
	 * Get MEB offset of this node.
	 * @return MEB offset of this node.
	 */
	@Override
	public int getNodeMebOffset() {
		return mMebOffset;
	}

	@Override
	public boolean hit(int x, int y) {
		return false;
	}
	
	private FontColorPaint mPaint;
	public void setPaint(FontColorPaint paint) {
		mPaint = paint;
	}

	@Override
	public int caculateNodeLenght(int offset, int mebOffset, boolean isNodeBreak) {
		// Null text counts as length 0.
		int len;
		if(text != null) {
			len = text.length();
		}else {
			len = 0;
		}
		setOffset(offset);
		setContentLength(len);
		// A node break still counts in the content length but contributes nothing to the MEB
		// length. For example, "abc" at offset 10 gives offset 10, length 3, MEB length 0 or 3,
		// and returns 3.
		if(isNodeBreak)
			mMebContentLength = 0;
		else
			mMebContentLength = len;
		this.mMebOffset = mebOffset;
		
		return mContentLength;
	}

	@Override
	public boolean isFloatNode() {
		return false;
	}

	@Override
	public PositionType getFloatType() {
		return null;
	}
}
