/*
 * Plain sliding page turn: the current page and its neighbour move side by side at the same
 * offset, with no shadow. Touch handling or setTargetPage picks a direction and the two bitmaps,
 * and drawPage places them from touchPoint.x minus downX. startScrollAnimation and onIdleDraw then
 * carry the offset to its end before onFlipEnd receives the finished flag.
 */
package com.neusoft.reader.ui.pageflip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.Scroller;

/**
 * 普通移动
 * 
 */
public final class TranslatePageFlip extends PageFlipAnimation {

	@Override
	public final AnimType getAnimType() {
		return AnimType.ANIM_TRANSLAT;
	}

	public TranslatePageFlip(Context context,
			com.neusoft.reader.ui.pageflip.PageFlipListener listener) {
		super(context, listener);
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		// Scroller with its default interpolator, and 800 ms as the time for a full-width slide.
		dragScroller = new Scroller(context);
		animDuration = 800;
		touchPoint.x = 0.01F;
		touchPoint.y = 0.01F;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		int curX = (int) event.getX();
		int curY = (int) event.getY();
		// A running animation is aborted and ended at once, with onFlipEnd receiving false, before
		// the new touch is recorded.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (!dragScroller.isFinished()) // 如果正在有动画，则暂停掉
			{
				dragScroller.abortAnimation();
				onFlipEnd(false);
			}
			touchPoint.x = event.getX();
			touchPoint.y = event.getY();
			downX = curX;
			downY = curY;
			dragging = false;
			touchEnabled = true;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (!touchEnabled) {
				return false;
			}
			// Direction is decided only after touchSlop of sideways travel, with leftward meaning
			// the next page and rightward the previous one. A refused direction makes the rest of
			// the gesture return false.
			if (!dragging) {
				if (Math.abs(downX - curX) < touchSlop) {
					return true;
				}
				if (downX - curX >= touchSlop) {
					if (!canFlipTo(PageSlot.NEXT_PAGE)) {
						touchEnabled = false;
						return false;
					}
					flipDirection = PageSlot.NEXT_PAGE;
					dragging = true;
					startX = curX;
					startY = curY;
					setBitmaps(getPageBitmap(PageSlot.CUR_PAGE),
							getPageBitmap(flipDirection));
				} else if (downX - curX <= -touchSlop) {
					if (!canFlipTo(PageSlot.PRE_PAGE)) {
						touchEnabled = false;
						return false;
					}
					flipDirection = PageSlot.PRE_PAGE;
					dragging = true;
					startX = curX;
					startY = curY;
					// In a backward flip, curBitmap is the previous page and nextBitmap is the
					// current one.
					setBitmaps(getPageBitmap(flipDirection),
							getPageBitmap(PageSlot.CUR_PAGE));
				}
			}
			// finished turns true once the finger moves back more than flingThreshold from its
			// farthest point, and the release animation then returns to deltaX 0.
			if (flipDirection == PageSlot.NEXT_PAGE) {
				if (curX < startX) {
					startX = curX;
				}
				if ((curX - startX) > flingThreshold)
					finished = true;
				else
					finished = false;
			} else if (flipDirection == PageSlot.PRE_PAGE) {
				if (curX > startX) {
					startX = curX;
				}
				if ((startX - curX) > flingThreshold)
					finished = true;
				else
					finished = false;
			}
			touchPoint.x = event.getX();
			touchPoint.y = event.getY();
			notifyListener();
		} else if ((event.getAction() == MotionEvent.ACTION_UP)
				|| (event.getAction() == MotionEvent.ACTION_CANCEL)) {
			if (!dragging) {
				return super.onTouchEvent(event);
			}
			// Re-checks the reversal with the release position before animating.
			if (flipDirection == PageSlot.NEXT_PAGE) {
				if (curX < startX) {
					startX = curX;
				}
				if ((curX - startX) > flingThreshold)
					finished = true;
				else
					finished = false;
			} else if (flipDirection == PageSlot.PRE_PAGE) {
				if (curX > startX) {
					startX = curX;
				}
				if ((startX - curX) > flingThreshold)
					finished = true;
				else
					finished = false;
			}
			startScrollAnimation(animDuration);
			notifyListener();

			dragging = false;
			touchEnabled = true;
		}
		return true;
	}

	private void setBitmaps(Bitmap cur, Bitmap next) {
		curBitmap = cur;
		this.nextBitmap = next;
	}

	@Override
	public final void drawPage(Canvas canvas) {
		// In a forward flip the current page sits at deltaX, with the next page beside it. The
		// next page is on the right while the finger drags left, so width 1080 and deltaX -300 put
		// it at 780.
		int deltaX = (int) (touchPoint.x - downX);
		if (flipDirection == PageSlot.NEXT_PAGE) {
			if (deltaX <= 0){
				if (nextBitmap!=null&&!nextBitmap.isRecycled())
					canvas.drawBitmap(nextBitmap, width + deltaX, 0, paint);
			}
			else{
				if (nextBitmap!=null&&!nextBitmap.isRecycled())
					canvas.drawBitmap(nextBitmap, deltaX - width, 0, paint);
			}
			canvas.drawBitmap(curBitmap, deltaX, 0, paint);
		} else {

			// In a backward flip the current page sits at deltaX, and the previous page sits at
			// deltaX - width while the finger drags right.
			if(nextBitmap!=null&&!nextBitmap.isRecycled())
				canvas.drawBitmap(nextBitmap, deltaX, 0, paint);
			if (deltaX <= 0){
				if (curBitmap!=null&&!curBitmap.isRecycled())
					canvas.drawBitmap(curBitmap, width + deltaX, 0, paint);
			}
			else{
				if (curBitmap!=null&&!curBitmap.isRecycled())
					canvas.drawBitmap(curBitmap, deltaX - width, 0, paint);
			}

		}
	}

	@Override
	public final void onIdleDraw() {
		// Advances touchPoint one scroller step per call, and calls onFlipEnd once the scroller
		// has stopped.
		if (pressed) {
			if ((dragScroller != null) && dragScroller.computeScrollOffset()) {
				float x = dragScroller.getCurrX();
				float y = dragScroller.getCurrY();
				touchPoint.x = x;
				touchPoint.y = y;
				notifyListener();
			} else if (pressed) {
				onFlipEnd(finished);
			}
		}
	}

	/**
	 * Ends at deltaX 0 when finished is set, with both pages back in place, and otherwise at plus
	 * or minus width so the neighbouring page lands at 0. Example: width 1080, a forward flip from
	 * downX 900 released at 300 gives distance -480 and lasts 480 * 800 / 1080 = 355 ms.
	 */
	private void startScrollAnimation(int duration) {
		int distanceX;
		if (flipDirection == PageSlot.PRE_PAGE)
			if (finished) {
				distanceX = (int) (downX - touchPoint.x);
			} else {
				distanceX = (int) (width + downX - touchPoint.x);
			}
		else
			if (finished) {
				distanceX = (int) (downX - touchPoint.x);
			} else {
				distanceX = (int) (-width + downX - touchPoint.x);
			}
		int deltaX = (int) ((1.0F * Math.abs(distanceX) * duration) / width);
		dragScroller.startScroll((int) touchPoint.x, (int) touchPoint.y,
				distanceX, 0, deltaX);
		pressed = true;
	}

	@Override
	protected final void setTargetPage(PageSlot targetPage) {
		if ((targetPage == PageSlot.CUR_PAGE)
				|| ((listener != null) && !listener.canFlip(targetPage))) {
			return;
		}
		this.flipDirection = targetPage;
		switch (targetPage) {
		case NEXT_PAGE:
			downX = width;
			touchPoint.x = width;
			setBitmaps(this.getPageBitmap(PageSlot.CUR_PAGE),
					this.getPageBitmap(flipDirection));
			startScrollAnimation(animDuration);
			break;
		case PRE_PAGE:
			downX = 0;
			touchPoint.x = 0;
			setBitmaps(this.getPageBitmap(flipDirection),
					this.getPageBitmap(PageSlot.CUR_PAGE));
			startScrollAnimation(animDuration);
			break;
		default:
			break;
		}

		notifyListener();

	}
}
