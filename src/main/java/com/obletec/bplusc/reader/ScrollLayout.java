/*
 * Two-pane horizontal slider. Child 0 is a fixed page of firstPageWidth pinned at the left. Child
 * 1 is a full-width page whose left edge, currentOffset, slides between minOffset 0 and maxOffset
 * firstPageWidth to cover or reveal child 0. Horizontal drags are intercepted, followed in
 * onTouchEvent, and settled on release by scrollToOffset into a Scroller animation. computeScroll
 * moves child 1 each frame and, when the scroll ends, sends any deferred page broadcast and tells
 * the OnPageChangeListener. Each page is named by an intent action string, one for the reader and
 * one for the chapter list.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.util.CMTrack;
import com.obletec.bplusc.util.Logger;

/**
 * The Class ScrollLayout.
 */
public final class ScrollLayout extends ViewGroup {

    /** The log. */
    private String logTag = "SrollLayout";

    /** The scroll duration. */
    public final int scrollDuration = 500;

    /** The touch state. */
    private int touchState = 0;

    /** The context. */
    private Context context;

    /** The first page width. */
    private int firstPageWidth;

    /** The scroller. */
    private Scroller scroller;

    /** The min offset. */
    private float minOffset;

    /** The max offset. */
    private float maxOffset;

    /** The current offset. */
    private float currentOffset;

    /** The last touch x. */
    private float lastTouchX;

    /** The last touch y. */
    private float lastTouchY;

    /** The touch slop. */
    private int touchSlop;

    /**
     * the velocity tracker.
     */
    private VelocityTracker velocityTracker;

    /**
     * the view configuration.
     */
    private ViewConfiguration viewConfig;

    /**
     * minimum fling velocity.
     */
    private int minFlingVelocity;

    /**
     * maximum fling velocity.
     */
    private int maxFlingVelocity;

    /** The scroll enabled. */
    private boolean scrollEnabled = false;

    /** The page listener. */
    private OnPageChangeListener pageListener;

    /** The current page tag. */
    private String currentPageTag;

    /**
     * Page tag whose broadcast or listener call waits for the running scroll to finish; it is set
     * only for BookReader and LocalBookReader contexts.
     */
    private String pendingPage = null;

    /**
     * False from a page switch in scrollToOffset until computeScroll handles the finished scroll.
     * It is also set true when a touch aborts a running scroll, so that aborted scroll sends
     * nothing.
     */
    private boolean broadcastPending = false;
    
    /**
     * Set when a drag ends and cleared on the next touch down or once a tracking event is sent,
     * which limits tracking to page switches that follow a drag.
     */
    private boolean tracked  = false;

    private final int minIndex = 0;

    private final int maxIndex = 2;

    /**
     * Instantiates a new scroll layout.
     *
     * @param context
     *            the context
     * @param fromWidth
     *            the from width
     */
    public ScrollLayout(Context context, int fromWidth) {
        super(context);
        this.context = context;
        this.firstPageWidth = fromWidth;
        init();
    }

    /**
     * Sets up the layout again.
     *
     * @param context
     *            the context
     * @param fromWidth
     *            the from width
     */
    public final void setup(Context context, int fromWidth) {
        this.context = context;
        this.firstPageWidth = fromWidth;
        init();
    }

    /**
     * Inits the.
     */
    private void init() {
        // A new Scroller is built each time, so setup abandons any running scroll while
        // currentOffset is kept.
        this.scroller = new Scroller(context);
        viewConfig = ViewConfiguration.get(context);
        this.minFlingVelocity = viewConfig.getScaledMinimumFlingVelocity();
        this.maxFlingVelocity = viewConfig.getScaledMaximumFlingVelocity();
        // API 8 and later use the paging touch slop, and earlier versions use the general touch
        // slop.
        if (android.os.Build.VERSION.SDK_INT >= 8) {
            this.touchSlop = viewConfig.getScaledPagingTouchSlop();
        } else {
            this.touchSlop = viewConfig.getScaledTouchSlop();
        }
        minOffset = (float) 0.0f;
        // maxOffset equals the first page's width, so child 1 slides exactly far enough to uncover
        // child 0.
        maxOffset = (float) firstPageWidth;
    }

    /**
     * scrollToMin.
     */
    public final void scrollToMin() {
        scrollToOffset((int) this.minOffset);
    }

    /**
     * scrollToMax.
     */
    public final void scrollToMax() {
        scrollToOffset((int) this.maxOffset);
    }

    /**
     * scroll to offset x.
     *
     * @param offset
     *            target offset
     */
    private void scrollToOffset(int offset) {
        // Any deferred page from an earlier scroll is dropped before a new one starts.
        pendingPage = null;
        int nowX = Math.round(currentOffset);
        // Starts from the rounded current offset; for example, at 120.6 heading to 300 it scrolls
        // 179 from 121 over 500 ms.
        scroller.startScroll(nowX, 0, offset - nowX, 0, scrollDuration);
        String tag;
        // Any target at or below 0 counts as the reader page and anything above it as the chapter
        // list.
        if (offset <= minOffset) {
            tag = "READER_PAGEcom.andreader.prein";
        } else {
            tag = "CHAPTER_LIST_PAGEcom.andreader.prein";
        }
        // A scroll that lands on the page already current sends nothing and leaves pendingPage
        // null.
        if (currentPageTag != null && tag.equalsIgnoreCase(currentPageTag)) {
            Logger.debug(logTag, "no need to send broadcast");
        } else {
            // Tracking needs the drag-ended flag, a BookReader context and tracking enabled, and
            // the event name depends on the direction of the switch.
            if(tracked && context instanceof BookReader && CMTrack.enabled){
                if("READER_PAGEcom.andreader.prein".equals(currentPageTag) && "CHAPTER_LIST_PAGEcom.andreader.prein".equals(tag)){
                    trackEvent("book_srollToList","");
                }else if("CHAPTER_LIST_PAGEcom.andreader.prein".equals(currentPageTag) && "READER_PAGEcom.andreader.prein".equals(tag)){
                    trackEvent("book_list_srollBack","");
                }else{
                    Logger.debug("srollLayout", "bookReader track else ");
                }
                tracked = false;
            }
            currentPageTag = tag;
            // BookReader and LocalBookReader contexts leave the notice to computeScroll, after the
            // slide ends; any other context gets the broadcast at once.
            if (context != null && (context instanceof BookReader || context instanceof LocalBookReader)) {
                pendingPage = currentPageTag;
            } else {

                context.sendBroadcast(new Intent(tag));
            }
            // Arms computeScroll to act once when this scroll finishes.
            broadcastPending = false;
            this.postInvalidate();
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.ViewGroup#onInterceptTouchEvent(android.view.MotionEvent)
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling off, only lastTouchX is recorded and the base class decides; the gesture
        // state below is left untouched.
        if (!scrollEnabled) {
            this.lastTouchX = ev.getX();
            return super.onInterceptTouchEvent(ev);
        } else {
            // 当存在气泡的的时候，让底层消费掉左右滑动事件
            if (ComicReader.getInstance() != null && ComicReader.getInstance().bubbleController.isShowing()) {
                return super.onTouchEvent(ev);
            }
        }
        int action = ev.getAction();
        // Once a gesture is judged horizontal, its later moves are taken from the children.
        if (action == MotionEvent.ACTION_MOVE && touchState == 1) {
            // 当按住views进行左右滑动，但是它不能左右滑的情况下 捕获左右滑
            return true;
        }

        // Once a gesture is judged vertical, the rest of it stays with the children.
        if (action == MotionEvent.ACTION_MOVE && touchState == 2) {
            // 当按住上下滑动时，不允许滑动
            return false;
        }

        float x = ev.getX();
        float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchState = 0;
                lastTouchX = x;
                lastTouchY = y;
                tracked = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Distances are measured from the down point, since lastTouchX is not updated
                // here. With a slop of 16, dx 20 and dy 5 give state 1, and dx 10 and dy 30 give
                // state 2.
                float xDiff = Math.abs(lastTouchX - x);
                float yDiff = Math.abs(lastTouchY - y);
                if (xDiff > touchSlop && xDiff > yDiff) {
                    touchState = 1;
                } else if (yDiff > touchSlop) {
                    touchState = 2;
                }
                // check page
                if (pageListener != null) {
                    pageListener.onPageChanged(touchState);
                }
                break;
            case MotionEvent.ACTION_UP:
                touchState = 0;
                break;
            default:
                break;
        }
        // Intercepting only when horizontal hands the rest of that gesture to onTouchEvent.
        return touchState == 1;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!scrollEnabled) {
            return super.onTouchEvent(event);
        } else {
            // 当存在气泡的的时候，让底层消费掉左右滑动事件
            if (ComicReader.getInstance() != null && ComicReader.getInstance().bubbleController.isShowing()) {
                ComicReader.getInstance().bubbleController.dismiss();
                return super.onTouchEvent(event);
            }
        }
        // One VelocityTracker lives for each gesture and is recycled on lift.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        float x = event.getX();

        int onlyOneWay = 0;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch during a running scroll stops it where it is, and setting
                // broadcastPending true keeps computeScroll from announcing that aborted scroll.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    broadcastPending = true;
                }
                lastTouchX = x;
                tracked = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = x - lastTouchX;
                lastTouchX = x;
                // x grows with rightward moves, so dragging right uncovers child 0.
                currentOffset += deltaX;
                // With minOffset 0 the middle branch never matches, so every move is clamped to
                // the range 0 to maxOffset and then applied.
                if (currentOffset < 0) {
                    currentOffset = 0;
                    onlyOneWay = 1;
                } else if (currentOffset < minOffset && currentOffset >= 0) {
                    currentOffset = minOffset;
                    onlyOneWay = 0;
                } else {
                    if (currentOffset > maxOffset) {
                        currentOffset = maxOffset;
                    }
                    onlyOneWay = 1;
                }

                if (onlyOneWay == 1) {
                    // A zero-distance scroll just parks the Scroller at the new offset, so
                    // computeScroll lays child 1 out there on the next frame.
                    scroller.startScroll(Math.round(currentOffset), 0, 0, 0);
                    postInvalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Velocity is in pixels per second, capped at the system's maximum fling speed.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocityX = (int) velocityTracker.getXVelocity();
                // Set before scrollToOffset so the switch this lift causes can be tracked.
                tracked= true;
                // A fling above the minimum speed is decided by direction: rightward opens the
                // first page and leftward closes it.
                if (Math.abs(velocityX) > minFlingVelocity) {
                    if (velocityX > 0) {
                        scrollToOffset((int) maxOffset);
                    } else {
                        scrollToOffset((int) minOffset);
                    }
                } else {
                    // A slow release snaps to the nearer end; with firstPageWidth 400, an offset
                    // of 250 opens the page and 150 closes it.
                    if (currentOffset > (maxOffset - minOffset) / 2) {
                        scrollToOffset((int) maxOffset);
                    } else {
                        scrollToOffset((int) minOffset);
                    }
                }
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                }
                velocityTracker = null;
                break;
            default:
                break;
        }
        return true;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#computeScroll()
     */
    @Override
    public final void computeScroll() {
        // While the Scroller runs, child 1 is laid out directly each frame, with no layout pass.
        if (scroller.computeScrollOffset()) {
            currentOffset = (float) scroller.getCurrX();
            View layoutV = getChildAt(1);
            int left = Math.round(currentOffset);
            int right = Math.round(currentOffset) > 0 ? left + layoutV.getMeasuredWidth() : layoutV.getMeasuredWidth();
            layoutV.layout(Math.round(currentOffset), 0, right, layoutV.getMeasuredHeight());
            postInvalidate();
        } else if (!broadcastPending) {
            broadcastPending = true;
            if (context != null
                    && (context instanceof BookReader || context instanceof LocalBookReader || context instanceof ComicReader)
                    && pendingPage != null) {
                // LocalBookReader gets no broadcast here, only the listener call.
                if (context instanceof BookReader || context instanceof ComicReader) {
                    context.sendBroadcast(new Intent(pendingPage));
                }
                if (pageListener != null) {
                    // 区分不同的ReaderMenu的来源
                    int touchStateForReader = pendingPage == "READER_PAGEcom.andreader.prein" ? 3 : 4;
                    pageListener.onPageChanged(touchStateForReader);
                }
                pendingPage = null;
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.ViewGroup#onMeasure(int, int)
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
        // Each child gets the full height exactly; child 0 gets the first page's width and child 1
        // the full width.
        int heightSpec = MeasureSpec.makeMeasureSpec(this.getMeasuredHeight(), MeasureSpec.EXACTLY);
        int widthSpec = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (i == 0) {
                widthSpec = MeasureSpec.makeMeasureSpec(firstPageWidth, MeasureSpec.EXACTLY);
            } else if (i == 1) {
                widthSpec = MeasureSpec.makeMeasureSpec(this.getMeasuredWidth(), MeasureSpec.EXACTLY);
            }
            // Any child after the second reuses the last width spec, which is child 1's.
            child.measure(widthSpec, heightSpec);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.ViewGroup#onLayout(boolean, int, int, int, int)
     */
    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Child 0 sits fixed at the left edge and child 1 starts at currentOffset, so only
            // child 1 ever moves; children after index 1 are not laid out.
            if (i == 0) {
                int left = 0;
                int top = 0;
                int right = left + child.getMeasuredWidth();
                int bottom = top + child.getMeasuredHeight();
                child.layout(left, top, right, bottom);
            } else if (i == 1) {
                int left = Math.round(currentOffset);
                int top = 0;
                int right = Math.round(currentOffset) > 0 ? left + child.getMeasuredWidth() : child.getMeasuredWidth();
                int bottom = top + child.getMeasuredHeight();
                child.layout(left, top, right, bottom);
            }
        }
    }

    /**
     * Sets the scroll enabled.
     *
     * @param enabled
     *            the enabled
     */
    public final void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    /**
     * Checks if is child shifted.
     *
     * @return true, if is child shifted
     */
    public final boolean isChildShifted() {
        // Reports a shift when child 1's on-screen x is anything but 0, so the result also depends
        // on where this layout itself sits on screen.
        int[] location = new int[2];
        getChildAt(1).getLocationOnScreen(location);
        if (location[0] != 0) {
            return true;
        }
        return false;
    }

    /**
     * Sets the page listener.
     *
     * @param listener
     *            the new page listener
     */
    public final void setPageListener(OnPageChangeListener listener) {
        this.pageListener = listener;
    }

    /**
     * Snap child to edge.
     */
    public final void snapChildToEdge() {
        int[] location = new int[2];
        View layoutCurrent = getChildAt(1);
        layoutCurrent.getLocationOnScreen(location);
        int width = layoutCurrent.getMeasuredWidth();
        // Snaps with no animation or broadcast: left of 0 goes to 0, right of 0 goes to child 1's
        // own width, and exactly 0 changes nothing.
        if (location[0] < 0) {
            currentOffset = 0;
            int left = 0;
            int top = 0;
            int right = left + width;
            int bottom = top + layoutCurrent.getMeasuredHeight();
            layoutCurrent.layout(left, top, right, bottom);
            postInvalidate();
        } else if (location[0] > 0) {
            currentOffset = width;
            int left = width;
            int top = 0;
            int right = left + width;
            int bottom = top + layoutCurrent.getMeasuredHeight();
            layoutCurrent.layout(left, top, right, bottom);
            postInvalidate();
        }
    }

    /**
     * Reset scroll.
     */
    public final void resetScroll() {
        View layoutCurrent = getChildAt(1);
        if (layoutCurrent != null) {
            // Repositions only when no scroll is running, but the page tag is cleared either way,
            // so the next scrollToOffset treats its target as a change.
            if (scroller == null || scroller.isFinished()) {
                int[] location = new int[2];
                layoutCurrent.getLocationOnScreen(location);
                int width = layoutCurrent.getMeasuredWidth();
                currentOffset = 0;
                int left = 0;
                int top = 0;
                int right = left + width;
                int bottom = top + layoutCurrent.getMeasuredHeight();
                layoutCurrent.layout(left, top, right, bottom);
                postInvalidate();
            }
        }

        currentPageTag = null;
    }

    /**
     * mark as reader page flag.
     */

    public final void markReaderPage() {
        // Makes a later scroll to the reader page count as no change, so it sends nothing.
        currentPageTag = "READER_PAGEcom.andreader.prein";
    }

    private void trackEvent(String channel,String key ) {
        // Add statistical data
        CMTrack.getInstance();
        CMTrack.trackEvent(context, channel, key);
    }

    public final void release() {
        // After release the scroller, context and children are gone, so setup and new children are
        // needed before the layout can scroll again.
        if (scroller != null) {
            scroller.abortAnimation();
            scroller = null;
        }
        velocityTracker = null;
        viewConfig = null;
        currentPageTag = null;
        pageListener = null;
        pendingPage = null;
        removeAllViews();
        setBackgroundDrawable(null);
        logTag = null;
        context = null;
    }

    /**
     * Checks if broadcast pending
     *
     */
    public final boolean isBroadcastPending() {
        // False while a page switch started by scrollToOffset has not yet been handled at the end
        // of its scroll.
        return broadcastPending;
    }
}
