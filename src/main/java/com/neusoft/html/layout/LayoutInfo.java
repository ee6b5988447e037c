/*
 * Holds one node's layout state: position, content size, margin/border/padding edges, descent,
 * text, layout stage and the graphics objects to draw for it. Position changes made through moveTo
 * and moveRelative are mirrored into the optional min/max Rectangles. getWidth and getHeight add
 * every edge to the content size, and hit and createRect build the node's full box from
 * mPosX/mPosY with them. Graphics objects live in two lazily created lists, and clear releases the
 * main list and marks the info dirty.
 */
package com.neusoft.html.layout;

import com.neusoft.html.elements.support.attributes.PositionType;
import com.neusoft.html.elements.support.graphic.GraphicsObject;
import com.neusoft.html.layout.nodes.BlockContainer;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.view.region.Rectangle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Layout Info 用于保存节点在布局过程中的相关信息。 节点在布局过程中实例化，并最终用于渲染过程中。
 * 
 */
public class LayoutInfo {
	
	
	/**
	 * 图形
	 */
	private List mGraphicObjects;
	/**
	 * Created only by addFrontObject, so getFrontObjects returns null until one is added. clear
	 * does not touch this list.
	 */
	private List mFrontObjects;
  /**
   * Either rectangle may be null. When set, it is moved together with mPosX/mPosY in int
   * coordinates.
   */
  public	Rectangle mMinRectangle;
	public	Rectangle mMaxRectangle;

  /**
   * clear sets this to true.
   */
  public	boolean mIsDirty;
	
	public LayoutStage mLayoutStage = LayoutStage.NONE;

	/**
	 * 内容的位置和尺寸
	 */
	public float mPosX;
	public float mPosY;
	public float mContentWidth;
	public float mContentHeight;
	public float mDescent;
	/**
	 * 用于布局管理器布局本元素时，元素的位置和尺寸。 一开始与contentWidth/Height相同，但最终的尺寸包括
	 * margin/border/padding/content 几部分，后者不包括margin等信息。
	 */
	public float mLayoutHeight;
	public float mLayoutWidth;
	
	public float mSkippedHeight;

	public float mOuline;
	/**
	 * margin信息，通常在本节点及节点的前前一节点间交互使用
	 */
	public float mMarginLeft;
	public float mMarginTop;
	public float mMarginRight;
	public float mMarginBottom;

	public float mPaddingLeft;
	public float mPaddingTop;
	public float mPaddingRight;
	public float mPaddingBottom;
	
	
	/**
	 * border
	 */
	public float mBorderLeft;
	public float mBorderTop;
	public float mBorderRight;
	public float mBorderBottom;
	
	/**
	 * clear 和 float 属性，在设置自身的style 属性时，是全局更新的。
	 */
	public PositionType mPositionType;

	public float mElasticSpace;

	public MebPageEntry mPageEntry;

	public LayoutableNode mOwner;
	
	
	public BlockContainer mBlockContainer;
	
	
	public LayoutInfo(MebPageEntry entry) {
		mPositionType = PositionType.NORMAL;
		mPageEntry = entry;
	}

	public LayoutInfo(MebPageEntry entry, LayoutableNode owner) {
		mPositionType = PositionType.NORMAL;
		mOwner = owner;
		mPageEntry = entry;
	}

	/**
	 * Used for hit characters. No page entry or owner is set, and mPositionType stays null, unlike
	 * the other constructors.
	 */
	public LayoutInfo(char fakeCharacter, float x, float width, float height, float descent, float y) {
		mFakeCharacter = fakeCharacter;
		mContentHeight = height;
		mContentWidth = width;
		mPosX = x;
		mPosY = y;
		mDescent = descent;
	}
	
	/**
	 * 标识hit到的字符，保存的是虚字符
	 */
	public char mFakeCharacter;
	public LayoutStage getLayoutStage() {
		return mLayoutStage;
	}

	public char getFakeCharactor() {
		return mFakeCharacter;
	}

	public void setFakeCharactor(char ch) {
		this.mFakeCharacter = ch;
	}
	/**
	 * 内容，通常用于保存文本节点
	 */
	public String mText;

	public String getText() {
		return mText;
	}

	/**
	 * Returns the text just stored.
	 */
	public String setText(String text) {
		return this.mText = text;
	}

	public float getContentWidth() {
		return mContentWidth;
	}

	public float getContentHeight() {
		return mContentHeight;
	}

	public void setContentWidth(float w) {
		mContentWidth = w;
	}

	public void setContentHeight(float h) {
		mContentHeight = h;
	}

	public void setPosX(float x) {
		mPosX = x;
	}

	public void setPosY(float y) {
		mPosY = y;
	}

	/**
	 * Rectangles receive the truncated position, e.g. x 10.7 moves them to 10.
	 */
	public void moveTo(float x,float y) {
		mPosX = x;
		mPosY = y;
		if(null != mMinRectangle){
			mMinRectangle.moveTo((int)mPosX, (int)mPosY);
		}
		if(null != mMaxRectangle){
			mMaxRectangle.moveTo((int)mPosX, (int)mPosY);
		}
	}
	
	/**
	 * Appends at the end; addBackGraphicObject inserts at index 0 instead.
	 */
	public void addGraphicsObject(GraphicsObject obj) {
		if(mGraphicObjects == null){
			mGraphicObjects = new ArrayList();
		}
		mGraphicObjects.add(obj);
	}

	public void addGraphicsObjects(List objs) {
		if(mGraphicObjects == null){
			mGraphicObjects = new ArrayList();
		}
		mGraphicObjects.addAll(objs);
	}

	/**
	 * Never returns null. The returned list is the internal one, so changes to it affect this
	 * info.
	 */
	public List getGraphicObjects() {
		if(mGraphicObjects == null){
			mGraphicObjects = new ArrayList();
		}
		return mGraphicObjects;
	}

	/**
	 * 设置位置类型.
	 * 
	 * @param positionType
	 *            位置类型
	 */
	public void setPositionType(PositionType positionType) {
		this.mPositionType = positionType;
	}

	/**
	 * @param layoutHeight
	 *            The layoutHeight to set.
	 */
	public void setLayoutHeight(float layoutHeight) {
		this.mLayoutHeight = layoutHeight;
	}

	/**
	 * @param layoutWidth
	 *            The layoutWidth to set.
	 */
	public void setLayoutWidth(float layoutWidth) {
		this.mLayoutWidth = layoutWidth;
	}

	/**
	 * Deltas are truncated to int for the rectangles only. For example, two moves of 0.5 add 1.0
	 * to mPosX but nothing to the rectangles.
	 */
	public void moveRelative(float deltaX, float deltaY) {
		this.mPosX += deltaX;
		this.mPosY += deltaY;
		if (null != mMinRectangle) {
			mMinRectangle.moveRelative((int) deltaX, (int) deltaY);
		}
		if (null != mMaxRectangle) {
			mMaxRectangle.moveRelative((int) deltaX, (int) deltaY);
		}

	}

	public void setPageEntry(MebPageEntry pageEntry) {
		mPageEntry = pageEntry;
	}

	/**
	 * 清除文本、位置类型、所属节点及图形对象，释放矩形引用并标记为dirty
	 * 
	 */
	public void clear() {
		// Each graphics object's own clear is called before the list is dropped. mPositionType
		// becomes null, while the page entry, block container and geometry stay.
		mText = null;
		
		mPositionType = null;
		mOwner = null;
		if(mGraphicObjects != null){
			for(Iterator it = mGraphicObjects.iterator();it.hasNext();){
				GraphicsObject obj = (GraphicsObject) it.next();
				obj.clear();
			}
			mGraphicObjects.clear();
			mGraphicObjects = null;
		}
		mMaxRectangle = null;
		mMinRectangle = null;
		mIsDirty = true;
	}

	/**
	 * @param minRectangle The minRectangle to set.
	 */
	public void setMinRectangle(Rectangle minRectangle) {
		this.mMinRectangle = minRectangle;
	}
	
	/**
	 * @param maxRectangle The maxRectangle to set.
	 */
	public void setMaxRectangle(Rectangle maxRectangle) {
		this.mMaxRectangle = maxRectangle;
	}

	public Rectangle getMaxRectangle() {
		return mMaxRectangle;
	}
	
	@Override
	public LayoutInfo clone(){
		LayoutInfo layoutInfo = new LayoutInfo(this.mPageEntry, this.mOwner);
		layoutInfo.mLayoutStage = this.mLayoutStage;
		
		layoutInfo.mPosX = this.mPosX;
		layoutInfo.mPosY = this.mPosY;
		
		layoutInfo.mContentWidth = this.mContentWidth;
		layoutInfo.mContentHeight = this.mContentHeight;
		layoutInfo.mSkippedHeight = this.mSkippedHeight;
		
		layoutInfo.mLayoutHeight = this.mLayoutHeight;
		layoutInfo.mLayoutWidth = this.mLayoutWidth;
		
		layoutInfo.mMarginLeft = this.mMarginLeft;
		layoutInfo.mMarginTop = this.mMarginTop;
		layoutInfo.mMarginRight = this.mMarginRight;
		layoutInfo.mMarginBottom = this.mMarginBottom;
		
		layoutInfo.mPaddingLeft = this.mPaddingLeft;
		layoutInfo.mPaddingTop = this.mPaddingTop;
		layoutInfo.mPaddingRight = this.mPaddingRight;
		layoutInfo.mPaddingBottom = this.mPaddingBottom;
		
		layoutInfo.mBorderLeft = this.mBorderLeft;
		layoutInfo.mBorderTop = this.mBorderTop;
		layoutInfo.mBorderRight = this.mBorderRight;
		layoutInfo.mBorderBottom = this.mBorderBottom;
		
		layoutInfo.mBlockContainer = this.mBlockContainer;
		layoutInfo.mPositionType = this.mPositionType;
		
		layoutInfo.mIsDirty = this.mIsDirty;
		layoutInfo.mElasticSpace = this.mElasticSpace;
		return layoutInfo;
	}
	

	public void setBlockContainer(BlockContainer blockContainer){
		mBlockContainer = blockContainer;
	}
	
	public void setMarginLeft(float leftMargin){
		mMarginLeft = leftMargin;
	}
	
	public void setMarginTop(float topMargin){
		mMarginTop = topMargin;
	}
	
	public void setMarginRight(float rightMargin){
		mMarginRight = rightMargin;
	}
	
	public void setMarginBottom(float bottomMargin){
		mMarginBottom = bottomMargin;
	}
	
	public void setPaddingLeft(float leftPadding){
		mPaddingLeft = leftPadding;
	}
	
	public void setPaddingTop(float topPadding){
		mPaddingTop = topPadding;
	}
	
	public void setPaddingRight(float rightPadding){
		mPaddingRight = rightPadding;
	}
	
	public void setPaddingBottom(float bottomPadding){
		mPaddingBottom = bottomPadding;
	}
	
	public void setMargin(float leftMargin,float topMargin,float rightMargin,float bottomMargin){
		mMarginLeft = leftMargin;
		mMarginTop = topMargin;
		mMarginRight = rightMargin;
		mMarginBottom = bottomMargin;
	}
	
	public void setPadding(float leftPadding,float topPadding,float rightPadding,float bottomPadding){
		mPaddingLeft = leftPadding;
		mPaddingTop = topPadding;
		mPaddingRight = rightPadding;
		mPaddingBottom = bottomPadding;
	}
	
	public void setBorderLeft(float left) {
		this.mBorderLeft = left;
	}
	
	public void setBorderTop(float top) {
		this.mBorderTop = top;
	}
	
	public void setBorderRight(float right) {
		this.mBorderRight = right;
	}
	
	public void setBorderBottom(float bottom) {
		this.mBorderBottom = bottom;
	}
	
	public void setBorder(float left,float top,float right,float bottom) {
		this.mBorderLeft = left;
		this.mBorderTop = top;
		this.mBorderRight = right;
		this.mBorderBottom = bottom;
	}
	
	/**
	 * 获取实际渲染的高度。
	 * @return 内容、margin、border、padding高度之和
	 */
	public float getHeight(){
		// Example: content 20, margins 5+5, borders 1+1, padding 2+2 gives 36.
		return mContentHeight + mMarginBottom + mMarginTop + mBorderBottom + mBorderTop + mPaddingTop + mPaddingBottom;
	}
	
	public float getWidth(){
		// The horizontal counterpart of getHeight, with the same kinds of terms.
		return mContentWidth + mMarginLeft + mMarginRight + mBorderLeft + mBorderRight + mPaddingLeft + mPaddingRight;
	}
	
	public void addBackGraphicObject(GraphicsObject obj) {
		if(mGraphicObjects == null){
			mGraphicObjects = new ArrayList();
		}
		mGraphicObjects.add(0,obj);
	}
	
	public void addBackGraphicsObjects(List objs) {
		if(mGraphicObjects == null){
			mGraphicObjects = new ArrayList();
		}
		// Inserts the whole list ahead of existing objects, keeping its internal order.
		mGraphicObjects.addAll(0,objs);
	}
	
	public void addFrontObject(GraphicsObject obj){
		if(mFrontObjects == null){
			mFrontObjects = new ArrayList();
		}
		mFrontObjects.add(obj);
		
	}
	
	public List getFrontObjects(){
		return mFrontObjects;
	}
	
	public void setIsDirty(boolean isDirty){
		mIsDirty = isDirty;
	}
	
	public void setElasticSpace(float elasticSpace){
		mElasticSpace = elasticSpace;
	}
	
	public boolean hit(int x, int y, int throds) {
		// The full box is widened by throds on every side, and the right and bottom edges are
		// exclusive. Example: mPosX 10, width 20, throds 2 accepts x in [8, 32). The first two
		// tests reject boxes whose widened size is zero or negative.
		float pileX = this.mPosX - throds;
		float max_x = this.mPosX + this.getWidth() + throds;
		float pileY = this.mPosY - throds;
		float max_y = this.mPosY + this.getHeight() + throds;
		return pileX < max_x
			&& pileY < max_y
			&& (x >= pileX && x < max_x)
			&& (y >= pileY && y < max_y);
	}
	public Rectangle createRect(){
		float left = this.mPosX;
		float right = this.mPosX + this.getWidth();
		float top = this.mPosY;
		float bottom = this.mPosY + this.getHeight();
		// Covers the full box including margins, in float coordinates.
		return new Rectangle(left,top,right,bottom);
	}
}
