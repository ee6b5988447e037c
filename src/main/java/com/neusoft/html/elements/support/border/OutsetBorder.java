/*
 * Fills one side of an outset border as a single shaded band. drawInternal records a matching
 * outer and inner point for each vertex. commitDraw must run after those calls: it joins the
 * points into a closed path and paints it in a shade of the border color chosen by side.
 */
package com.neusoft.html.elements.support.border;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.neusoft.html.HtmlViewer;
import com.neusoft.html.elements.support.attributes.AttributeHelper;

import java.util.List;

public class OutsetBorder extends BorderImpl {
	public OutsetBorder(int color, float width) {
		super(color, width);

	}

	@Override
	public void onPrepare() {

	}

	@Override
	public void recover() {
		super.recover();
	}

	@Override
	public void commitDraw(Canvas canvas) {
		outPath.moveTo(startX, startY);

		for (PointF point : (List<PointF>) outPoints) {
			outPath.lineTo(point.x, point.y);
		}

		// Inner points run backwards, so the outline goes out along the outer edge and returns
		// along the inner one. Outer points A,B and inner points a,b trace start→A→B→b→a.
		for (int i = innerPoints.size() - 1; i >= 0; --i) {
			PointF point = (PointF) innerPoints.get(i);
			outPath.lineTo(point.x, point.y);
		}

		outPath.close();

		int color = this.color;
		if (HtmlViewer.needReverseColor()) {
			color = reverseColor;
		}
		// sides 0 and 1 are drawn lighter than the others
		if (border == 0 || border == 1) {
			mPaint.setColor(AttributeHelper.darkColor(color, -30));
			canvas.drawPath(outPath, mPaint);
		} else {
			mPaint.setColor(AttributeHelper.darkColor(color, -60));
			canvas.drawPath(outPath, mPaint);
		}
	}

	@Override
	public void drawInternal(Canvas canvas, float borderWidth, float outX,
			float outY, float innerX, float innerY) {
		outPoints.add(new PointF(outX, outY));
		innerPoints.add(new PointF(innerX, innerY));
	}

	@Override
	public boolean needDraw() {
		return true;
	}
}
