/*
 * A TextView that, on its first draw, caches the pixel width of its current text in textLength and
 * its own width in viewWidth. Each constructor binds a MarqueeHandler to this view. scrollTo only
 * forwards to the TextView implementation.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 自己去控制Marquee的显示
 * 
 */
public class MarqueeText extends TextView {

	Handler handler;
	boolean paused = false;
	private boolean measured = false;
	int textLength;
	int textWidth;
	private int viewWidth;
	private float speed = 2;
	int scrollOffset = 0;

	public MarqueeText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		handler = new MarqueeHandler(this);
	}

	public MarqueeText(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new MarqueeHandler(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The measured flag is never reset, so later text changes or resizes keep the values from
		// the first draw.
		if (!measured) {
			String text = getText().toString();
			TextPaint paint = getPaint();
			textLength = (int) paint.measureText(text);
			viewWidth = getWidth();
			measured = true;
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}
}
