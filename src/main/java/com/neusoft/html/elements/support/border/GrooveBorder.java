/*
 * Paints a groove side as two filled bands split at the middle of the border's thickness, one of
 * them darkened. Each draw step records the outer, inner and middle points; commitDraw builds the
 * outer-half and inner-half outlines from them and fills each.
 */
package com.neusoft.html.elements.support.border;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;

import com.neusoft.html.HtmlViewer;

import java.util.ArrayList;
import java.util.List;

public class GrooveBorder extends BorderImpl {
	List middlePoints = new ArrayList();

	public GrooveBorder(int color, float width) {
		super(color, width);
	}
	
	@Override
	public void onPrepare(){
		
	}

	@Override
	public void recover() {
		super.recover();
		middlePoints.clear();
	}
	
	@Override
	public void commitDraw(Canvas canvas) {
		int size = outPoints.size();
		int inner_size = innerPoints.size();
		if (size == 0 || inner_size == 0)
			return;
		outPath.moveTo(startX, startY);
		PointF p = null;

		// outer path
		for (Object outPoint : outPoints) {
			p = (PointF) outPoint;
			outPath.lineTo(p.x, p.y);
		}
		for(int i = inner_size -1;i >= 0;i--){
			p = (PointF) middlePoints.get(i);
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
			p = (PointF) middlePoints.get(i);
			innerPath.lineTo(p.x, p.y);
		}
		innerPath.close();
		
		int color = this.color;
		if (HtmlViewer.needReverseColor()){
			color = this.reverseColor;
		}

		// Left and top darken the outer half, right and bottom the inner half, so opposite sides
		// mirror each other.
		if (border == LEFT || border == TOP) {
			mPaint.setColor(darkColor(color, -60));
			canvas.drawPath(outPath, mPaint);
			mPaint.setColor(color);
			canvas.drawPath(innerPath, mPaint);
		} else {
			mPaint.setColor(color);
			canvas.drawPath(outPath, mPaint);
			mPaint.setColor(darkColor(color, -60));
			canvas.drawPath(innerPath, mPaint);
		}
	}

	public void drawInternal(Canvas canvas, float len, float startX,
			float startY, float endX, float endY) {
		outPoints.add(new PointF(startX, startY));
		innerPoints.add(new PointF(endX, endY));
		// The midpoint halves the span between the outer and the inner point on both axes.
		PointF mid_p = new PointF((endX - startX)/2 + startX,(endY - startY)/2 + startY);
		middlePoints.add(mid_p);
	}

	@Override
	public boolean needDraw() {
		return true;
	}

    /**
     * Shifts each RGB channel by radio percent of 255, clamped to 0..255; -60 gives an offset of
     * -153, so rgb(200, 100, 50) becomes rgb(47, 0, 0). Color.rgb makes the result opaque,
     * dropping any alpha.
     */
    public int darkColor(int color, int radio){
    	int red = Color.red(color);
    	int green = Color.green(color);
    	int blue = Color.blue(color);
    	
    	int offset = (radio * 255)/100;
    	
    	if(offset > 0){
    		red = Math.min(red + offset, 255);
    		green = Math.min(green + offset, 255);
    		blue = Math.min(blue + offset, 255);
    	}else{
    		red = Math.max(red + offset, 0);
    		green = Math.max(green + offset, 0);
    		blue = Math.max(blue + offset, 0);
    	}
    	
		return Color.rgb(red, green, blue);
    }
      
}
