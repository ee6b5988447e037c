/*
 * Represents a single character as a leaf layout node. It has no children and covers one unit of
 * content starting at its offset. It draws its character with the given paint at its layout
 * position, shifted down by the baseline. Most layout hooks are empty, and clear drops only the
 * layout context and the layout info.
 */
package com.neusoft.html.layout.nodes;

import android.graphics.Canvas;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.RemoveResult;
import com.neusoft.paint.FontColorPaint;

import java.util.List;

/**
 * A char node class.
 */
public class Character extends AbsCustomizeEntry {

	/**
	 * 允许顶跟隙，用于监理字符点击情下点是否在字符范围内。
	 */
	public static final int MAX_DISTANCE = 10;
	/**
	 * char node content.
	 */
	protected char mCharText;

	/**
	 * Paint handed to Canvas.drawText when the character is drawn.
	 */
	FontColorPaint mPaint;

	/**
	 * Distance added to the box's top y to get the baseline y that drawText expects.
	 */
	float mBaseLine;

	public Character(LayoutInfo layoutInfo, int offset, char text,
			float baseLine, FontColorPaint paint) {
		// Each character node covers exactly one content unit.
		mContentLength = 1;
		this.mOffset = offset;
		this.mLayoutInfo = layoutInfo;
		this.mCharText = text;
		this.mPaint = paint;
		this.mBaseLine = baseLine;
	}

	public void layoutStage1(MebPageEntry mebPageEntry, LayoutInfo layoutInfo,
			LayoutStage layoutStage, LayoutContext context) {
	}

	public boolean isBlockLayoutNode() {
		return false;
	}

	public String getText() {
		// Built lazily from the char and cached; a value set through setText takes precedence.
		if (mText == null) {
			mText = String.valueOf(mCharText);
		}
		return mText;
	}

	/**
	 * Null children make the base class's child loops skip this node.
	 */
	public List getChildrenToLayout() {
		return null;
	}

	public List getChildrenToDraw() {
		return null;
	}

	public LayoutContext applyStyleAttributes(LayoutContext layoutContext) {
		mLayoutContext = layoutContext;
		return mLayoutContext;
	}

	public void layoutStage2(MebPageEntry mebPageEntry, LayoutInfo layoutInfo,
			LayoutContext context) {
	}

	public boolean setLayoutInfo(MebPageEntry mebPageEntry,
			LayoutInfo layoutInfo, LayoutContext context) {
		mLayoutInfo = layoutInfo;
		return true;
	}

	public void setChildLayoutInfo(MebPageEntry mebPageEntry,
			LayoutInfo layoutInfo, LayoutContext context,
			LayoutableNode layoutableNode, LayoutInfo childLayoutInfo,
			boolean horizontal) {
	}

	public void updateFromLayoutedChild(MebPageEntry mebPageEntry,
			LayoutInfo layoutInfo, LayoutContext context,
			LayoutableNode childNode, LayoutInfo childLayoutInfo) {
	}

	public LayoutContext getLayoutContext() {
		return mLayoutContext;
	}

	public void setContentLength(int lenght) {
		mContentLength = lenght;
	}

	public int getContentLength() {
		return mContentLength;
	}

	public LayoutInfo getLayoutInfo() {
		return mLayoutInfo;
	}

	public void setLayoutInfo(LayoutInfo layoutInfo) {
		mLayoutInfo = layoutInfo;
	}

	public void setText(String text) {
		this.mText = text;
	}

	public boolean isBlock() {
		return false;
	}

	public void clear() {
		mLayoutContext = null;
		if (mLayoutInfo != null) {
			mLayoutInfo.clear();
		}
		mLayoutInfo = null;
	}

	public void setParentNode(LayoutableNode parentNode) {
		this.mParentNode = parentNode;
	}

	public LayoutableNode getNextNode(int originalOffset) {
		return null;
	}

	public RemoveResult moveRelative(MebPageEntry mebPageEntry, float moveX,
			float moveY, float topBound, float bottomBound, boolean isInMargin,
			boolean directMove) {
		// Because getChildrenToDraw returns null, no child loop runs and ret stays null. The node
		// is only shifted, and layoutStage1 is never triggered from here.
		RemoveResult ret = null;
		if (mLayoutInfo != null) {
			mLayoutInfo.moveRelative(moveX, moveY);
			List children = getChildrenToDraw();
			float currTopBound = topBound + mLayoutInfo.mBorderTop
					+ mLayoutInfo.mMarginTop;
			float currBottomBound = bottomBound - mLayoutInfo.mBorderBottom
					- mLayoutInfo.mMarginBottom;
			if (children != null) {

				for (LayoutableNode node : (List<LayoutableNode>)children) {
					LayoutableNode child = node;
					RemoveResult result = child.moveRelative(mebPageEntry,
							moveX, moveY, currTopBound, currBottomBound,
							isInMargin, directMove);
					if (directMove) {
						directMove = false;
					}
					if (ret == null && result != null) {
						ret = result;
					}
				}
			}
		}
		if (ret != null && ret.mType != 0) {
			layoutStage1(mebPageEntry, mLayoutInfo, LayoutStage.STAGE1, null);
		}
		return ret;
	}

	public List pickUpUnitNodes() {

		return null;
	}

	/**
	 * caculate node bottom elastic space.
	 */
	public float caculateBottomElasticSpace() {
		return 0;
	}

	public void onDraw(Canvas canvas) {
		draw(canvas);
	}

	/**
	 * 绘制。
	 * 
	 */
	public void draw(Canvas canvas) {
		// Nothing is drawn when there is no layout info or the content width is zero or less.
		if ((mLayoutInfo != null) && (mLayoutInfo.mContentWidth > 0)) {

			float marginLeft = mLayoutInfo.mPosX;
			// No margin is added here, unlike the base draw; the y passed is the box top plus the
			// baseline.
			float marginTop = mLayoutInfo.mPosY + mBaseLine;
			// The character U+E004 keeps its layout box but is never drawn.
			if (mCharText != '\ue004') {
				canvas.drawText(String.valueOf(mCharText), marginLeft,
						marginTop, mPaint);
			}
		}
	}

	public int getNodeMebLength() {

		return mMebContentLength;
	}

	public int getNodeMebOffset() {

		return mMebOffset;
	}

	public boolean hit(int x, int y) {
		if (mLayoutInfo != null) {
			// Uses this class's MAX_DISTANCE, which hides the base constant that has the same
			// value.
			return mLayoutInfo.hit(x, y, MAX_DISTANCE);
		}
		return false;
	}

	/**
	 * Returns 1 for any range, unless setContentLength changed it.
	 */
	public int caculateNodeLenght(int start, int end, boolean isTest) {
		return mContentLength;
	}

	/**
	 * Only this node's own box moves, since it has no children.
	 */
	public void moveRelative(float offsetX, float offsetY) {
		if (mLayoutInfo != null) {
			mLayoutInfo.moveRelative(offsetX, offsetY);
		}
	}

}
