/*
 * Draws and edits a crop selection over an image shown in a View. The selection is held in
 * cropRect in image coordinates, and imageMatrix maps it to displayRect in view pixels. draw
 * shades the area around displayRect and marks it with four corner handles. getHandleAt returns
 * the bit mask of grabbed edges that resize takes as its edge argument, and resize and
 * moveCropRect keep cropRect inside imageBounds while recomputing displayRect. setup must run
 * before draw, getHandleAt or resize, because it supplies the matrix, the bounds and the handle
 * drawables.
 */
package com.obletec.bplusc.reader.pdf.a;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;

import com.taltato.prein.R;
import com.obletec.bplusc.util.Logger;

/**
 * 裁边选择层。
 */
public final class CropBox {
	/** 显示区域 */
	public Rect displayRect;
    /** 裁边区域 */
	public RectF cropRect;
    /** 父视图 */
	View view;
    /** 边界 */
	private RectF imageBounds;
	/** 是否活动 */
	boolean active;
    /** 是否隐藏 */
	boolean hidden;
	// Matrix
	Matrix imageMatrix;
	/** TAG */
	private final String tag = "HighlightView";
    /** 拖动模式 */
	private DragMode mode;
    /** 常量 */
	private final int modeNone = 1 << 0, modeLeft = 1 << 1,
			modeRight = 1 << 2, modeTop = 1 << 3, modeBottom = 1 << 4;
	private final Paint shadePaint = new Paint();
	private final Paint dimPaint = new Paint();
    /** 画笔 */
	private final Paint strokePaint = new Paint();
    /** 左上 */
	private Drawable cornerTopLeft;
    /** 右上 */
	private Drawable cornerTopRight;
    /** 左下 */
	private Drawable cornerBottomLeft;
    /** 右下 */
	private Drawable cornerBottomRight;
    /** 圆形处理 */
	private boolean circleMode = false;

	/**
	 * 构造函数。
	 * 
	 * @param ctx
	 *            View对象
	 */
	public CropBox(View ctx) {
		super();
		this.mode = DragMode.None;
		view = ctx;
	}

	/**
	 * 激活裁边层。
	 */
	public final void activate() {
		active = true;
	}

	/**
	 * 外部绘制裁边层。
	 * 
	 * @param canvas
	 *            画布
	 */
	public final void draw(Canvas canvas) {
		if (hidden) {
			return;
		}
		canvas.save();
		Path path = new Path();
		// An inactive box only gets a black outline, drawn in the stroke style that setup gives
		// strokePaint.
		if (!active) {
			strokePaint.setColor(Color.BLACK);
			canvas.drawRect(displayRect, strokePaint);
		} else {
			Rect viewDrawingRect = new Rect();
			view.getDrawingRect(viewDrawingRect);
			if (circleMode) {
				float width = displayRect.width();
				float height = displayRect.height();
				path.addCircle(displayRect.left + (width / 2),
						displayRect.top + (height / 2), width / 2,
						Path.Direction.CW);
				strokePaint.setColor(0xFFEF04D6);
			} else {
				path.addRect(new RectF(displayRect), Path.Direction.CW);
				strokePaint.setColor(0xFFFF8A00);
			}
			// Clipping out the crop shape makes the fill below shade only the part of the view
			// outside the selection.
			canvas.clipPath(path, Region.Op.DIFFERENCE);
			canvas.drawRect(viewDrawingRect, active ? shadePaint : dimPaint);
			// The clip is undone before the handles are drawn, so the handles are not cut off at
			// the selection edge.
			canvas.restore();
			int left = displayRect.left;
			int right = displayRect.right + 12;
			int top = displayRect.top;
			int bottom = displayRect.bottom + 12;
			// Handles sit on a box grown by 12 dp on each side, plus 12 extra pixels on the right
			// and bottom. The drawable's intrinsic size is treated as dp and scaled by dpToPx.
			int handleWidth = this.dpToPx(12.0f);
			int handleLength = this.dpToPx(this.cornerTopLeft
					.getIntrinsicWidth());
			int handleHeight = this.dpToPx(this.cornerTopLeft
					.getIntrinsicHeight());
			left -= handleWidth;
			top -= handleWidth;
			right += handleWidth;
			bottom += handleWidth;
			this.cornerTopLeft.setBounds(left, top, left + handleLength, top
					+ handleHeight);
			this.cornerTopLeft.draw(canvas);
			this.cornerTopRight.setBounds(right - handleLength, top, right, top
					+ handleHeight);
			this.cornerTopRight.draw(canvas);
			this.cornerBottomLeft.setBounds(left, bottom - handleHeight, left
					+ handleLength, bottom);
			this.cornerBottomLeft.draw(canvas);
			this.cornerBottomRight.setBounds(right - handleLength,
					bottom - handleHeight, right, bottom);
			this.cornerBottomRight.draw(canvas);
		}
	}

	/**
	 * 设置拖动模式。
	 * 
	 * @param newMode
	 *            拖动模式
	 */
	public final void setMode(DragMode newMode) {
		if (newMode != this.mode) {
			this.mode = newMode;
			this.view.invalidate();
		}
	}

	/**
	 * 处理控制手柄。
	 * 
	 * @param x
	 *            手势x坐标
	 * @param y
	 *            手势y坐标
	 * @return 手柄
	 */
	public final int getHandleAt(float x, float y) {
		// Mask bits are 1 none, 2 left, 4 right, 8 top, 16 bottom and 32 inside, which means move
		// the whole box.
		int retval = 0x00000001;
		Rect r = this.getDisplayRect();

		if (this.circleMode) {
			float dx = x - r.centerX();
			float dy = y - r.centerY();
			int distance = (int) Math.sqrt(dx * dx + dy * dy);
			int radius = this.displayRect.width() / 2;
			// A touch within 20 px of the circle edge grabs the edge on its dominant axis. For a
			// 200 px circle centred at (100,100), a touch at (100,5) is 95 px from the centre,
			// which is within 20 of the radius 100, and it lies mostly vertically above, so it
			// gives top (8).
			if (Math.abs(distance - radius) <= 20.0F) {
				if (Math.abs(dy) > Math.abs(dx)) {
					retval = (dy < 0.0F ? this.modeTop : this.modeBottom);
				} else {
					retval = (dx < 0.0F ? this.modeLeft : this.modeRight);
				}
			} else if (distance < radius) {
				retval = 1 << 5;
			}
		} else {
			int handleWidth = this.dpToPx(this.cornerTopLeft
					.getIntrinsicWidth());
			int handleHeight = this.dpToPx(this.cornerTopLeft
					.getIntrinsicHeight());
			// Each edge counts as hit from 20 px outside it to one handle size inside it.
			boolean l = (x >= (float) r.left - 20.0F)
					&& (x <= (float) r.left + handleWidth);
			boolean r2 = (x <= (float) r.right + 20.0F)
					&& (x >= (float) r.right - handleWidth);
			boolean t = (y >= (float) r.top - 20.0F)
					&& (y <= (float) r.top + handleHeight);
			boolean b = (y <= (float) r.bottom + 20.0F)
					&& (y > (float) r.bottom - handleHeight);

			// 3 is left plus the none bit, so the value stays 1 only when no edge is hit. With r
			// at (100,100,300,300) and a 30 px handle, a touch at (95,110) hits left and top and
			// gives 3|8 = 11.
			retval = l ? 3 : 1;
			retval |= r2 ? 4 : 0;
			retval |= t ? 8 : 0;
			retval |= b ? 16 : 0;
			if (retval == 1 && r.contains((int) x, (int) y)) {
				retval = 32;
			}
		}
		return retval;
	}

	/**
	 * 重新绘制。
	 * 
	 * @param edge
	 *            边
	 * @param dx
	 *            x轴移动
	 * @param dy
	 *            y轴移动
	 */
	public final void resize(final int edge, float dx, float dy) {
		Logger.debug(tag, "----start-----");
		Logger.debug(tag, "input dx:" + dx + " dy:" + dy);
		Rect r = getDisplayRect();

		if (edge == 1) {
			// Do nothing
		} else if (edge == 32) {
			// The ratio of image width to displayed width turns screen pixels into image units.
			// With cropRect 400 wide and shown at 200 px, a 10 px drag moves 20 units. The size
			// check avoids dividing by zero.
			if (r.width() > 0 && r.height() > 0) {
				dx *= this.cropRect.width() / r.width();
				dy *= this.cropRect.height() / r.height();
				moveCropRect(dx, dy);
			}
		} else {
			// Only the axes of the grabbed edges may change, so a vertical drag on the left handle
			// leaves dy at 0.
			if ((edge & (CropBox.this.modeLeft | CropBox.this.modeRight)) == 0) {
				dx = 0;
			}
			if ((edge & (CropBox.this.modeTop | CropBox.this.modeBottom)) == 0) {
				dy = 0;
			}
			// Convert to image space
			dx *= this.cropRect.width() / r.width() / 2;
			dy *= this.cropRect.height() / r.height() / 2;

			Logger.debug(tag, "mCropRect:" + this.cropRect);

			// Each side grows by half the image-space delta, with the sign flipped for left and
			// top so that dragging outward widens. The rect is later shifted by the same delta, so
			// only the grabbed edge moves. For example, a -10 px left drag at scale 2 gives dx -10
			// and growX 10: both sides move out by 10, then a shift of -10 leaves the right edge
			// fixed and moves the left edge by 20.
			float growX = ((edge & modeLeft) != 0 ? -1 : 1) * dx;
			float growY = ((edge & modeTop) != 0 ? -1 : 1) * dy;

			// Shrinking stops without any change once the height would fall below twice the handle
			// height, or the width below three times the handle width. Growing is still allowed.
			boolean min_allow = (this.cropRect.bottom - this.cropRect.top + 2 * growY < dpToPx(this.cornerTopLeft.getIntrinsicHeight()) * 2);
			if (min_allow && growY < 0) {
				return;
			}
			min_allow = (this.cropRect.right - this.cropRect.left + 2 * growX < dpToPx(this.cornerTopLeft.getIntrinsicWidth()) * 3);
			if (min_allow && growX < 0) {
				return;
			}

			// Grow edges away from center both ways to keep that aspect
			// centered
			RectF tmpRect = new RectF(this.cropRect);

			// Growth is capped at the image bounds' width or height.
			if (growX > 0 && tmpRect.width() + 2 * growX > this.imageBounds.width()) {
				float adjustment = (this.imageBounds.width() - tmpRect.width()) / 2F;
				growX = adjustment;
			}

			if (growY > 0 && tmpRect.height() + 2 * growY > this.imageBounds.height()) {
				float adjustment = (this.imageBounds.height() - tmpRect.height()) / 2F;

				growY = adjustment;
			}

			tmpRect.inset(-growX, -growY);

			// 宽度小于105时扩展到105
			if (tmpRect.width() < 105F) {
				// A minimum width of 105 image units is enforced by widening the rect evenly about
				// its centre.
				tmpRect.inset(-(105F - tmpRect.width()) / 2F, 0);
			}

			// don't go out of bounds
			if (tmpRect.left < this.imageBounds.left)
				tmpRect.offset(this.imageBounds.left - tmpRect.left, 0);
			else if (tmpRect.right > this.imageBounds.right)
				tmpRect.offset(-(tmpRect.right - this.imageBounds.right), 0);

			if (tmpRect.top < this.imageBounds.top)
				tmpRect.offset(0, this.imageBounds.top - tmpRect.top);
			else if (tmpRect.bottom > this.imageBounds.bottom)
				tmpRect.offset(0, -(tmpRect.bottom - this.imageBounds.bottom));

			// cropRect is the RectF passed to setup, so the caller's object is changed here.
			cropRect.set(tmpRect);
			Logger.debug(tag, "grow mCropRect:" + this.cropRect);
			displayRect = getDisplayRect();
			view.invalidate();

			if ((edge & (CropBox.this.modeLeft | CropBox.this.modeRight)) == 0) {
				dx = 0;
			}
			if ((edge & (CropBox.this.modeTop | CropBox.this.modeBottom)) == 0) {
				dy = 0;
			}
			// This shift turns the symmetric growth into a one-edge drag, and moveCropRect then
			// clamps the result back inside the image.
			this.moveCropRect(dx, dy);
		}
	}

	/**
	 * 移动裁边实际区域。
	 * 
	 * @param dx
	 *            x轴偏移
	 * @param dy
	 *            y轴偏移
	 */
	private void moveCropRect(float dx, float dy) {
		Logger.debug(tag, "move dx:" + dx + " dy:" + dy);
		// After the raw offset, a rect past the left or top is pushed right or down, and then one
		// past the right or bottom is pushed back. This keeps it inside imageBounds whenever it
		// fits.
		cropRect.offset(dx, dy);
		cropRect.offset(Math.max(0, this.imageBounds.left - this.cropRect.left),
				Math.max(0, this.imageBounds.top - this.cropRect.top));
		this.cropRect.offset(Math.min(0, this.imageBounds.right
				- this.cropRect.right),
				Math.min(0, this.imageBounds.bottom - this.cropRect.bottom));
		this.displayRect = this.getDisplayRect();
		this.view.invalidate();
	}

	/**
	 * 获取显示区域。
	 * 
	 * @return 显示区域
	 */
	private Rect getDisplayRect() {
		RectF r = new RectF(cropRect.left, cropRect.top, cropRect.right,
				cropRect.bottom);
		this.imageMatrix.mapRect(r);
		return new Rect(Math.round(r.left), Math.round(r.top), Math
				.round(r.right), Math.round(r.bottom));
	}

	/**
	 * 构造
	 * 
	 * @param m
	 *            Matrix
	 * @param imageRect
	 *            imageRect
	 * @param r
	 *            r
	 */
	public final void setup(Matrix m, Rect imageRect, RectF r) {
		Logger.debug(tag, "Matrix: " + m);

		// The matrix and the bounds are copied, so later changes to the caller's objects do not
		// affect this box. cropRect, however, keeps the caller's RectF.
		imageMatrix = new Matrix(m);
		cropRect = r;
		imageBounds = new RectF(imageRect);
		circleMode = false;
		displayRect = getDisplayRect();

		shadePaint.setARGB(125, 50, 50, 50);
		dimPaint.setARGB(125, 50, 50, 50);

		strokePaint.setStrokeWidth(3F);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setAntiAlias(true);
		mode = DragMode.None;
		Resources res = this.view.getResources();
		this.cornerTopLeft = res.getDrawable(R.drawable.crop_top_left);
		this.cornerTopRight = res.getDrawable(R.drawable.crop_top_right);
		this.cornerBottomLeft = res.getDrawable(R.drawable.crop_bottom_left);
		this.cornerBottomRight = res.getDrawable(R.drawable.crop_bottom_right);
	}

	/**
	 * 转换像素。
	 * 
	 * @param dps
	 *            dps
	 * @return dps
	 */
	private int dpToPx(float dps) {
		DisplayMetrics dm = this.view.getResources().getDisplayMetrics();
		// Adding 0.5 before the cast rounds positive results: 7 dp at density 1.5 is 10.5 and
		// becomes 11.
		return (int) ((dps * dm.density) + 0.5f);
	}
}
