package com.obletec.bplusc.controls;

import android.content.Context;
import android.os.Build;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;

import com.obletec.bplusc.util.Logger;

/**
 * Horizontal pager: each page is as wide as this view, page n sits at scroll X n*width, and items
 * holds only the current page and its direct neighbours.
 */
public class CMHScrollViews extends ViewGroup {

	/**
	 * Holds the most recently constructed instance; each constructor call overwrites it.
	 */
	private static CMHScrollViews instance;

	private DataSource adapter;

	private Marker pageChangeListener;

	private int currentPage;

	private int childWidthSpec;
	private int childHeightSpec;
	private boolean inLayoutPass;

	private int initialVelocity;
	private boolean scrolling;
	private boolean populatePending;
	private boolean scrollingCache;

	private boolean directionForward = true;

	private final ArrayList items = new ArrayList();

	private int restoredPosition = -1;
	private Parcelable savedState = null;
	private ClassLoader classLoader = null;

	private int touchSlop;
	private int minFlingVelocity;
	private int maxFlingVelocity;
	private float initialX;
	private float lastMotionX;
	private float lastMotionY;

	private CMPageSwitchLayout dragController;
	private int activePointerId = -1;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private boolean appendingNewPage = false;
	private boolean beingDragged;
	private boolean unableToDrag;
	boolean needsLayout = false;
	private int scrollState = 0;
	private boolean interceptEnabled = true;
	private boolean touchEnabled = true;
	private boolean linearLayout = false;

	/**
	 * The next intercept call skips forwarding to dragController once; the flag resets itself
	 * after that call. skipNextTouch does the same for onTouchEvent.
	 */
	public final void skipNextIntercept() {
		this.interceptEnabled = false;
	}

	public final void skipNextTouch() {
		this.touchEnabled = false;
	}

	/**
	 * State 2 while the scroller animates to a page, 1 while the user drags, 0 once a scroll
	 * completes.
	 */
	private void setScrollState(final int state) {
		if (scrollState != state) {
			scrollState = state;
			if (pageChangeListener != null) {
				Marker listener = pageChangeListener;
			}
		}
	}

	/**
	 * Clamps the target to 0..count-1, rebuilds items and animates over 1000 ms to target*width.
	 * Example: width 480, target 2 scrolls to X 960.
	 */
	private void setCurrentItemInternal(int paramInt) // 切換滑動
	{
		if ((this.adapter == null) || (this.adapter.getCount() <= 0)) {
			setScrollingCache(false);
			return;
		}
		int j = paramInt;
		if (j < 0) {
			j = 0;
		} else if (j >= this.adapter.getCount()) {
			j = this.adapter.getCount() - 1;
		}
		// A jump of more than one page marks every existing item ready, so completeScroll runs
		// populate again after the animation.
		if ((j > this.currentPage + 1) || (j < this.currentPage - 1)) {
			for (int i = 0; i < this.items.size(); i++) {
				((ItemInfo) this.items.get(i)).ready = true;
			}
		}
		boolean changed = this.currentPage != j;
		this.currentPage = j;
		populate();
		int index = getWidth() * j;
		if (getChildCount() == 0) {
			setScrollingCache(false);
		} else {
			int scrollX = getScrollX();
			int scrollY = getScrollY();
			int offsetScrollX = index - scrollX;
			int offsetScrollY = 0 - scrollY;

			// Already at the target, so state is settled at once without animating.
			if ((offsetScrollX == 0) && (offsetScrollY == 0)) {
				completeScroll();
			} else {
				setScrollingCache(true);
				this.scrolling = true;
				setScrollState(2);
				this.scroller.startScroll(scrollX, scrollY,
						offsetScrollX, offsetScrollY, 1000);
				invalidate();
			}
		}

		if (changed && (this.pageChangeListener != null)) {
			Marker listener = this.pageChangeListener;
		}
	}

	/**
	 * Inserts at position paramInt2, or appends when it is negative.
	 */
	private void addNewItem(int paramInt1, int paramInt2) {
		ItemInfo localItemInfo = new ItemInfo();
		localItemInfo.count = paramInt1;

		Logger.verbose("bbb", "instantiateItem: " + paramInt1 + " @ "
				+ directionForward);

		Object o = adapter.getItem();
		localItemInfo.payload = o;
		if (paramInt2 < 0) {
			this.items.add(localItemInfo);
		} else {
			this.items.add(paramInt2, localItemInfo);
		}
	}

	// Keeps item entries for the current page and its direct neighbours.
	private void populate() {
		if (linearLayout)
			return;
		if (adapter != null) {
			if (populatePending) {
				Logger.verbose("bbb", "populate is pending, skipping for now...");
			}
			if (getWindowToken() != null) {

				// The window is the current page plus or minus one, clamped to the adapter range;
				// e.g. page 0 of 5 gives 0..1, page 4 gives 3..4.
				int startPos = (currentPage > 0) ? (currentPage - 1)
						: currentPage;
				int endPos = adapter.getCount();
				endPos = (currentPage < endPos - 1) ? (currentPage + 1)
						: (endPos - 1);
				Logger.debug("bbb", "populating: startPos=" + startPos + " endPos="
						+ endPos);
				int prevPos = -1;
				for (int j = 0; j < items.size(); j++) {
					ItemInfo localItemInfo = (ItemInfo) items.get(j);
					if (localItemInfo.count == currentPage) {
						Object localObject = localItemInfo.payload;
					}
					// Items inside the window, or marked ready, are kept; any gap before them is
					// filled by inserting the missing page numbers in order.
					if (((localItemInfo.count >= startPos) && (localItemInfo.count <= endPos))
							|| (localItemInfo.ready)) {
						if ((prevPos < endPos)
								&& (localItemInfo.count > startPos)) {
							prevPos++;
							if (prevPos < startPos) {
								prevPos = startPos;
							}
							while ((prevPos <= endPos)
									&& (prevPos < localItemInfo.count)) {
								Logger.verbose("bbb", "inserting: " + prevPos + " @ "
										+ j);
								addNewItem(prevPos, j);
								prevPos++;
								// j advances with each insert so it still points at the same item.
								j++;
							}
						}
					} else {
						Logger.verbose("bbb", "removing: " + localItemInfo.count
								+ " @ " + j);
						this.items.remove(j);
						// Stepping back keeps the loop from skipping the item that slid into slot
						// j.
						j--;
						Object localObject = localItemInfo.payload;
					}

					prevPos = localItemInfo.count;
				}
				int nCount = -1;
				if (items.size() > 0) {
					nCount = ((ItemInfo) items.get(items.size() - 1)).count;
				}
				boolean resetPage = false;
				if (nCount == -1)
					resetPage = true;
				// Pages after the last kept item up to endPos are appended; an empty list starts
				// from startPos.
				if (nCount < endPos) {
					nCount = (nCount + 1 > startPos) ? (nCount + 1) : startPos;
					for (int i7 = nCount; i7 <= endPos; i7++) {
						Logger.verbose("bbb", "appending: " + i7);
						// appendingNewPage is true only while appending into an empty list.
						this.appendingNewPage = resetPage;
						addNewItem(i7, -1);
						if ((resetPage) && (i7 == currentPage)) {
							Object localObject = ((ItemInfo) items.get(items
									.size() - 1)).payload;
						}
					}
					this.appendingNewPage = false;
				}
				Logger.verbose("bbb", "Current page list:");
				for (int k = 0; k < items.size(); k++) {
					Logger.verbose("bbb",
							"#" + k + ": page "
									+ ((ItemInfo) items.get(k)).count);
				}

				return;
			}
		}
	}

	@Override
	public void addView(View paramView, int paramInt,
			ViewGroup.LayoutParams params) {
		// During measure and layout, children go through addViewInLayout so no new layout request
		// is made, and are measured at once with the stored child specs.
		if (inLayoutPass) {
			addViewInLayout(paramView, paramInt, params);
			paramView.measure(childWidthSpec, childHeightSpec);
		} else {
			super.addView(paramView, paramInt, params);
		}
	}

	private ItemInfo findCurrentPage() {
		ItemInfo localObject = null;
		for (int i = 0; i < this.items.size(); i++) {
			ItemInfo child = (ItemInfo) this.items.get(i);
			Object payload = child.payload;
			if (adapter.hasItem()) {
				localObject = child;
				break;
			}
		}
		return localObject;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (this.adapter != null)
			populate();
	}

	public CMHScrollViews(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);

		instance = this;

		setWillNotDraw(false);
		this.scroller = new Scroller(getContext());
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		this.touchSlop = TouchSlopHelper.getTouchSlop(configuration);
		this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		this.maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/**
	 * Takes the full size from the specs; children get that size minus padding with mode
	 * 1073741824, which is MeasureSpec.EXACTLY.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		this.childWidthSpec = View.MeasureSpec.makeMeasureSpec(
				getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
				1073741824);
		this.childHeightSpec = View.MeasureSpec.makeMeasureSpec(
				getMeasuredHeight() - getPaddingTop() - getPaddingBottom(),
				1073741824);
		// inLayoutPass sends views added by populate through addView's in-layout path.
		this.inLayoutPass = true;
		populate();
		this.inLayoutPass = false;
		int newWidthSpec = getChildCount();
		for (int i = 0; i < newWidthSpec; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				Logger.debug("bbb", "Measuring #" + i + " " + child + ": "
						+ this.childWidthSpec);
				child.measure(this.childWidthSpec, this.childHeightSpec);
			}
		}
	}

	/**
	 * Keeps the current page aligned after a resize: e.g. page 3 at width 720 jumps straight to X
	 * 2160, cancelling any animation.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int newX = this.currentPage * w;
		if (newX != getScrollX()) {
			completeScroll();
			scrollTo(newX, getScrollY());
		}
	}

	@Override
	protected void onLayout(boolean paramBoolean, int l, int t, int r, int b) {
		int i = getChildCount();
		int mLeft = r - l;
		Logger.info("zzz", "#onLayout in ----" + "changed== " + paramBoolean
				+ " l# " + l + " t# " + t + " r# " + r + " b# " + b + " #width= " + mLeft);
		if (linearLayout) {
			for (int j = 0; j < i; j++) {
				View localView1 = getChildAt(j);
				if (localView1.getVisibility() != View.GONE) {
					int offsetLeft = j * mLeft + getPaddingLeft();
					int paddingTop = getPaddingTop();
					Logger.info("zzz", "Positioning #" + j + "  l# " + offsetLeft
							+ " t# " + paddingTop + " r# " + offsetLeft
							+ localView1.getMeasuredWidth() + " b# "
							+ (paddingTop + localView1.getMeasuredHeight()));
					localView1
							.layout(offsetLeft, paddingTop, offsetLeft
									+ localView1.getMeasuredWidth(), paddingTop
									+ localView1.getMeasuredHeight());
				}
			}
		} else {
			this.inLayoutPass = true;
			populate();
			this.inLayoutPass = false;
			for (int j = 0; j < i; j++) {
				View localView2 = getChildAt(j);
				if (localView2.getVisibility() != View.GONE) {
					ItemInfo currentPage = findCurrentPage();
					if (currentPage != null) {
						int offsetLeft = currentPage.count * mLeft
								+ getPaddingLeft();
						int paddingTop = getPaddingTop();
						Logger.debug("bbb", "Positioning #" + j + " " + localView2
								+ " f=" + currentPage.payload + ":"
								+ offsetLeft + "," + paddingTop + " "
								+ localView2.getMeasuredWidth() + "x"
								+ localView2.getMeasuredHeight());
						localView2.layout(offsetLeft, paddingTop, offsetLeft
								+ localView2.getMeasuredWidth(), paddingTop
								+ localView2.getMeasuredHeight());

					}
				}
			}
		}

	}

	/**
	 * Advances the running scroll one frame and redraws until the scroller finishes, then settles
	 * state through completeScroll.
	 */
	@Override
	public void computeScroll() {
		if ((!this.scroller.isFinished())
				&& (this.scroller.computeScrollOffset())) {
			int oldX = getScrollX();
			int oldY = getScrollY();
			int x = this.scroller.getCurrX();
			int y = this.scroller.getCurrY();
			if ((oldX != x) || (oldY != y)) {
				scrollTo(x, y);
			}
			if (this.pageChangeListener != null) {
				getWidth();
				Marker listener = this.pageChangeListener;
			}
			invalidate();
		} else {
			completeScroll();
		}
	}

	/**
	 * If an animation was running, jumps to its end and sets state 0; then, outside linear mode,
	 * clears ready flags and repopulates if any were set or a scroll was running.
	 */
	private void completeScroll() {
		boolean needPopulated = this.scrolling;
		if (needPopulated) {
			setScrollingCache(false);
			this.scroller.abortAnimation();
			int oldSrollX = getScrollX();
			int oldSrollY = getScrollY();
			int curScrollX = this.scroller.getCurrX();
			int curScrollY = this.scroller.getCurrY();
			if ((oldSrollX != curScrollX) || (oldSrollY != curScrollY)) {
				scrollTo(curScrollX, curScrollY);
			}
			setScrollState(0);
		}
		if (!linearLayout) {
			this.populatePending = false;
			this.scrolling = false;
			for (int i = 0; i < this.items.size(); i++) {
				ItemInfo localItemInfo = (ItemInfo) this.items.get(i);
				if (localItemInfo.ready) {
					needPopulated = true;
					localItemInfo.ready = false;
				}
			}
			if (needPopulated) {
				populate();
			}
		}
	}

	/**
	 * Claims the gesture once a horizontal move passes touch slop and exceeds the vertical move; a
	 * vertical move past slop first marks it undraggable until up or cancel.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent) {
		if (interceptEnabled)
			dragController.onInterceptRight(paramMotionEvent);
		else
			interceptEnabled = true;
		Logger.debug("bbb", "onInterceptTouchEvent!");
		// Masking with 0xFF drops the pointer index bits, leaving the action: 0 down, 1 up, 2
		// move, 3 cancel, 6 pointer up.
		int i = paramMotionEvent.getAction() & 0xFF;
		if ((i == 3) || (i == 1)) {
			Logger.debug("bbb", "Intercept done!");
			this.beingDragged = false;
			this.unableToDrag = false;
			this.activePointerId = -1;
			return false;
		}
		if (i != 0) {
			if (this.beingDragged) {
				Logger.debug("bbb", "Intercept returning true!");
				return true;
			}
			if (this.unableToDrag) {
				Logger.debug("bbb", "Intercept returning false!");
				return false;
			}
		}
		switch (i) {
		case 0:
			this.lastMotionX = (this.initialX = paramMotionEvent.getX());
			this.lastMotionY = paramMotionEvent.getY();
			this.activePointerId = MotionEventCompat.getPointerId(
					paramMotionEvent, 0);
			// A down during a settle animation catches the page and continues as a drag.
			if (this.scrollState == 2) {
				this.beingDragged = true;
				this.unableToDrag = false;
				setScrollState(1);
			} else {
				completeScroll();
				this.beingDragged = false;
				this.unableToDrag = false;
			}
			Logger.debug("bbb", "Down at " + this.lastMotionX + ","
					+ this.lastMotionY + " mIsBeingDragged="
					+ this.beingDragged + "mIsUnableToDrag="
					+ this.unableToDrag);
			break;
		case 2:
			int k = this.activePointerId;
			// On SDK 4 and below the move is checked even without an active pointer.
			if ((k != -1) || (Build.VERSION.SDK_INT <= 4)) {
				int pointerIndex = MotionEventCompat.findPointerIndex(
						paramMotionEvent, k);
				float f5 = MotionEventCompat.getX(paramMotionEvent,
						pointerIndex);
				float f6 = Math.abs(f5 - this.lastMotionX);
				float f = MotionEventCompat.getY(paramMotionEvent,
						pointerIndex);
				float f8 = Math.abs(f - this.lastMotionY);
				Logger.debug("bbb", "Moved x to " + f5 + "," + f + " diff=" + f6
						+ "," + f8);
				if ((f6 > this.touchSlop) && (f6 > f8)) {
					Logger.debug("bbb", "Starting drag!");
					this.beingDragged = true;
					setScrollState(1);
					this.lastMotionX = f5;
					setScrollingCache(true);
				} else if (f8 > this.touchSlop) {
					Logger.debug("bbb", "Starting unable to drag!");
					this.unableToDrag = true;
				}
			}
			break;
		case 6:
			onSecondaryPointerUp(paramMotionEvent);
			break;
		}
		Logger.verbose("zzh", "HScrollView onInterceptTouchEvent " + beingDragged);
		return this.beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		if (touchEnabled)
			dragController.onTouchRight(paramMotionEvent);
		else
			touchEnabled = true;
		// Down events touching a screen edge are ignored.
		if ((paramMotionEvent.getAction() == 0)
				&& (paramMotionEvent.getEdgeFlags() != 0)) {
			return false;
		}
		if ((this.adapter == null) || (this.adapter.getCount() == 0)) {
			return false;
		}
		if (this.velocityTracker == null) {
			this.velocityTracker = VelocityTracker.obtain();
		}
		this.velocityTracker.addMovement(paramMotionEvent);
		int i;
		switch (paramMotionEvent.getAction() & 0xFF) {
		default:
			break;
		case 0:
			completeScroll();
			this.lastMotionX = (this.initialX = paramMotionEvent.getX());
			this.activePointerId = MotionEventCompat.getPointerId(
					paramMotionEvent, 0);
			break;
		case 2:
			if (!this.beingDragged) {
				i = MotionEventCompat.findPointerIndex(paramMotionEvent,
						this.activePointerId);
				float f1 = MotionEventCompat.getX(paramMotionEvent, i);
				float f3 = Math.abs(f1 - this.lastMotionX);
				float f2 = MotionEventCompat.getY(paramMotionEvent, i);
				float f4 = Math.abs(f2 - this.lastMotionY);
				Logger.debug("bbb", "Moved x to " + f1 + "," + f2 + " diff=" + f3
						+ "," + f4);
				if ((f3 > this.touchSlop) && (f3 > f4)) {
					Logger.debug("bbb", "Starting drag!");
					this.beingDragged = true;
					this.lastMotionX = f1;
					setScrollState(1);
					setScrollingCache(true);
				}
			}
			if (this.beingDragged) {
				float x = MotionEventCompat.getX(
						paramMotionEvent,
						MotionEventCompat.findPointerIndex(paramMotionEvent,
								this.activePointerId));
				float deltaX = this.lastMotionX - x;
				this.lastMotionX = x;
				float scrollX = getScrollX() + deltaX;
				int width = getWidth();
				// Dragging is bounded to the neighbour pages: e.g. page 2 of 5 at width 480 allows
				// X 480..1440.
				float leftBound = Math.max(0, (this.currentPage - 1) * width);
				float rightBound = width
						* Math.min(this.currentPage + 1,
								this.adapter.getCount() - 1);
				if (scrollX < leftBound) {
					scrollX = leftBound;
				} else if (scrollX > rightBound) {
					scrollX = rightBound;
				}
				// Carries the fraction lost by the int cast into lastMotionX so it counts on the
				// next move.
				this.lastMotionX += scrollX - (int) scrollX;
				// Tells dragController the direction: true when the finger is not right of where
				// it went down.
				this.dragController.updateSwitchState(
						!(this.lastMotionX > this.initialX), false, false,
						(float) -1);

				Logger.debug("bbb", "deltaX=" + deltaX + "#getScrollX()="
						+ getScrollX() + "#scrollX=# " + scrollX
						+ "#leftBound=" + leftBound + "#rightBound="
						+ rightBound);
				scrollTo((int) scrollX, getScrollY());
				if (this.pageChangeListener != null) {
					Marker listener = this.pageChangeListener;
				}
			}
			break;
		case 1:
			if (this.beingDragged) {
				VelocityTracker localVelocityTracker = this.velocityTracker;
				localVelocityTracker.computeCurrentVelocity(1000,
						this.maxFlingVelocity);
				this.initialVelocity = ((int) VelocityTrackerCompat
						.getVelocity(localVelocityTracker, this.activePointerId));
				this.populatePending = true;
				// A release below fling speed that moved under a third of the width stays on this
				// page; otherwise it goes one page toward the drag. Example: width 480 needs 160
				// px.
				if ((Math.abs(this.initialVelocity) <= this.minFlingVelocity)
						&& (!(Math.abs(this.initialX - this.lastMotionX) >= getWidth() / 3))) {
					setCurrentItemInternal(this.currentPage);
					Logger.debug("bbb", " setCurrentItemInternal(mCurItem)");
				} else if (this.lastMotionX > this.initialX) {
					this.directionForward = false;
					setCurrentItemInternal(this.currentPage - 1);
					Logger.debug("bbb", " setCurrentItemInternal(mCurItem-1)");
				} else {
					this.directionForward = true;
					setCurrentItemInternal(this.currentPage + 1);
					Logger.debug("bbb", " setCurrentItemInternal(mCurItem+1)");
				}
				this.activePointerId = -1;
				resetTouch();
			}
			break;
		case 3:
			if (this.beingDragged) {
				setCurrentItemInternal(this.currentPage);
				this.activePointerId = -1;
				resetTouch();
			}
			break;
		// A new pointer takes over the drag from its own position.
		case 5:
			i = MotionEventCompat.getActionIndex(paramMotionEvent);
			this.lastMotionX = MotionEventCompat.getX(paramMotionEvent, i);
			this.activePointerId = MotionEventCompat.getPointerId(
					paramMotionEvent, i);
			break;
		case 6:
			onSecondaryPointerUp(paramMotionEvent);
			this.lastMotionX = MotionEventCompat.getX(paramMotionEvent,
					MotionEventCompat.findPointerIndex(paramMotionEvent,
							this.activePointerId));
		}
		return true;
	}

	/**
	 * If the tracked pointer lifted, hands off to pointer 0, or to 1 if 0 lifted, and clears
	 * velocity so the fling uses only the new pointer.
	 */
	private void onSecondaryPointerUp(MotionEvent paramMotionEvent) {
		int i = MotionEventCompat.getActionIndex(paramMotionEvent);
		if (MotionEventCompat.getPointerId(paramMotionEvent, i) != this.activePointerId) {
			return;
		}
		if (i == 0) {
			i = 1;
		} else {
			i = 0;
		}
		this.lastMotionX = MotionEventCompat.getX(paramMotionEvent, i);
		this.activePointerId = MotionEventCompat.getPointerId(
				paramMotionEvent, i);
		if (this.velocityTracker != null) {
			this.velocityTracker.clear();
		}
	}

	private void resetTouch() {
		this.beingDragged = false;
		this.unableToDrag = false;
		if (this.velocityTracker != null) {
			this.velocityTracker.recycle();
			this.velocityTracker = null;
		}
	}

	private void setScrollingCache(boolean paramBoolean) {
		if (this.scrollingCache != paramBoolean) {
			this.scrollingCache = paramBoolean;
		}
	}
}
