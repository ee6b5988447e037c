/*
 * Paints an inset side as one filled band from the outer to the inner points, tinted through
 * AttributeHelper.darkColor with -60 for the left and top sides and -30 for right and bottom.
 */
package com.neusoft.html.elements.support.border;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.neusoft.html.HtmlViewer;
import com.neusoft.html.elements.support.attributes.AttributeHelper;

public class InsetBorder extends BorderImpl {

	public InsetBorder(int color, float width) {
		super(color, width);
	}
	
	@Override
	public void onPrepare(){
		
	}

	@Override
	public void recover() {
		super.recover();
	}
	
	@Override
	public void commitDraw(Canvas canvas) {
		// The outline starts at the first recorded outer point, runs along the outer points and
		// returns along the inner points in reverse.
		outPath.moveTo(startX, startY);
		PointF p = null;

		// outer path
		for (Object outPoint : outPoints) {
			p = (PointF) outPoint;
			outPath.lineTo(p.x, p.y);
		}
		int in_size = innerPoints.size();
		for(int i = in_size -1;i >= 0;i--){
			p = (PointF) innerPoints.get(i);
			outPath.lineTo(p.x, p.y);
		}
		outPath.close();

		int color = this.color;
		if (HtmlViewer.needReverseColor()){
			color = this.reverseColor;
		}

		if (border == LEFT || border == TOP) {
			mPaint.setColor(AttributeHelper.darkColor(color, -60));
			canvas.drawPath(outPath, mPaint);
		} else {
			mPaint.setColor(AttributeHelper.darkColor(color, -30));
			canvas.drawPath(outPath, mPaint);
		}
	}

	public void drawInternal(Canvas canvas, float len, float startX,
			float startY, float endX, float endY) {
		outPoints.add(new PointF(startX, startY));
		innerPoints.add(new PointF(endX, endY));
	}

	@Override
	public boolean needDraw() {
		return true;
	}
}
