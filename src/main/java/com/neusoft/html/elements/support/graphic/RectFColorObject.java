/*
 * Fills a rectangle with optional rounded corners in one of two colours. The reversed colour is
 * used while HtmlViewer.needReverseColor() is on, and the normal colour otherwise. The rectangle
 * is fixed at construction from the given edges.
 */
package com.neusoft.html.elements.support.graphic;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.neusoft.html.HtmlViewer;
import com.neusoft.html.elements.support.attributes.AttributeHelper;

public class RectFColorObject implements GraphicsObject {
	protected float mLeft;
	protected float mTop;
	protected float mRight;
	protected float mBottom;
	protected int mColor;
	private float mRadius = 0.0f;
	private RectF mRectF;
	private Paint mPaint;
	private int mReverseColor = 0;
	private boolean mCanReverColor = true;
	
	/**
	 * Produces a zero-size rectangle at the origin with colour 0 and no anti-aliasing.
	 */
	public RectFColorObject(){
		mPaint = new Paint();
		mRectF = new RectF(mLeft, mTop,mRight, mBottom);
	}
	
	public RectFColorObject(float left, float top, float right, float bottom, int color){
		mLeft = left;
		mTop = top;
		mRight = right;
		mBottom = bottom;
		mColor = color;
		mReverseColor = AttributeHelper.reverseColor(color);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mRectF = new RectF(mLeft, mTop,mRight, mBottom);
	}
	
	public RectFColorObject(float left, float top, float right, float bottom, int color, boolean needReverColor){
		mLeft = left;
		mTop = top;
		mRight = right;
		mBottom = bottom;
		mColor = color;
		//是否取反颜色
		if( needReverColor ){
			mReverseColor = AttributeHelper.reverseColor(color);
		}else{
			// Without reversal both colours are equal, so reverse mode leaves this rectangle's
			// colour unchanged.
			mReverseColor = color;
		}
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mRectF = new RectF(mLeft, mTop,mRight, mBottom);
	}
	
	@Override
	public void paint(float offsetsX, float offsetiY, Canvas canvas) {
		mPaint.setStyle(Paint.Style.FILL);
		if(HtmlViewer.needReverseColor()){
			mPaint.setColor(mReverseColor);
		}else{
			mPaint.setColor(mColor);
		}
		// The paint offsets are not applied, and a radius of 0 gives square corners.
		canvas.drawRoundRect(mRectF, mRadius, mRadius, mPaint);
	}
	
	@Override
	public void clear() {
		// After clear the object cannot be painted again, because paint dereferences mPaint.
		mPaint = null;
	}
	
	public void setRadius(float cornerRadius) {
		mRadius = cornerRadius;
	}
	
}
