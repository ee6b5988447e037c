/*
 * Paints a dotted side as circles of diameter width, added to outPath as the walk reaches each dot
 * and painted together in commitDraw. drawInternal gathers points from a dot's centre to its far
 * edge, and addBlock turns the first gathered pair into a circle.
 */
package com.neusoft.html.elements.support.border;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import com.neusoft.html.HtmlViewer;

public class DottedBorder extends BorderImpl {
	private float fill_len = 10, space_len = 10; // 实现部分宽度，空白部分宽度
	private float blockStartLen = 0, blockEndLen = 0;// 当前块的起始和结束位置
	private int totalBlock = 0; // 隔点的总数

	public DottedBorder(int color, float width) {
		super(color, width);
	}
	
	@Override
	public void onPrepare(){
		fill_len = width;
		if (radius <= 0.0f) {
			// Straight side: dots sit at both ends with gaps only between them. With length 20 and
			// width 2, five dots leave gaps of 2.5, under MIN_SPACE, so four dots with gaps of (20
			// - 8) / 3 = 4 are used.
			totalBlock = (int) ((length + fill_len) / (2 * fill_len));
			if (totalBlock <= 1) {
				space_len = (length - fill_len) / 2;
			} else {
				float total = length - totalBlock * fill_len;
				space_len = total / (totalBlock - 1);
				if (space_len < MIN_SPACE) {
					totalBlock = (int) ((length + MIN_SPACE) / (width + MIN_SPACE));
					if (totalBlock <= 1) {
						space_len = (length - fill_len) / 2;
					} else {
						total = length - totalBlock * fill_len;
						space_len = total / (totalBlock - 1);
					}
				}
			}
			// 只有一个点时居中，否则从起点开始
			blockStartLen = totalBlock <= 1 ? space_len + fill_len / 2 : fill_len / 2;
			blockEndLen = blockStartLen + fill_len / 2;
		} else {
			// Rounded side: gaps also go before the first and after the last dot, so space_len
			// divides the free length by totalBlock + 1.
			totalBlock = (int) ((length - fill_len) / (2 * fill_len));
			if (totalBlock <= 1) {
				space_len = (length - fill_len) / 2;
			} else {
				float total = length - totalBlock * fill_len;
				space_len = total / (totalBlock + 1);
				if (space_len < MIN_SPACE) {
					totalBlock = (int) ((length - MIN_SPACE) / (width + MIN_SPACE));
					if (totalBlock <= 1) {
						space_len = (length - fill_len) / 2;
					} else {
						total = length - totalBlock * fill_len;
						space_len = total / (totalBlock + 1);
					}
				}
			}
			blockStartLen = space_len + fill_len / 2;
			blockEndLen = blockStartLen + fill_len / 2;
		}
		
	}

	@Override
	public void recover() {
		super.recover();
	}

	@Override
	public void commitDraw(Canvas canvas) {
		addBlock(canvas);

		int color = this.color;
		if (HtmlViewer.needReverseColor()){
			color = this.reverseColor;
		}
		mPaint.setColor(color);

		canvas.drawPath(outPath, mPaint);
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
		if (size <= 0 || inner_size <=0)
			return;
		// The next window opens at the next dot's centre; in the straight example, 2 + 4 + 1 = 7,
		// the middle of the dot covering 6 to 8.
		blockStartLen = blockEndLen + space_len + fill_len / 2;
		blockEndLen = blockStartLen + fill_len / 2;
		float centerX = 0;
		float centerY = 0;
		PointF p = (PointF) outPoints.get(0);
		PointF p1 = (PointF) innerPoints.get(0);
		float len = fill_len / 2;
		float x_len = 0, y_len = 0;
		
		// On a straight side the centre is offset only across the border, x for left and right, y
		// for top and bottom; on a rounded side both offsets apply.
		if (radius <= 0.0f) {
			switch (border) {
			case 0: // left
				x_len = p1.x - p.x;
				break;
			case 1: // top
				y_len = p1.y - p.y;
				break;
			case 2: // right
				x_len = p1.x - p.x;
				break;
			case 3: // bottom
				y_len = p1.y - p.y;
				break;
			}
			
		} else {
			x_len = p1.x - p.x;
			y_len = p1.y - p.y;
		}
		
		centerX = p.x + x_len/2;
		centerY = p.y + y_len/2;
		outPath.addArc(new RectF(centerX - len, centerY - len,
						centerX + len, centerY + len), 0, 360);
		outPoints.clear();
		innerPoints.clear();
	}

	@Override
	public boolean needDraw() {
		// A length too short for even one dot leaves totalBlock at zero, and the side is not
		// drawn.
		return (totalBlock > 0);
	}

	@Override
	public boolean isPixelModel() {
		return true;
	}

}
