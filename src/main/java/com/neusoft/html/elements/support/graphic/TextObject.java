/*
 * Keeps a string, its position and a Paint, and draws them when its node paints; setUp and setText
 * let one object be reused.
 */
package com.neusoft.html.elements.support.graphic;

import android.graphics.Canvas;
import android.graphics.Paint;

/** A line of text drawn with its baseline at (left, baseline) relative to the node. */
public class TextObject implements GraphicsObject {
	private String mText;
	private float mLeft;
	private float mTop;
	private float mBaseline;
	private Paint mPaint;

	public TextObject(String text, float left, float top, float baseline, Paint paint) {
		setUp(text, left, top, baseline, paint);
	}

	public void setUp(String text, float left, float top, float baseline, Paint paint) {
		mText = text;
		mLeft = left;
		mTop = top;
		mBaseline = baseline;
		mPaint = paint;
	}

	public void setText(String text) {
		mText = text;
	}

	@Override
	public void paint(float offsetX, float offsetY, Canvas canvas) {
		if (mText != null && mPaint != null) {
			// The y passed to drawText is the baseline: offsetY 100, top 20 and baseline 15 draw
			// at y 135.
			canvas.drawText(mText, offsetX + mLeft, offsetY + mTop + mBaseline, mPaint);
		}
	}

	@Override
	public void clear() {
		// Once cleared, paint draws nothing until setUp supplies text and paint again.
		mText = null;
		mPaint = null;
	}
}
