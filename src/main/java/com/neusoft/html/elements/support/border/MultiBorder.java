/*
 * Describes a box border made of four separately styled sides, each a SingleBorder, plus a corner
 * radius and the box's outer edges. Both constructors fill all four sides, so the getters never
 * start out null. The styled constructor gives each side its own instance with the same style,
 * color and width, so editing one side leaves the others alone. setLayoutParams stores into mLeft,
 * mTop, mRight and mBottom, not the inherited start/end fields.
 */
package com.neusoft.html.elements.support.border;

public class MultiBorder extends SingleBorder {
	public SingleBorder mLeftBorder;
	public SingleBorder mRightBorder;
	public SingleBorder mTopBorder;
	public SingleBorder mBottomBorder;
	public float mTop;
	public float mBottom;
	public float mLeft;
	public float mRight;
	public float mRadius;

	/**
	 * Each side keeps the SingleBorder defaults: style NONE, black, width 1.
	 */
	public MultiBorder() {
		mLeftBorder = new SingleBorder();
		mTopBorder = new SingleBorder();
		mRightBorder = new SingleBorder();
		mBottomBorder = new SingleBorder();
	}

	public MultiBorder(BorderStyle style, int color, int width) {
		super(style, color, width);
		mLeftBorder = new SingleBorder(style, color, width);
		mTopBorder = new SingleBorder(style, color, width);
		mRightBorder = new SingleBorder(style, color, width);
		mBottomBorder = new SingleBorder(style, color, width);
	}

	@Override
	public void setLayoutParams(float startX, float startY, float endX,
			float endY) {
		mLeft = startX;
		mTop = startY;
		mBottom = endY;
		mRight = endX;
	}

	public SingleBorder getLeftBorder() {
		return mLeftBorder;
	}

	public SingleBorder getRightBorder() {
		return mRightBorder;
	}

	public SingleBorder getTopBorder() {
		return mTopBorder;
	}

	public SingleBorder getBottomBorder() {
		return mBottomBorder;
	}

	public void setLeftBorder(SingleBorder leftBorder) {
		mLeftBorder = leftBorder;
	}

	public void setRightBorder(SingleBorder rightBorder) {
		mRightBorder = rightBorder;
	}

	public void setTopBorder(SingleBorder topBorder) {
		mTopBorder = topBorder;
	}

	public void setBottomBorder(SingleBorder bottomBorder) {
		mBottomBorder = bottomBorder;
	}

	public void setBorderRadius(float radius) {
		mRadius = radius;
	}
}
