/*
 * Paints one side of a ridge border as two bands that meet on a midline. drawInternal records each
 * outer/inner vertex pair and their midpoint. commitDraw runs after all pairs are in. It builds an
 * outer band from the outer edge to the midline and an inner band from the inner edge to the
 * midline. One band gets the base color and the other darkColor with -60, and sides 0 and 1 swap
 * which band gets which.
 */
package com.neusoft.html.elements.support.border;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.Log;

import com.neusoft.html.HtmlViewer;
import com.neusoft.html.elements.support.attributes.AttributeHelper;

import java.util.ArrayList;
import java.util.List;

public class RidgeBorder extends BorderImpl {
	List middlePoints = new ArrayList();
	public RidgeBorder(int color, float width) {
		super(color, width);
	}

	@Override
	public void onPrepare() {

	}

	@Override
	public void recover() {
		super.recover();
		middlePoints.clear();
	}

	@Override
	public void commitDraw(Canvas canvas) {
		int outSize = outPoints.size();
		int middleSize = innerPoints.size();
		// With no recorded points there is nothing to outline, so nothing is drawn.
		if (outSize == 0 || middleSize == 0) {
			return;
		}
		outPath.moveTo(startX, startY);

		for (PointF point : (List<PointF>) outPoints) {
			outPath.lineTo(point.x, point.y);
		}

		// drawInternal adds to all three point lists together, so the inner-list size also bounds
		// middlePoints.
		for (int i = middleSize - 1; i >= 0; --i) {
			PointF point = (PointF) middlePoints.get(i);
			outPath.lineTo(point.x, point.y);
		}

		outPath.close();

		innerPath.moveTo(inner_startX, inner_startY);
		for (PointF point : (List<PointF>) innerPoints) {
			innerPath.lineTo(point.x, point.y);
		}

		for (int i = middleSize - 1; i >= 0; --i) {
			PointF point = (PointF) middlePoints.get(i);
			innerPath.lineTo(point.x, point.y);
		}

		innerPath.close();

		int color = this.color;
		if (HtmlViewer.needReverseColor()) {
			color = reverseColor;
		}

		if (border == 0 || border == 1) {
			mPaint.setColor(color);
			canvas.drawPath(outPath, mPaint);
			mPaint.setColor(AttributeHelper.darkColor(color, -60));
			canvas.drawPath(innerPath, mPaint);
		} else {
			mPaint.setColor(AttributeHelper.darkColor(color, -60));
			canvas.drawPath(outPath, mPaint);

			mPaint.setColor(color);
			canvas.drawPath(innerPath, mPaint);
		}
	}

	@Override
	public void drawInternal(Canvas canvas, float borderWidth, float x1,
			float y1, float x2, float y2) {
		outPoints.add(new PointF(x1, y1));
		innerPoints.add(new PointF(x2, y2));

		// Midpoint of the pair: outer (0,0) and inner (4,2) give (2,1).
		middlePoints.add(new PointF(x1 + (x2 - x1) / 2, y1 + (y2 - y1) / 2));
		Log.i("", "zxc border = " + border + " draw out = (" + x1
				+ ", " + y1 + "), innerX = (" + x2 + ", " + y2 + ")");
	}
	
	@Override
	public boolean needDraw() {
		return true;
	}
}
