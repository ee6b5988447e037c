/*
 * Paints a double side as two filled bands, the outer third and the inner third of the border's
 * thickness, leaving the middle third empty. Each draw step records the outer point, the inner
 * point and the points one and two thirds across; commitDraw builds both outlines from them.
 */
package com.neusoft.html.elements.support.border;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.neusoft.html.HtmlViewer;

import java.util.ArrayList;
import java.util.List;

public class DoubleBorder extends BorderImpl {
	List thirdOnePoints = new ArrayList(), thirdTwoPoints = new ArrayList();

	public DoubleBorder(int color, float width) {
		super(color, width);
	}
	
	@Override
	public void onPrepare(){
		
	}

	@Override
	public void recover() {
		super.recover();
		thirdOnePoints.clear();
		thirdTwoPoints.clear();
	}
	
	@Override
	public void commitDraw(Canvas canvas) {
		int size = outPoints.size();
		int inner_size = innerPoints.size();
		// Nothing is drawn when no step has been recorded.
		if (size == 0 || inner_size == 0)
			return;
		outPath.moveTo(startX, startY);
		PointF p = null;

		// outer path
		for (Object outPoint : outPoints) {
			p = (PointF) outPoint;
			outPath.lineTo(p.x, p.y);
		}
		// The four point lists grow together in drawInternal, so inner_size indexes each of them.
		for(int i = inner_size -1;i >= 0;i--){
			p = (PointF) thirdOnePoints.get(i);
			outPath.lineTo(p.x, p.y);
		}
		outPath.close();

		innerPath.moveTo(inner_startX, inner_startY);
		// inner path
		for (Object innerPoint : innerPoints) {
			p = (PointF) innerPoint;
			innerPath.lineTo(p.x, p.y);
		}
		for(int i = inner_size -1;i >= 0;i--){
			p = (PointF) thirdTwoPoints.get(i);
			innerPath.lineTo(p.x, p.y);
		}
		innerPath.close();

		// Both bands use one colour, swapped for reverseColor when HtmlViewer.needReverseColor()
		// is true.
		int color = this.color;
		if (HtmlViewer.needReverseColor()){
			color = this.reverseColor;
		}
		mPaint.setColor(color);
		canvas.drawPath(outPath, mPaint);
		canvas.drawPath(innerPath, mPaint);
	}

	public void drawInternal(Canvas canvas, float len, float startX,
			float startY, float endX, float endY) {
		outPoints.add(new PointF(startX, startY));

		innerPoints.add(new PointF(endX, endY));
		float x_len = endX - startX;
		float y_len = endY - startY;
		
		thirdOnePoints.add(new PointF(startX + x_len/3, startY + y_len/3));
		thirdTwoPoints.add(new PointF(startX + 2 * x_len/3, startY + 2 * y_len/3));
	}

	@Override
	public boolean needDraw() {
		return true;
	}
}
