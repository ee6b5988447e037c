/*
 * Horizontal pager that lays pages side by side, page p at p times the view width, and shows one
 * by setting the horizontal scroll. populate keeps an ordered entry list for the current page and
 * its neighbours, and onLayout places each child at the page of the entry the adapter matches it
 * to. Touches go to dragController first; a horizontal move past the touch slop starts a drag
 * limited to one page either side. On release, fling speed or distance picks the page, the
 * Scroller animates to it through computeScroll, and completeScroll finishes and repopulates.
 */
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

public class CMHScrollViews extends ViewGroup {

	/**
	 * Overwritten by each constructor call, so it holds the latest instance created.
	 */
	private static CMHScrollViews instance;

	/**
	 * Page source; when null or empty, populate does nothing, touch handling returns false and
	 * setCurrentItemInternal stops early.
	 */
	private DataSource adapter;

	private Marker pageChangeListener;

	/**
	 * Page shown; its scroll position is this index times the width.
	 */
	private int currentPage;

	/**
	 * Exact specs from the last onMeasure, reused by addView for children added while populate
	 * runs in a layout pass.
	 */
	private int childWidthSpec;
	private int childHeightSpec;
	private boolean inLayoutPass;

	private int initialVelocity;
	/**
	 * Set when a Scroller animation starts; completeScroll then aborts it and snaps to its end.
	 */
	private boolean scrolling;
	private boolean populatePending;
	private boolean scrollingCache;

	private boolean directionForward = true;

	/**
	 * ItemInfo entries in ascending page order (count field), covering the current page, its
	 * neighbours and any entry marked ready.
	 */
	private final ArrayList items = new ArrayList();

	private int restoredPosition = -1;
	private Parcelable savedState = null;
	private ClassLoader classLoader = null;

	/**
	 * Horizontal travel in pixels a pointer must exceed before a drag starts.
	 */
	private int touchSlop;
	private int minFlingVelocity;
	private int maxFlingVelocity;
	/**
	 * X at ACTION_DOWN; on release its distance from lastMotionX picks the direction and whether
	 * the page changes.
	 */
	private float initialX;
	private float lastMotionX;
	private float lastMotionY;

	/**
	 * Receives each intercepted and touch event unless skipped, and drag-direction updates while
	 * dragging.
	 */
	private CMPageSwitchLayout dragController;
	private int activePointerId = -1;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private boolean appendingNewPage = false;
	private boolean beingDragged;
	/**
	 * Set when vertical travel passes the slop first; the rest of that gesture is then not
	 * intercepted.
	 */
	private boolean unableToDrag;
	boolean needsLayout = false;
	/**
	 * 0 idle, 1 dragging, 2 animating to a page.
	 */
	private int scrollState = 0;
	/**
	 * One-shot flags: false skips forwarding one event to dragController, after which the handler
	 * sets them back to true.
	 */
	private boolean interceptEnabled = true;
	private boolean touchEnabled = true;
	/**
	 * When true, populate is skipped and onLayout places children by child index instead of by
	 * page.
	 */
	private boolean linearLayout = false;

	public final void skipNextIntercept() {
		this.interceptEnabled = false;
	}

	public final void skipNextTouch() {
		this.touchEnabled = false;
	}

	private void setScrollState(final int state) {
		if (scrollState != state) {
			scrollState = state;
			if (pageChangeListener != null) {
				Marker listener = pageChangeListener;
			}
		}
	}

	private void setCurrentItemInternal(int targetPage) // 切換滑動
	{
		if ((this.adapter == null) || (this.adapter.getCount() <= 0)) {
			setScrollingCache(false);
			return;
		}
		// Clamps the target to [0, count - 1]; with 5 pages, 7 becomes 4 and -1 becomes 0.
		int j = targetPage;
		if (j < 0) {
			j = 0;
		} else if (j >= this.adapter.getCount()) {
			j = this.adapter.getCount() - 1;
		}
		// On a jump of more than one page every entry is marked ready, so populate keeps old pages
		// during the animation until completeScroll clears the marks.
		if ((j > this.currentPage + 1) || (j < this.currentPage - 1)) {
			for (int i = 0; i < this.items.size(); i++) {
				((ItemInfo) this.items.get(i)).ready = true;
			}
		}
		boolean changed = this.currentPage != j;
		this.currentPage = j;
		populate();
		// With width 480, page 2 targets 960, so from scrollX 480 the Scroller moves 480 pixels
		// over 1000 ms.
		int index = getWidth() * j;
		if (getChildCount() == 0) {
			setScrollingCache(false);
		} else {
			int scrollX = getScrollX();
			int scrollY = getScrollY();
			int offsetScrollX = index - scrollX;
			int offsetScrollY = 0 - scrollY;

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
	 * Inserts at position insertIndex, or appends when it is negative.
	 */
	private void addNewItem(int page, int insertIndex) {
		// count holds the page number; the payload comes from adapter.getItem(), which takes no
		// page argument.
		ItemInfo item = new ItemInfo();
		item.count = page;

		Logger.verbose("bbb", "instantiateItem: " + page + " @ "
				+ directionForward);

		item.payload = adapter.getItem();
		if (insertIndex < 0) {
			this.items.add(item);
		} else {
			this.items.add(insertIndex, item);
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
			// Nothing is done until the view has a window token; onAttachedToWindow calls populate
			// again then.
			if (getWindowToken() != null) {

				// The range is the current page and one neighbour each side, clipped to the
				// adapter: page 0 of 3 gives 0..1, page 2 of 3 gives 1..2.
				int startPos = (currentPage > 0) ? (currentPage - 1)
						: currentPage;
				int endPos = adapter.getCount();
				endPos = (currentPage < endPos - 1) ? (currentPage + 1)
						: (endPos - 1);
				Logger.debug("bbb", "populating: startPos=" + startPos + " endPos="
						+ endPos);
				int prevPos = -1;
				// Drops entries outside the range unless ready and inserts missing pages before
				// the next kept entry, advancing j so it still points at that entry; entries [1,
				// 3] on page 2 of 5 become [1, 2, 3].
				for (int j = 0; j < items.size(); j++) {
					ItemInfo item = (ItemInfo) items.get(j);
					if (item.count == currentPage) {
						Object payload = item.payload;
					}
					if (((item.count >= startPos) && (item.count <= endPos))
							|| (item.ready)) {
						if ((prevPos < endPos)
								&& (item.count > startPos)) {
							prevPos++;
							if (prevPos < startPos) {
								prevPos = startPos;
							}
							while ((prevPos <= endPos)
									&& (prevPos < item.count)) {
								Logger.verbose("bbb", "inserting: " + prevPos + " @ "
										+ j);
								addNewItem(prevPos, j);
								prevPos++;
								j++;
							}
						}
					} else {
						Logger.verbose("bbb", "removing: " + item.count
								+ " @ " + j);
						// Decrementing j keeps the next entry from being skipped after the
						// removal.
						this.items.remove(j);
						j--;
						Object payload = item.payload;
					}

					prevPos = item.count;
				}
				// Appends pages after the last entry up to endPos, starting no lower than
				// startPos; entries [0, 1] moving to page 2 of 5 drop 0, keep 1 and append 2 and
				// 3.
				int nCount = -1;
				if (items.size() > 0) {
					nCount = ((ItemInfo) items.get(items.size() - 1)).count;
				}
				boolean resetPage = false;
				if (nCount == -1)
					resetPage = true;
				if (nCount < endPos) {
					nCount = (nCount + 1 > startPos) ? (nCount + 1) : startPos;
					for (int page = nCount; page <= endPos; page++) {
						Logger.verbose("bbb", "appending: " + page);
						this.appendingNewPage = resetPage;
						addNewItem(page, -1);
						if ((resetPage) && (page == currentPage)) {
							Object payload = ((ItemInfo) items.get(items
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
	public void addView(View child, int index,
			ViewGroup.LayoutParams params) {
		// During a layout pass the child is added without requesting another layout and is
		// measured at once with the stored child specs.
		if (inLayoutPass) {
			addViewInLayout(child, index, params);
			child.measure(childWidthSpec, childHeightSpec);
		} else {
			super.addView(child, index, params);
		}
	}

	/**
	 * Returns the first entry whose payload the adapter reports as belonging to view, or null, in
	 * which case onLayout leaves that child unpositioned.
	 */
	private ItemInfo findCurrentPage(View view) {
		ItemInfo found = null;
		for (int i = 0; i < this.items.size(); i++) {
			ItemInfo child = (ItemInfo) this.items.get(i);
			Object payload = child.payload;
			if (adapter.hasItem(view, payload)) {
				found = child;
				break;
			}
		}
		return found;
	}

	/**
	 * Populates now that the window token populate needs exists.
	 */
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
	 * MeasureSpec.EXACTLY.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize(0, spec) takes the spec's size, or 0 when UNSPECIFIED; with width 480 and
		// 10 padding each side the child width spec is exactly 460.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		this.childWidthSpec = View.MeasureSpec.makeMeasureSpec(
				getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
				View.MeasureSpec.EXACTLY);
		this.childHeightSpec = View.MeasureSpec.makeMeasureSpec(
				getMeasuredHeight() - getPaddingTop() - getPaddingBottom(),
				View.MeasureSpec.EXACTLY);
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
	 * Keeps the current page aligned after a resize: on page 2, a width change from 480 to 800
	 * ends any animation and moves scrollX from 960 to 1600.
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
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		int width = r - l;
		Logger.info("zzz", "#onLayout in ----" + "changed== " + changed
				+ " l# " + l + " t# " + t + " r# " + r + " b# " + b + " #width= " + width);
		if (linearLayout) {
			for (int j = 0; j < childCount; j++) {
				View child = getChildAt(j);
				if (child.getVisibility() != View.GONE) {
					int offsetLeft = j * width + getPaddingLeft();
					int paddingTop = getPaddingTop();
					Logger.info("zzz", "Positioning #" + j + "  l# " + offsetLeft
							+ " t# " + paddingTop + " r# " + offsetLeft
							+ child.getMeasuredWidth() + " b# "
							+ (paddingTop + child.getMeasuredHeight()));
					child
							.layout(offsetLeft, paddingTop, offsetLeft
									+ child.getMeasuredWidth(), paddingTop
									+ child.getMeasuredHeight());
				}
			}
		} else {
			// Each child goes at its entry's page times the width plus left padding, so page 2 at
			// width 480 with no padding starts at 960.
			this.inLayoutPass = true;
			populate();
			this.inLayoutPass = false;
			for (int j = 0; j < childCount; j++) {
				View child = getChildAt(j);
				if (child.getVisibility() != View.GONE) {
					ItemInfo currentPage = findCurrentPage(child);
					if (currentPage != null) {
						int offsetLeft = currentPage.count * width
								+ getPaddingLeft();
						int paddingTop = getPaddingTop();
						Logger.debug("bbb", "Positioning #" + j + " " + child
								+ " f=" + currentPage.payload + ":"
								+ offsetLeft + "," + paddingTop + " "
								+ child.getMeasuredWidth() + "x"
								+ child.getMeasuredHeight());
						child.layout(offsetLeft, paddingTop, offsetLeft
								+ child.getMeasuredWidth(), paddingTop
								+ child.getMeasuredHeight());

					}
				}
			}
		}

	}

	/**
	 * Called by the framework while drawing; each call applies the Scroller's position and
	 * invalidates for another frame until the animation ends.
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
	 * A started animation is aborted, which moves the Scroller to its end, and the view jumps
	 * there and goes idle. Then ready marks are cleared and populate drops pages kept only by
	 * them.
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
				ItemInfo item = (ItemInfo) this.items.get(i);
				if (item.ready) {
					needPopulated = true;
					item.ready = false;
				}
			}
			if (needPopulated) {
				populate();
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// The event goes to dragController first, unless skipNextIntercept suppressed this one.
		if (interceptEnabled)
			dragController.onInterceptRight(event);
		else
			interceptEnabled = true;
		Logger.debug("bbb", "onInterceptTouchEvent!");
		// Masking with ACTION_MASK drops the pointer index bits, leaving the action.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if ((action == MotionEvent.ACTION_CANCEL) || (action == MotionEvent.ACTION_UP)) {
			Logger.debug("bbb", "Intercept done!");
			this.beingDragged = false;
			this.unableToDrag = false;
			this.activePointerId = -1;
			return false;
		}
		// Once a gesture is classified, later events return at once: true to keep intercepting a
		// drag, false after a vertical move.
		if (action != MotionEvent.ACTION_DOWN) {
			if (this.beingDragged) {
				Logger.debug("bbb", "Intercept returning true!");
				return true;
			}
			if (this.unableToDrag) {
				Logger.debug("bbb", "Intercept returning false!");
				return false;
			}
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			this.lastMotionX = (this.initialX = event.getX());
			this.lastMotionY = event.getY();
			this.activePointerId = MotionEventCompat.getPointerId(
					event, 0);
			// A touch during an animation catches the page and counts as a drag at once; otherwise
			// any pending scroll is finished.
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
		case MotionEvent.ACTION_MOVE:
			int pointerId = this.activePointerId;
			// On API level 4 and below the move is examined even without a tracked pointer.
			if ((pointerId != -1) || (Build.VERSION.SDK_INT <= 4)) {
				int pointerIndex = MotionEventCompat.findPointerIndex(
						event, pointerId);
				float x = MotionEventCompat.getX(event,
						pointerIndex);
				float xDiff = Math.abs(x - this.lastMotionX);
				float y = MotionEventCompat.getY(event,
						pointerIndex);
				float yDiff = Math.abs(y - this.lastMotionY);
				Logger.debug("bbb", "Moved x to " + x + "," + y + " diff=" + xDiff
						+ "," + yDiff);
				// With slop 16, dx 20 and dy 5 starts a drag, while dx 10 and dy 20 marks the
				// gesture as not draggable.
				if ((xDiff > this.touchSlop) && (xDiff > yDiff)) {
					Logger.debug("bbb", "Starting drag!");
					this.beingDragged = true;
					setScrollState(1);
					this.lastMotionX = x;
					setScrollingCache(true);
				} else if (yDiff > this.touchSlop) {
					Logger.debug("bbb", "Starting unable to drag!");
					this.unableToDrag = true;
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			onSecondaryPointerUp(event);
			break;
		}
		Logger.verbose("zzh", "HScrollView onInterceptTouchEvent " + beingDragged);
		return this.beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (touchEnabled)
			dragController.onTouchRight(event);
		else
			touchEnabled = true;
		if ((event.getAction() == MotionEvent.ACTION_DOWN)
				&& (event.getEdgeFlags() != 0)) {
			return false;
		}
		if ((this.adapter == null) || (this.adapter.getCount() == 0)) {
			return false;
		}
		if (this.velocityTracker == null) {
			this.velocityTracker = VelocityTracker.obtain();
		}
		this.velocityTracker.addMovement(event);
		int pointerIndex;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		default:
			break;
		case MotionEvent.ACTION_DOWN:
			completeScroll();
			this.lastMotionX = (this.initialX = event.getX());
			this.activePointerId = MotionEventCompat.getPointerId(
					event, 0);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!this.beingDragged) {
				pointerIndex = MotionEventCompat.findPointerIndex(event,
						this.activePointerId);
				float moveX = MotionEventCompat.getX(event, pointerIndex);
				float xDiff = Math.abs(moveX - this.lastMotionX);
				float moveY = MotionEventCompat.getY(event, pointerIndex);
				float yDiff = Math.abs(moveY - this.lastMotionY);
				Logger.debug("bbb", "Moved x to " + moveX + "," + moveY + " diff=" + xDiff
						+ "," + yDiff);
				if ((xDiff > this.touchSlop) && (xDiff > yDiff)) {
					Logger.debug("bbb", "Starting drag!");
					this.beingDragged = true;
					this.lastMotionX = moveX;
					setScrollState(1);
					setScrollingCache(true);
				}
			}
			if (this.beingDragged) {
				float x = MotionEventCompat.getX(
						event,
						MotionEventCompat.findPointerIndex(event,
								this.activePointerId));
				// deltaX is positive when the finger moves left, which scrolls toward the next
				// page.
				float deltaX = this.lastMotionX - x;
				this.lastMotionX = x;
				float scrollX = getScrollX() + deltaX;
				int width = getWidth();
				// Scrolling stays within one page either side: page 2 of 5 at width 480 allows
				// 480..1440, page 0 allows 0..480.
				float leftBound = Math.max(0, (this.currentPage - 1) * width);
				float rightBound = width
						* Math.min(this.currentPage + 1,
								this.adapter.getCount() - 1);
				if (scrollX < leftBound) {
					scrollX = leftBound;
				} else if (scrollX > rightBound) {
					scrollX = rightBound;
				}
				// The fraction dropped by the int cast is carried into lastMotionX; scrollX 500.6
				// scrolls to 500 and adds 0.6.
				this.lastMotionX += scrollX - (int) scrollX;
				// The first argument is true while the finger is not right of where it went down.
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
		case MotionEvent.ACTION_UP:
			if (this.beingDragged) {
				VelocityTracker tracker = this.velocityTracker;
				tracker.computeCurrentVelocity(1000,
						this.maxFlingVelocity);
				this.initialVelocity = ((int) VelocityTrackerCompat
						.getVelocity(tracker, this.activePointerId));
				this.populatePending = true;
				// A slow release under a third of the width stays: at width 480, 150 pixels
				// returns, 160 moves. Moving right goes back a page, left forward, clamped at the
				// ends.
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
		case MotionEvent.ACTION_CANCEL:
			if (this.beingDragged) {
				setCurrentItemInternal(this.currentPage);
				this.activePointerId = -1;
				resetTouch();
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			pointerIndex = MotionEventCompat.getActionIndex(event);
			this.lastMotionX = MotionEventCompat.getX(event, pointerIndex);
			this.activePointerId = MotionEventCompat.getPointerId(
					event, pointerIndex);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			onSecondaryPointerUp(event);
			this.lastMotionX = MotionEventCompat.getX(event,
					MotionEventCompat.findPointerIndex(event,
							this.activePointerId));
		}
		return true;
	}

	/**
	 * If the lifted pointer is the active one, tracking moves to the other of the first two
	 * pointers and velocity restarts.
	 */
	private void onSecondaryPointerUp(MotionEvent event) {
		int pointerIndex = MotionEventCompat.getActionIndex(event);
		if (MotionEventCompat.getPointerId(event, pointerIndex) != this.activePointerId) {
			return;
		}
		if (pointerIndex == 0) {
			pointerIndex = 1;
		} else {
			pointerIndex = 0;
		}
		this.lastMotionX = MotionEventCompat.getX(event, pointerIndex);
		this.activePointerId = MotionEventCompat.getPointerId(
				event, pointerIndex);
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

	private void setScrollingCache(boolean enabled) {
		if (this.scrollingCache != enabled) {
			this.scrollingCache = enabled;
		}
	}
}
