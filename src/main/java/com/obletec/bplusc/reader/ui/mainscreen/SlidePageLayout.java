/*
 * Two-page sliding container: child 0 sits underneath at full screen width, and child 1 is laid
 * out with its left edge at currentOffset. That offset runs from 0, where child 1 covers the
 * screen (page 1), to the screen width, where child 1 is pushed off to the right (page 0). Edge
 * drags are claimed in onInterceptTouchEvent, followed in onTouchEvent and released into
 * animateTo, which starts the Scroller and posts the target page to the handler. computeScroll
 * then moves, scales and fades the children each frame. Once the Scroller stops, it applies the
 * pending layout mode, fixes child visibility and clears the page tag so the next edge drag can be
 * claimed.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.taltato.prein.R;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.ContextUtil;
import com.obletec.bplusc.util.StatisticsHelper;

public final class SlidePageLayout extends ViewGroup
{
    /**
     * Static, so shared by every instance: selects how computeScroll places child 1 (1 moves it, 3
     * also insets its top, 2 leaves it where it is, any other value moves and scales it).
     */
    public static int    layoutMode                       = 1;
    /**
     * Copied into layoutMode only when a scroll settles, so a mode change never takes effect in
     * the middle of an animation.
     */
    public static int    pendingLayoutMode                = 1;
    /**
     * Points at the most recently constructed layout.
     */
    public static SlidePageLayout     instance            = null;
    private String                logTag                  = "SlideLayout";
    private Context               context                 = null;
    private SlideListener         listener                = null;
    private Handler               handler                 = null;

    // The minimum velocity for detecting fling
    private int                   minFlingVelocity        = 0;

    // The maximum velocity
    private int                   maxFlingVelocity        = 0;

    // The minimum distance for detecting a drag
    private int                   touchSlop               = 0;

    // The number of pages
    private final int             pageCount               = 2;
    private int                   screenWidth             = 0;
    /**
     * X of child 1's left edge; clamped to 0..maxOffset while dragging and taken from the Scroller
     * while animating.
     */
    private float                 currentOffset           = 0.0f;
    private float                 minOffset               = 0.0f;
    private float                 maxOffset               = 0.0f;

    private VelocityTracker       velocityTracker         = null;
    private Scroller              scroller                = null;
    /**
     * 1 while this layout owns a horizontal drag, 0 otherwise.
     */
    private int                   touchState              = 0;
    private float                 downX                   = 0;
    private float                 downY                   = 0;
    /**
     * False from animateTo until computeScroll sees the Scroller stop, and set true when a touch
     * aborts an animation; onInterceptTouchEvent only claims a drag while it is true.
     */
    private boolean               settled                 = false;
    /**
     * One fourteenth of the screen width; a 720 px screen gives a 51 px edge strip.
     */
    private int                   edgeWidth               = 0;
    /**
     * Start of the right-hand edge strip, screenWidth minus edgeWidth (669 on a 720 px screen).
     */
    private int                   twoThirdsWidth          = 0;
    private int                   halfWidth               = 0;
    private int                   quarterWidth            = 0;
    private int                   threeQuarterWidth       = 0;
    /**
     * Set on ACTION_DOWN when the touch starts in the edge strip that fits the current page; only
     * then can a later move claim the gesture.
     */
    private boolean               interceptingSwipe       = false;
    /**
     * Strip that started the last claimed drag: 0 is the right strip on page 0, 1 is the left
     * strip on page 1, and -1 holds until the first claim; ACTION_DOWN does not reset it.
     */
    private int                   edgeSide                = -1;
    private ViewConfiguration     viewConfig              = null;
    /**
     * Child 1's scale, from 1 at offset 0 down to 0.8 at full width, recomputed every animation
     * frame.
     */
    private float                 scaleFactor             = 1.0f;
    /**
     * True after a scroll settles or after hideFirstChild; the next scroll start makes both
     * children visible again and clears it.
     */
    private boolean               firstChildHidden        = false;

    /**
     * Non-null from an animateTo call until computeScroll settles; while set, ACTION_DOWN makes no
     * edge claim.
     */
    private String                pageTag                 = null;
    /**
     * Tag of the page the last animateTo headed for; unlike pageTag it is kept after settling.
     */
    private String                currentPageTag          = null;

    public SlidePageLayout(Context context, Handler mainHandler)
    {
        super(context);
        this.context = context;
        this.handler = mainHandler;

        instance = SlidePageLayout.this;

        // The context must be an Activity, because the screen width is read from its window
        // manager; maxOffset and both edge strips derive from this width.
        DisplayMetrics dMetrics = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay()
                .getMetrics(dMetrics);
        this.screenWidth = dMetrics.widthPixels;

        this.scroller = new Scroller(this.context);
        this.viewConfig = ViewConfiguration.get(this.context);
        this.minFlingVelocity = this.viewConfig.getScaledMinimumFlingVelocity();
        this.maxFlingVelocity = this.viewConfig.getScaledMaximumFlingVelocity();

        if (android.os.Build.VERSION.SDK_INT >= 8)
        {
            this.touchSlop = this.viewConfig.getScaledPagingTouchSlop();
        }
        else
        {
            this.touchSlop = this.viewConfig.getScaledTouchSlop();
        }

        this.minOffset = 0f;
        this.maxOffset = this.screenWidth;
        // Starts on page 0, with child 1 pushed a full screen width to the right.
        this.currentOffset = this.maxOffset;

        this.edgeWidth = this.screenWidth / 14;
        this.twoThirdsWidth = this.screenWidth - this.edgeWidth;
        this.halfWidth = this.screenWidth >> 1;
        this.quarterWidth = this.screenWidth >> 2;
        this.threeQuarterWidth = this.quarterWidth * 3;
        // A failed decode, out-of-memory included, is only printed and leaves the layout without a
        // background.
        try
        {
            Bitmap bgBitmap = BitmapUtil
                    .decodeResourceCompressed(
                            R.drawable.sliding_view_background,
                            1);
            if (android.os.Build.VERSION.SDK_INT >= 16)
            {
                setBackground(new BitmapDrawable(getResources(), bgBitmap));
            }
            else
            {
                setBackgroundDrawable(new BitmapDrawable(getResources(),
                        bgBitmap));
            }
        }
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Animates from the rounded current offset to toValue over duration ms, tags the target page
     * and reports it to the handler: minOffset or below is page 1, anything else page 0.
     */
    private void animateTo(int toValue, int duration)
    {
    	pageTag = null;

        int iCurrent = Math.round(currentOffset);
        int iChange = toValue - iCurrent;

        // A settled layout may have child 0 set GONE; both children must be visible before they
        // move.
        if (firstChildHidden)
        {
            // Prepare to scroll, remove "gone"
            View leftView = getChildAt(0);
            View rightView = getChildAt(1);
            leftView.setVisibility(View.VISIBLE);
            rightView.setVisibility(View.VISIBLE);
            firstChildHidden = false;
        }

        scroller.startScroll(iCurrent, 0, iChange, 0, duration);

        // Set Tag
        if (toValue <= minOffset)
        {
            currentPageTag = "READER_PAGEcom.andreader.prein";
        }
        else
        {
            currentPageTag = "CHAPTER_LIST_PAGEcom.andreader.prein";
        }

        pageTag = currentPageTag;
        // Cleared so that computeScroll runs its settle step once, when this Scroller run stops;
        // postInvalidate below drives the next computeScroll.
        settled = false;
        postInvalidate();

        // sendPageMessage
        if (toValue <= minOffset)
        {
        	sendPageMessage(1);
        }
        else
        {
            // Off the store (the shelf button or a swipe): it asks for the sign-in state again when it comes back.
            if (LocalMainActivity.getInstance() != null && LocalMainActivity.getInstance().getBookStoreView() != null)
            {
                LocalMainActivity.getInstance().getBookStoreView().onSlideOut();
            }
            sendPageMessage(0);
        }
    }

    /**
     * Returns true only once a drag that began in an edge strip has moved across more than
     * touchSlop and more than it moved vertically; while sliding is disabled it never intercepts.
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event)
    {
        boolean needsIntercept = false;

        if (!AppPreferences.isSlideDisabled())
        {
            int action = event.getAction();

            if (action == MotionEvent.ACTION_MOVE)
            {
                // A claimed drag keeps being taken from the children for the rest of the gesture.
                if (this.touchState == 1)
                {
                    return true;
                }
                if (this.touchState == 2)
                {
                    return needsIntercept;
                }
            }

            float x = event.getX();
            float y = event.getY();

            switch (action)
            {
                case MotionEvent.ACTION_DOWN:
                    this.touchState = 0;
                    this.interceptingSwipe = false;
                    this.downX = x;
                    this.downY = y;

                    // No edge claim is made while an animateTo run is pending or the Scroller is
                    // still moving.
                    if (this.pageTag == null && !this.scroller.computeScrollOffset())
                    {
                    	int pageIndex = getPageIndex();
                        if (pageIndex == 0)
                        {
                            com.neusoft.track.g.TrackLog.log(this.logTag, "SlideLayout onInterceptTouchEvent x = "	+ x
                                    + ",pageIndex = " + pageIndex + ",mScreenWidth2D3 = "
                                    + this.twoThirdsWidth);
                            // On page 0, only a touch in the right strip can pull child 1 back in;
                            // on a 720 px screen x 700 qualifies and x 600 does not.
                            if (x > this.twoThirdsWidth)
                            {
                                this.interceptingSwipe = true;
                                this.edgeSide = 0;
                            }
                            else
                            {
                                this.interceptingSwipe = false;
                            }
                        }
                        else if (pageIndex == 1)
                        {
                            // On page 1, only a touch at x up to edgeWidth can push child 1 back
                            // out.
                            if (x > this.edgeWidth)
                            {
                                this.interceptingSwipe = false;
                            }
                            else
                            {
                                this.interceptingSwipe = true;
                                this.edgeSide = 1;
                            }
                        }
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (this.interceptingSwipe && this.settled)
                    {
                        float xOffset = Math.abs(this.downX - x);
                        float yOffset = Math.abs(this.downY - y);

                        // With a slop of 16, moving 30 across and 10 down claims the gesture, but
                        // 30 across and 40 down does not. The down point is reset so that
                        // onTouchEvent measures later moves from here.
                        if (xOffset > this.touchSlop && xOffset > yOffset)
                        {
                            this.touchState = 1;
                            this.downX = x;
                            this.downY = y;
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    this.touchState = 0;
                    break;
                }

            if (touchState == 1)
            {
                needsIntercept = true;
            }
        }
        return needsIntercept;
    }

    /**
     * Follows a drag by adding each move's dx to currentOffset. On release it picks the end page
     * from the fling velocity or, for a slow release, from how far the drag got. Every event is
     * consumed.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event)
    {
        // The tracker lives from the first event of a gesture until ACTION_UP recycles it.
        if (this.velocityTracker == null)
        {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(event);

        float x = event.getX();
        int action = event.getAction();

        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                // Touching during an animation freezes it where it is and counts as settled.
                if (!this.scroller.isFinished())
                {
                    this.scroller.abortAnimation();
                    this.settled = true;
                }
                this.downX = x;
                break;

            case MotionEvent.ACTION_MOVE:
                float xOffset = x - this.downX;
                this.downX = x;
                this.currentOffset = this.currentOffset + xOffset;
                boolean needsRedraw;
                if (this.currentOffset < 0.0f)
                {
                    this.currentOffset = 0f;
                    needsRedraw = true;
                }
                else if (this.currentOffset < this.minOffset
                        && this.currentOffset >= 0.0f)
                {
                    this.currentOffset = this.minOffset;
                    needsRedraw = false;
                }
                else
                {
                    if (this.currentOffset > this.maxOffset)
                    {
                        this.currentOffset = this.maxOffset;

                    }
                    needsRedraw = true;
                }

                if (needsRedraw)
                {
                    this.touchState = 1;
                }

                if (this.touchState == 1 && this.firstChildHidden)
                {
                    // Prepare to scroll, remove "gone"
                    View leftView = getChildAt(0);
                    View rightView = getChildAt(1);
                    leftView.setVisibility(View.VISIBLE);
                    rightView.setVisibility(View.VISIBLE);
                    this.firstChildHidden = false;
                }

                if (needsRedraw)
                {
                    // A zero-distance scroll at the new offset makes the next computeScroll lay
                    // out and rescale the children at this position.
                    this.scroller.startScroll(Math.round(this.currentOffset), 0,
                            0, 0);
                    this.postInvalidate();
                }
                break;

            case MotionEvent.ACTION_UP:
                // Velocity in pixels per second, capped at maxFlingVelocity.
                this.velocityTracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
                int xVelocity = (int) this.velocityTracker.getXVelocity();
                
                // A fling decides by direction alone: rightward ends on page 0 (maxOffset),
                // leftward on page 1.
                if (Math.abs(xVelocity) > this.minFlingVelocity)
                {
                    if (xVelocity > 0)
                    {
                        animateTo((int) this.maxOffset, 500);
                    }
                    else
                    {
                        animateTo((int) this.minOffset, 500);
                    }
                }
                else if (this.edgeSide == 0
                        && this.currentOffset > (this.maxOffset - this.minOffset)
                                * 3.0 / 4.0
                        || this.edgeSide == 1
                        && this.currentOffset > (this.maxOffset - this.minOffset)
                                / 4.0F)
                {
                    // Slow release: a drag from the right strip returns to page 0 only if the
                    // offset is still above three quarters of the width, while one from the left
                    // strip only has to pass a quarter. On 720 px, edgeSide 0 released at 500 goes
                    // to page 1, and edgeSide 1 released at 200 goes to page 0. With edgeSide -1
                    // the release always goes to page 1.
                    animateTo((int) this.maxOffset, 500);
                }
                else
                {
                    animateTo((int) this.minOffset, 500);
                }
                if (this.velocityTracker != null)
                {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                break;
        }
        return true;
    }

    /**
     * While the Scroller runs, each call places child 1 at the current offset, shrinks and fades
     * child 0 by how far child 1 has moved aside, and posts another invalidate. When it stops, the
     * settle step runs once.
     */
    @Override
    public final void computeScroll()
    {
        if (this.scroller.computeScrollOffset())
        {
            this.currentOffset = this.scroller.getCurrX();

            View leftChild = getChildAt(0);
            View rightChild = getChildAt(1);

            int maxLeft = Math.round(this.currentOffset);
            int maxRight = 0;
            // The right edge keeps child 1 at its full measured width, so it slides rather than
            // squeezes.
            if (maxLeft > 0)
            {
                maxRight = maxLeft + rightChild.getMeasuredWidth();
            }
            else
            {
                maxRight = rightChild.getMeasuredWidth();
            }

            //left, top, right, bottom: The position and dimensions of the view, with respect to its parent view.

            float scale = maxLeft * 1.0f / screenWidth;
            // At offset 360 of 720: scale 0.5, child 0 scaled to 0.85 with alpha 0.8 and shifted
            // left by 108 px, and scaleFactor 0.9.
            float scaleRight = 0.7f + 0.3f * scale;
            float scaleRightPrevious = scaleFactor;
            scaleFactor = 1.0f - 0.2f * scale;
            if (leftChild != null)
            {
                com.nineoldandroids.view.ViewHelper.setScaleX(leftChild, scaleRight);
                com.nineoldandroids.view.ViewHelper.setScaleY(leftChild, scaleRight);
                com.nineoldandroids.view.ViewHelper.setAlpha(leftChild, 0.6f + scale * 0.4f);
                com.nineoldandroids.view.ViewHelper.setTranslationX(leftChild, -(screenWidth * (1.0f - scaleRight)));
            }
            switch (layoutMode)
            {
                case 1:
                    // only the right view moves
                    rightChild.layout(maxLeft, 0, maxRight,
                            rightChild.getMeasuredHeight());
                    break;

                case 2:
                    break;

                // With scaleFactor 0.9 and a height of 1280, the top is inset by 64 px.
                case 3:
                    if (rightChild != null)
                    {
                        int measuredHeight = rightChild.getMeasuredHeight();
                        // the smaller scaleFactor, the larger the top offset;
                        // right and bottom stay unchanged
                        rightChild.layout(maxLeft, (int) ((1 - scaleFactor)
                                * measuredHeight / 2), maxRight, measuredHeight);
                    }
                    break;

                default:
                    rightChild.layout(maxLeft, 0, maxRight,
                            rightChild.getMeasuredHeight());
                    if (rightChild != null)
                    {
                        // The pivot sits at the middle of the left edge, so child 1 shrinks toward
                        // its left side.
                        com.nineoldandroids.view.ViewHelper.setPivotX(rightChild, 0f);
                        com.nineoldandroids.view.ViewHelper.setPivotY(rightChild,
                                rightChild.getHeight() / 2);
                        com.nineoldandroids.view.ViewHelper.setScaleX(rightChild, scaleFactor);
                        com.nineoldandroids.view.ViewHelper.setScaleY(rightChild, scaleFactor);
                    }
                    break;
            }
            this.postInvalidate();
        }
        else if (!this.settled)
        {
            // Settle step, run once per scroll because settled is set here.
            layoutMode = pendingLayoutMode;
            settled = true;

            // End the scrolling
            if (context != null)
            {
                int pageIndex = getPageIndex();

                View left = getChildAt(0);
                View right = getChildAt(1);

                // On page 1, child 0 is set GONE behind child 1; firstChildHidden below makes the
                // next scroll restore it.
                if (pageIndex == 0)
                {
                    left.setVisibility(View.VISIBLE);
                } 
                else 
                {
                    left.setVisibility(View.GONE);
                    right.setVisibility(View.VISIBLE);
                }

                if (listener != null)
                {
                    SlideListener slideListener = listener;
                }
                // Clearing the tag lets ACTION_DOWN claim edge strips again.
                pageTag = null;
                firstChildHidden = true;
            }
        }
    }

    /**
     * Takes the parent's sizes as its own and gives every child an exact height equal to its own
     * height. Child 0 gets the screen width and child 1 this layout's width; any further child
     * reuses child 1's width spec.
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        setMeasuredDimension(
                View.MeasureSpec.getSize(widthMeasureSpec),
                View.MeasureSpec.getSize(heightMeasureSpec));
        int iCount = getChildCount();
        int iHeightEquals = View.MeasureSpec.makeMeasureSpec(getMeasuredHeight(), 1073741824);
        int iWidthEquals = 0;
        for (int i = 0; i < iCount; i++)
        {
            View child = getChildAt(i);
            if (i == 0)
            {
                iWidthEquals = View.MeasureSpec.makeMeasureSpec(this.screenWidth, 1073741824);
            }
            else if (i == 1)
            {
                iWidthEquals = View.MeasureSpec.makeMeasureSpec(getMeasuredWidth(), 1073741824);
            }
            child.measure(iWidthEquals, iHeightEquals);
        }
    }

    /**
     * Only the first two children are positioned: child 0 at the origin, and child 1 shifted right
     * by the rounded currentOffset at its measured width.
     */
    @Override
    protected final void onLayout(boolean changed, int left,
            int top, int right, int bottom)
    {
        int childCount = getChildCount();
        // 在这里调用Child的layout方法来决定摆放到哪一个位置
        for (int i = 0; i < childCount; i++)
        {
            View child = getChildAt(i);
            if (i == 0)
            {
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            }   
            else if (i == 1)
            {
                int realRight = 0;
                if (Math.round(this.currentOffset) > 0)
                {
                    realRight = Math.round(this.currentOffset) + child.getMeasuredWidth();
                }
                else 
                {
                    realRight = child.getMeasuredWidth();
                }
                child.layout(Math.round(this.currentOffset), 0, realRight,child.getMeasuredHeight());
            }
        }
    }

    public final void setSlideListener(SlideListener mSlideListener)
    {
        this.listener = mSlideListener;
    }

    /**
     * Index 0 animates to page 0 (maxOffset); any other value first deactivates the book store
     * view and animates to page 1. Both paths log a statistics event first.
     */
    public final void slideTo(int currentPageIndex)
    {
        if (currentPageIndex == 0)
        {
            StatisticsHelper.onEvent(ContextUtil.getContext(),
                    "bookshelf_slideToBookstore");
            com.neusoft.track.g.TrackLog.log("animDebug", "snap to bookStore");
        }
        else
        {
            StatisticsHelper.onEvent(ContextUtil.getContext(), "bookstore_slideToBookshelf");
            if(LocalMainActivity.getInstance() != null && LocalMainActivity.getInstance().getBookStoreView() != null)
            {
                LocalMainActivity.getInstance().getBookStoreView().setActive(false);
            }
        }

        if (currentPageIndex == 0)
        {
            animateTo((int) this.maxOffset, 500);
        }
        else
        {
            animateTo((int) this.minOffset, 500);
        }
    }

    /**
     * snap to start
     */
    public final void snapToStart()
    {
        // Zero duration, so the Scroller jumps straight to page 1 without animating.
        animateTo((int) this.minOffset, 0);
    }

    /**
     * Any offset above 0, including mid-animation, counts as page 0; only a fully covering child 1
     * is page 1.
     */
    public final int getPageIndex()
    {
        return this.currentOffset <= 0f ? 1 : 0;
    }

    /**
     * Sets child 0 GONE; the flag makes the next scroll start show both children again.
     */
    public final void hideFirstChild()
    {
        if (getChildCount() > 0)
        {
            getChildAt(0).setVisibility(View.GONE);
        }
        this.firstChildHidden = true;
    }

    /**
     * Sends a new Message per call to the handler given to the constructor, with what 111 and arg1
     * the target page (0 or 1).
     */
    private void sendPageMessage(int toPageIndex)
    {
        com.neusoft.track.g.TrackLog.log(this.logTag, "zxc sendCurrentScreen() toPageIndex = "
                + toPageIndex);
        Message message = new Message();
        message.arg1 = toPageIndex;
        message.what = 111;
        this.handler.sendMessage(message);
    }
}
