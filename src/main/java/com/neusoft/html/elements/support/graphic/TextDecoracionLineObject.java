/*
 * Draws one straight line between stored endpoints using the Paint handed in by the caller, which
 * the object shares. The paint offsets are not added, so the endpoints must already be in canvas
 * coordinates.
 */
package com.neusoft.html.elements.support.graphic;

import android.graphics.Canvas;
import android.graphics.Paint;

public class TextDecoracionLineObject implements GraphicsObject {
	public float mStartX;
	public float mStartY;
	public float mEndX;
	public float mEndY;
	public int mColor;
	public Paint mPaint;
	public TextDecoracionLineObject(float startX,float startY,float endX,float endY,int color,Paint paint){
		mStartX = startX;
		mStartY=startY;
		mEndX=endX;
		mEndY=endY;
		mColor=color;
		mPaint =paint;
	}

	@Override
	public void paint(float offsetsX, float offsetiY, Canvas canvas) {
		canvas.drawLine(mStartX, mStartY, mEndX, mEndY, mPaint);
		
	}

	@Override
	public void clear() {
	}

}
