/*
 * Paints a media placeholder area. It first draws a 1-pixel outline in translucent black, then
 * fills the same rectangle with the themed media background colour by clipping the canvas and
 * calling drawColor. Both are shifted by the paint offsets.
 */
package com.neusoft.html.elements.support.graphic;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.neusoft.paint.FontColorPaint;
import com.neusoft.html.Resource;

public class MediaBackgoundColorObject implements GraphicsObject {
	private Paint mPaint;
	private float mLeft;
	private float mTop;
	private float mRight;
	private float mBottom;
	private int mColor;
	
	private static final int Shader_Color = 0x30000000;
	public MediaBackgoundColorObject(float left,float top,float right,float bottom){
		mLeft = left;
		mTop = top;
		mRight = right;
		mBottom = bottom;

		mPaint = new FontColorPaint();
		mPaint.setColor(Shader_Color);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(1.0f);
	}
	
	@Override
	public void paint(float offsetsX, float offsetiY, Canvas canvas) {
		float l = mLeft + offsetsX;
		float t = mTop + offsetiY;
		float r = mRight + offsetsX;
		float b = mBottom + offsetiY;
		
		canvas.drawRect(l, t, r, b, mPaint);

		// save/restore limits the clip to this fill, so later drawing on the canvas is not
		// clipped.
		canvas.save();
		canvas.clipRect(l, t, r, b);
		// 媒体背景颜色
		canvas.drawColor(Resource.getColor("color_media_background"));
		canvas.restore();
	}

	@Override
	public void clear() {
	}

}
