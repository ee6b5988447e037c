/*
 * Base for border painters that fill one side of a box while the caller walks along it. The caller
 * first calls setup with the side, radius and lengths, which runs onPrepare; then calls draw once
 * per step with the growing length and an outer and an inner point; then calls commitDraw to paint
 * what remains. Subclasses gather those points in outPoints and innerPoints and build outPath and
 * innerPath from them. recover clears this state and reruns onPrepare so the same object can draw
 * again.
 */
package com.neusoft.html.elements.support.border;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.neusoft.html.elements.support.attributes.AttributeHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class BorderImpl {
	/**
	 * status moves from INITED to DRAWING on the first draw call and back to INITED in recover.
	 */
	static final int INITED = 1;
	static final int DRAWING = 2;
	static final int COMMITED = 3;
	
	public static final int LEFT = 0;
	public static final int TOP = 1;
	public static final int RIGHT = 2;
	public static final int BOTTOM = 3;
	
	public static final int MIN_SPACE = 4;		//像素模式最小空白距离

	int color;
	int reverseColor;
	float width;

	public Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Path innerPath = new Path();
	Path outPath = new Path();

	boolean isDirty = true;
	float radius = 0f;
	int border = 0;
	int status = INITED;

	float startX, startY, length, start_round_len, end_round_len, inner_startX,
			inner_startY, inner_endX, inner_endY;
	float outlen;

	List outPoints = new ArrayList();
	List innerPoints = new ArrayList();

	public BorderImpl(int color, float width) {
		this.color = color;
		this.width = width;
		this.reverseColor = AttributeHelper.reverseColor(color);
	}
	
	/**
	 * Only the first call after construction or recover records start_x and start_y, which some
	 * subclasses use as the first outer point of their path.
	 */
	public final void draw(Canvas canvas, float len, float start_x, float start_y,
			float inner_x, float inner_y) {
		if (status == INITED) {
			startX = start_x;
			startY = start_y;
			status = DRAWING;
		}
		drawInternal(canvas, len, start_x, start_y, inner_x, inner_y);
	}
	
	public void setup(int border, float radius, float len, float start_round, float end_round, 
			float start_x, float start_y, float end_x, float end_y, float inner_startX, 
			float inner_startY, float inner_endX, float inner_endY){
		this.border = border;
		this.radius = radius;
		this.length = len;
		this.start_round_len = start_round;
		this.end_round_len = end_round;
		this.inner_startX = inner_startX;
		this.inner_startY = inner_startY;
		this.inner_endX = inner_endX;
		this.inner_endY = inner_endY;
		
		onPrepare();
	}
	
	public void recover(){
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(color);
		outPoints.clear();
		innerPoints.clear();
		outPath.reset();
		innerPath.reset();

		status = INITED;
		onPrepare();
	}
	
	public boolean isPixelModel() {
		return false;
	}
	
	abstract public void drawInternal(Canvas canvas, float len, float left_x, float left_y, float right_x, float right_y);
	abstract public void commitDraw(Canvas canvas);
	abstract public void onPrepare();
	abstract public boolean needDraw();
	
}
