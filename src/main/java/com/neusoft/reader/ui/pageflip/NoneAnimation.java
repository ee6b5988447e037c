/*
 * Page flip without animation. A horizontal drag past the touch slop picks the next or previous
 * page, and lifting the finger ends the flip at once through onFlipEnd. onTouchEvent tracks the
 * down point and the dragging state inherited from PageFlipAnimation. setPages stores the pair of
 * bitmaps, and drawPage paints nextBitmap for a forward flip and curBitmap in every other case.
 * setTargetPage makes the same instant switch for flips requested in code, choosing its branch
 * from a cached table of PageSlot ordinals.
 */
package com.neusoft.reader.ui.pageflip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * 无动画处理
 */
public final class NoneAnimation extends PageFlipAnimation {

	public final AnimType getAnimType() {
		return AnimType.ANIM_NONE;
	}

	public NoneAnimation(Context context, PageFlipListener listener) {
		super(context, listener);
		this.touchPoint.x = 0.01F;
		this.touchPoint.y = 0.01F;
	}

	public final boolean onTouchEvent(MotionEvent event) {

		// 初始化X
		int x = (int) event.getX();
		// 初始化Y
		int y = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			stopAnimation();
			touchPoint.x = event.getX();
			touchPoint.y = event.getY();

			downX = x;
			downY = y;
			dragging = false;
			touchEnabled = true;

		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

			if (!touchEnabled) {
				return false;
			}

			if (!dragging) {
				// Movement smaller than touchSlop is not yet a drag: with touchSlop 20, moving
				// from x=300 to x=285 (a difference of 15) keeps waiting.
				if (Math.abs(downX - x) < this.touchSlop)
					return true;
				// A move to the left of at least touchSlop, for example from 300 to 270, flips
				// forward. If the listener refuses, touch stays disabled until the next
				// ACTION_DOWN.
				if (downX - x >= this.touchSlop) { // 翻到下一页
					if (!canFlipTo(PageSlot.NEXT_PAGE)) {
						this.touchEnabled = false;
						return false;
					}
					flipDirection = PageSlot.NEXT_PAGE;
					dragging = true;
					// 设置前后页面
					setPages(this.getPageBitmap(PageSlot.CUR_PAGE),
							this.getPageBitmap(PageSlot.NEXT_PAGE));
					
				} else if (downX - x <= -touchSlop) { // 向上一页翻页时
					if (!canFlipTo(PageSlot.PRE_PAGE)) {
						touchEnabled = false;
						return false;
					}
					dragging = true;
					flipDirection = PageSlot.PRE_PAGE;
					setPages(this.getPageBitmap(PageSlot.PRE_PAGE),
							this.getPageBitmap(PageSlot.CUR_PAGE));
					
				}
			}
			this.touchPoint.x = event.getX();
			this.touchPoint.y = event.getY();
			notifyListener();
		} else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			// With no drag, the base class handles the release and reports it to the listener as a
			// tap.
			if (!dragging) {
				return super.onTouchEvent(event);
			}
			onFlipEnd(false);
			notifyListener();
			dragging = false;
			touchEnabled = true;
		}
		return true;
	}

	private void setPages(Bitmap aimBitmap, Bitmap nextBitmap) {
		curBitmap = aimBitmap;
		this.nextBitmap = nextBitmap;
	}

	public final void drawPage(Canvas canvas) {
		if (flipDirection == PageSlot.NEXT_PAGE) {
			canvas.drawBitmap(this.nextBitmap, 0.0F, 0.0F, this.paint);
		} else {
			canvas.drawBitmap(this.curBitmap, 0.0F, 0.0F, this.paint);
		}
	}

	/**
	 * Ignores requests for the current page and for any page the listener refuses. Case 1
	 * (PRE_PAGE) puts the touch point at the left edge with the target page first. Case 3
	 * (NEXT_PAGE) puts it at the right edge with the current page first. Both cases then end the
	 * flip at once.
	 */
	protected final void setTargetPage(PageSlot pageType) {
		if ((pageType == PageSlot.CUR_PAGE)
				|| ((this.listener != null) && (!this.listener.canFlip(pageType)))) {
			return;
		}
		this.flipDirection = pageType;
		
		switch ( getPageSwitchMap()[this.flipDirection.ordinal()]) {
		case 1:
			this.downX = 0;
			this.touchPoint.x = 0.0F;
			this.setPages(this.getPageBitmap(this.flipDirection),
					this.getPageBitmap(PageSlot.CUR_PAGE));
			onFlipEnd(false);
			notifyListener();
			break;
		case 3:
			this.downX = this.width;
			this.touchPoint.x = this.width;
			this.setPages(this.getPageBitmap(PageSlot.CUR_PAGE),
					this.getPageBitmap(this.flipDirection));
			onFlipEnd(false);
			notifyListener();
			break;
		default:
			break;

		}

	}

	private static int[] pageOrdinalMap;

	/**
	 * Builds the table on first use and caches it in pageOrdinalMap. Any slot not listed here
	 * stays 0 and falls to the default branch.
	 */
	private static int[] getPageSwitchMap() {
		int[] pageOrdMap = pageOrdinalMap;
		if (pageOrdMap == null) {
			pageOrdMap = new int[PageSlot.values().length];
			try {
				pageOrdMap[PageSlot.CUR_PAGE.ordinal()] = 2;
			} catch (NoSuchFieldError e) {
			}
			try {
				pageOrdMap[PageSlot.NEXT_PAGE.ordinal()] = 3;
			} catch (NoSuchFieldError e) {
			}
			try {
				pageOrdMap[PageSlot.PRE_PAGE.ordinal()] = 1;
			} catch (NoSuchFieldError e) {
			}
			pageOrdinalMap = pageOrdMap;
		}
		return pageOrdMap;
	}
}
