/*
 * Fills one side of a solid border with a single flat color. drawInternal gathers outer and inner
 * vertex pairs, and commitDraw must come after them. It walks the outer points forward and the
 * inner points backward into a closed band. The band is painted in the border color, or in its
 * reversed color in reverse-color mode.
 */
package com.neusoft.html.elements.support.border;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.neusoft.html.HtmlViewer;

import java.util.List;

public class SolidBorder extends BorderImpl {
	public SolidBorder(int color, float width) {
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

		for (int i = innerPoints.size() - 1; i >= 0; --i) {
			PointF point = (PointF) innerPoints.get(i);
			outPath.lineTo(point.x, point.y);
		}

		outPath.close();

		int color = this.color;
		if (HtmlViewer.needReverseColor()) {
            color = reverseColor;
		}
		mPaint.setColor(color);
		canvas.drawPath(outPath, mPaint);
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
