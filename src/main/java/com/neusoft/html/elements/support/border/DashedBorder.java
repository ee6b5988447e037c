/*
 * Paints a dashed side as filled shapes, one per dash, each built from the points gathered while
 * the walked length lies inside the current dash window.
 */
package com.neusoft.html.elements.support.border;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.neusoft.html.HtmlViewer;

public class DashedBorder extends BorderImpl {
	private float fill_len = 10, space_len = 10; // 实现部分宽度，空白部分宽度
	private float blockStartLen, blockEndLen;

	public DashedBorder(int color, float width) {
		super(color, width);
	}
	
	@Override
	public void onPrepare(){
		// Straight side: length splits into 3 * total + 2 units, with dashes two units and gaps
		// one, giving total + 1 dashes. With length 100 and width 2, total is 16 and a gap of 2 is
		// under MIN_SPACE, so total becomes 7, the gap 100 / 23 ≈ 4.35 and each dash ≈ 8.7.
		if (radius <= 0) {	 
			int total = (int)(length/width-2)/3;
			if(total <= 0){
				space_len = length/5;
				fill_len = 2* space_len;
			}else{
				space_len = length/(total * 3 + 2);
				if(space_len < MIN_SPACE){
					total = (int)(length/MIN_SPACE-2)/3;
					if(total <= 0){
						space_len = length/5;
					}else{
						space_len = length/(total * 3 + 2);
					}
				}
				fill_len = 2* space_len;
			}
			blockStartLen = 0;
			blockEndLen = blockStartLen +  fill_len;
		} else {	
			int total = (int) (length / (3 * width));
			if(total <= 0){
				space_len = length/3;
				fill_len = 2* space_len;
			}else{
				space_len = length / (3 * total);
				if(space_len < MIN_SPACE){
					total = (int) (length / (3 * MIN_SPACE));
					if(total <= 0){
						space_len = length / 3;
					}else{
						space_len = length / (3 * total);
					}
				}
				fill_len = 2* space_len;
			}
			blockStartLen = 0;
			blockEndLen = blockStartLen +  fill_len/2;
		}
	}

	@Override
	public void recover() {
		super.recover();
	}

	@Override
	public void commitDraw(Canvas canvas) {
		addBlock(canvas);
	}

	public void drawInternal(Canvas canvas, float len, float startX,
			float startY, float endX, float endY) {
		if (len >= blockStartLen) {
			outPoints.add(new PointF(startX, startY));
			innerPoints.add(new PointF(endX, endY));
		}
		if (len >= blockEndLen) {
			addBlock(canvas);
		}
	}

	private void addBlock(Canvas canvas) {
		int size = outPoints.size();
		int inner_size = innerPoints.size();
		if (size <= 0 || inner_size <= 0)
			return;
		// Moves the window to the next dash before drawing, one gap past the dash just closed.
		blockStartLen = blockEndLen + space_len;
		blockEndLen = blockStartLen + fill_len;
		outPath.reset();
		PointF p = (PointF) outPoints.get(0);
		outPath.moveTo(p.x, p.y);

		// Outer points forward, then inner points backward, close the outline of the dash.
		for (Object outPoint : outPoints) {
			p = (PointF) outPoint;
			outPath.lineTo(p.x, p.y);
		}
		for(int i = inner_size -1;i >= 0;i--){
			p = (PointF) innerPoints.get(i);
			outPath.lineTo(p.x, p.y);
		}
		outPath.close();

		outPoints.clear();
		innerPoints.clear();
		
		int color = this.color;
		if (HtmlViewer.needReverseColor()){
			color = this.reverseColor;
		}
		mPaint.setColor(color);
		canvas.drawPath(outPath, mPaint);
	}

	@Override
	public boolean needDraw() {
		return true;
	}

	@Override
	public boolean isPixelModel() {
		return true;
	}

}
