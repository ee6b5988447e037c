/*
 * Horizontal two-page slider. Page 0 is the bookshelf and page 1 the bookstore, judging by the
 * statistics events it sends. Children are laid out side by side at full width, and a Scroller
 * animates between them, while the scroll position drives scale, fade and shift effects on both
 * pages. onInterceptTouchEvent decides from the start point and the touch slop whether a gesture
 * becomes a horizontal drag. onTouchEvent then scrolls with the finger and, on release, snaps to a
 * page; computeScroll applies that animation frame by frame. scrollState, isDragging and lastX are
 * shared by both touch methods, and the width thresholds are only valid after onMeasure has run.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.taltato.prein.R;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.ContextUtil;
import com.obletec.bplusc.util.StatisticsHelper;

public class SlidingView extends ViewGroup
    {
    /**
     * Minimum horizontal travel in pixels from the down point before a move on a grab zone becomes
     * a drag.
     */
    public final int touchSlop = 12;
    
    /**
     * 0 when idle, 1 once a drag or a running snap has been detected; any non-zero value makes
     * onInterceptTouchEvent take the gesture.
     */
    private int scrollState = 0;
    /**
     * Finger position at the down event. lastX is also updated on each handled move and is used
     * for move deltas.
     */
    private float lastX, lastY;
    private Scroller scroller;
    /**
     * Index of the page shown or being snapped to, starting at 0; scroll offsets are this index
     * times the width.
     */
    private int currentScreen;
    /**
     * Gets a message with the new page index whenever a release snaps to a different page; nothing
     * is sent while it is null.
     */
    private Handler handler = null;
    /**
     * Snap and grab thresholds derived from the screen width in onMeasure.
     */
    private int oneThirdWidth, twoThirdsWidth, halfWidth, threeQuartersWidth,
            quarterWidth, screenWidth;

    /**
     * Set on down when the touch starts in the current page's grab zone, or when a running snap is
     * interrupted; move and up handling only act while it is true.
     */
    private boolean isDragging = false;
    
    /**
     * First and second children, cached in onMeasure for the scroll effects in onScrollChanged.
     */
    private ViewGroup leftPage;
    private ViewGroup rightPage;

        public SlidingView(Context context, AttributeSet attrs, int defStyle)
            {
                super(context, attrs, defStyle);
                scroller = new Scroller(context);
                currentScreen = 0;
                
                try
                    {
                        Bitmap bitmap = null;
                        // Screens under 480 pixels wide decode the background with factor 2, and
                        // all others with factor 1.
                        if (AppConfig.getScreenWidth() < 480)
                            bitmap = BitmapUtil.decodeResourceCompressed(
                                    R.drawable.sliding_view_background, 2);
                        else
                            bitmap = BitmapUtil.decodeResourceCompressed(
                                    R.drawable.sliding_view_background, 1);
                        // setBackground exists from API 16; older versions use
                        // setBackgroundDrawable instead.
                        if (android.os.Build.VERSION.SDK_INT >= 16)
                            {
                                setBackground(new BitmapDrawable(getResources(), bitmap));
                            }
                        else
                            {
                                setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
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

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b)
            {
                // Places visible children left to right at their measured widths, so with two
                // full-width children page 1 starts at x equal to the width. GONE children take no
                // space and shift later ones left.
                int childLeft = 0;
                final int childCount = getChildCount();
                for (int i = 0; i < childCount; i++)
                    {
                        final View childView = getChildAt(i);
                        if (childView.getVisibility() != View.GONE)
                            {
                                final int childWidth = childView.getMeasuredWidth();
                                childView.layout(childLeft, 0, 
                                        childLeft + childWidth, childView.getMeasuredHeight());
                                childLeft += childWidth;
                            }
                    }
            }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
            {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                int width = MeasureSpec.getSize(widthMeasureSpec);
                int height = MeasureSpec.getSize(heightMeasureSpec);
                setMeasuredDimension(width, height);

                // Anything but an exact size throws, because each child is measured with the same
                // specs and page offsets are multiples of that width.
                if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY)
                    {
                        throw new IllegalStateException(
                                "ScrollLayout only canmCurScreen run at EXACTLY mode!");
                    }
                if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY)
                    {
                        throw new IllegalStateException(
                                "ScrollLayout only can run at EXACTLY mode!");
                    }
                // The children are given the same width and height as the scrollLayout
                final int count = getChildCount();
                for (int i = 0; i < count; i++)
                    {
                        getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
                    }
                // Re-applies the current page's offset so that a size change keeps the same page
                // in view; for example, page 1 at width 1080 scrolls to 1080.
                scrollTo(currentScreen * width, 0);

                // A child that is not a ViewGroup throws ClassCastException here. A missing child
                // leaves the field null, which onScrollChanged checks for.
                leftPage = (ViewGroup)getChildAt(0);
                rightPage = (ViewGroup)getChildAt(1);

                // Thresholds come from the configured screen width, not the measured width, so
                // they line up with the pages only when the view spans the screen.
                screenWidth = AppConfig.getScreenWidth();
                oneThirdWidth = screenWidth / 3;
                // Integer shifts and division apply; for a width of 1000 this gives third 333, two
                // thirds 666, half 500, quarter 250 and three quarters 750.
                twoThirdsWidth = oneThirdWidth << 1;
                halfWidth = screenWidth >> 1;
                quarterWidth = screenWidth >> 2;
                threeQuartersWidth = quarterWidth * 3;
            }

        @Override
        public void computeScroll()
            {
                // Called during drawing. While the Scroller is running it jumps to the
                // interpolated position and asks for another frame, repeating until the snap ends.
                if (scroller.computeScrollOffset())
                    {
                        scrollTo(scroller.getCurrX(), scroller.getCurrY());
                        postInvalidate();
                    }
            }

        @Override
        public boolean onTouchEvent(MotionEvent event)
            {
                int action = event.getAction();
                float x = event.getX();
                switch (action)
                    {
                    case MotionEvent.ACTION_DOWN:
                        // A touch during a running snap stops it where it is, and forcing
                        // isDragging on lets the finger take over at once.
                        if (!scroller.isFinished())
                            {
                                scroller.abortAnimation();
                                isDragging = true;
                            }
                        lastX = x;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Only a release that ends an active drag snaps; otherwise the view stays
                        // wherever it is.
                        if (scrollState == 1 && isDragging)
                            {
                                int scrollX = getScrollX();
                                int desIndex = 0;
                                // Rounding differs per page so that a quarter-screen drag is
                                // enough to leave either page. At width 1080 on page 0, adding 810
                                // sends any scrollX of 270 or more to page 1. On page 1, adding
                                // 270 sends any scrollX below 810 back to page 0. Other indexes
                                // round to the nearest page.
                                if (currentScreen == 0)
                                    { //bookshelf -->> bookstore
                                        desIndex = (scrollX + threeQuartersWidth) / screenWidth;
                                    }
                                else if (1 == currentScreen)
                                    { //bookstore -->> bookshelf
                                        desIndex = (scrollX + quarterWidth) / screenWidth;
                                    }
                                else 
                                    {
                                        desIndex = (scrollX + halfWidth) / screenWidth;
                                    }
                                
                                // The statistics event for the drag direction is sent even when
                                // the snap returns to the same page. Leaving page 1 also calls
                                // onSlideOut on the main activity's bookstore view.
                                if (currentScreen == 0)
                                    { //bookshelf -->> bookstore
                                      StatisticsHelper.onEvent(ContextUtil.getContext(), "bookshelf_slideToBookstore");
                                      com.neusoft.track.g.TrackLog.log("animDebug", "snap to bookStore");
                                    }
                                else if (1 == currentScreen)
                                    {//bookstore -->> bookshelf
                                    StatisticsHelper.onEvent(ContextUtil.getContext(), "bookstore_slideToBookshelf");
                                    LocalMainActivity.getInstance().getBookStoreView()
                                            .onSlideOut();
                                    }
                                // Already resting exactly on the target means no animation and no
                                // message. Otherwise currentScreen changes first and the snap
                                // lasts one millisecond per pixel, so 270 pixels take 270 ms.
                                if (getScrollX() != (desIndex * screenWidth))
                                    {
                                        currentScreen = desIndex;
                                        int dx = desIndex * screenWidth - getScrollX();
                                        scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
                                        if (handler != null)
                                            {
                                                // The message has what set to 111 and the new page
                                                // index in arg1.
                                                Message msg = handler.obtainMessage();
                                                msg.arg1 = currentScreen;
                                                msg.what = 111;
                                                handler.sendMessage(msg);
                                            }
                                    
                                        // The redraw calls computeScroll, which starts advancing
                                        // the snap.
                                        invalidate();
                                    }
                            }
                        // Every up or cancel ends the gesture state, whether or not it snapped.
                        scrollState = 0;
                        isDragging = false;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        scrollState = 0;
                        isDragging = false;
                        break;
                    case MotionEvent.ACTION_MOVE:

                        if (isDragging)
                            {
                                // deltaX is positive when the finger moves left, which scrolls
                                // toward page 1. It is truncated to whole pixels, and lastX moves
                                // on even when this move scrolls nothing.
                                int deltaX = (int) (lastX - x);
                                lastX = x;
                                // Rightward moves scroll only while scrollX is above 15, and
                                // leftward moves only while scrollX is below screenWidth. The
                                // offset therefore stays near 0 to screenWidth, overshooting by at
                                // most one move's delta.
                                if (deltaX < 0 && getScrollX() > 15)
                                    {
                                        // if there is a menu popup,dismiss it.
                                        if (currentScreen == 0)
                                            {
                                                // On page 0 a showing shelf menu popup is dismissed
                                                // instead of scrolling; the break leaves the switch,
                                                // so only this move is skipped.
                                                if (LocalMainActivity.getInstance()
                                                        .getShelfPresenter() != null
                                                        && LocalMainActivity.getInstance()
                                                                .getShelfPresenter().getMenuController() != null
                                                        && LocalMainActivity.getInstance()
                                                                .getShelfPresenter().getMenuController().getPopup() != null
                                                        && LocalMainActivity.getInstance()
                                                                .getShelfPresenter().getMenuController().getPopup().isShowing())
                                                    {
                                                        LocalMainActivity
                                                            .getInstance().getShelfPresenter().getMenuController()
                                                            .getPopup().dismiss();
                                                        break;
                                                    }
                                            }
                                        scrollBy(deltaX, 0);
                                    }
                                else
                                    if (deltaX > 0 && screenWidth - getScrollX() > 0)
                                        {

                                            // Same popup check as for the rightward move, applied
                                            // when dragging toward page 1.
                                            if (currentScreen == 0)
                                                {
                                                    if (LocalMainActivity
                                                            .getInstance().getShelfPresenter() != null
                                                            && LocalMainActivity.getInstance()
                                                                    .getShelfPresenter().getMenuController() != null
                                                            && LocalMainActivity.getInstance()
                                                                    .getShelfPresenter().getMenuController().getPopup() != null
                                                            && LocalMainActivity.getInstance()
                                                                    .getShelfPresenter().getMenuController().getPopup().isShowing())
                                                        {
                                                            LocalMainActivity
                                                                .getInstance().getShelfPresenter()
                                                                .getMenuController().getPopup().dismiss();
                                                            break;
                                                        }
                                                }

                                            scrollBy(deltaX, 0);
                                        }
                            }
                        break;
                    }
                // Every event is reported as handled, so this view keeps receiving the rest of the
                // gesture.
                return true;
            }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event)
            {
                // While the bookshelf is in arrange state sliding is off, and children get every
                // touch.
                if (AppPreferences.isArrangeBookshelfState())
                    return false;
                int action = event.getAction();
                // Once a drag has been detected, further moves are taken without being evaluated
                // again.
                if ((action == MotionEvent.ACTION_MOVE) && (scrollState != 0))
                    return true;
                float x = event.getX();
                float y = event.getY();
                switch (action)
                    {
                    case MotionEvent.ACTION_DOWN:
                    lastX = x;
                    lastY = y;
                    // A down during a running snap is intercepted at once with state 1, and
                    // onTouchEvent then aborts the animation and turns dragging on.
                    scrollState = scroller.isFinished() ? 0 : 1;
                    // Only touches starting in the outer third beside the other page can begin a
                    // drag: on page 0 x must exceed two thirds (over 720 of 1080), and on page 1 x
                    // must be at most one third (360 or less). For any other index isDragging
                    // keeps its previous value.
                    if (0 == currentScreen)
                        { //bookshelf -->> bookstore
                        if (x > twoThirdsWidth)
                            isDragging = true;
                        else
                            isDragging = false;
                        }
                    else if (1 == currentScreen)
                        {//bookstore -->> bookshelf
                        if (x > oneThirdWidth)
                            isDragging = false;
                        else
                            isDragging = true;
                        }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    scrollState = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isDragging)
                        {
                            // Distances are measured from the down point. A move becomes a drag
                            // after more than 12 pixels sideways that also exceed the vertical
                            // travel, so mostly vertical moves stay with the children.
                            int deltaX = (int) Math.abs(x - lastX);
                            int deltaY = (int) Math.abs(y - lastY);
                            if (deltaX > touchSlop && deltaX > deltaY)
                                {
                                    scrollState = 1;
                                }
                        }
                    break;
                }
                // A non-zero state hands the rest of the gesture to onTouchEvent.
                return scrollState != 0;
            }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) 
        {
            super.onScrollChanged(l, t, oldl, oldt);
            com.neusoft.track.g.TrackLog.debug("zh.d", "SlidingView onScrollChanged");
            // factor runs from 0 on page 0 to 1 on page 1. At scrollX 540 of 1080 it is 0.5,
            // giving leftScale 0.85 and rightScale 0.9. Before the first measure, screenWidth is
            // 0 and the float division gives infinity or NaN instead of throwing.
            float factor = l * 1.0f / screenWidth;
            float leftScale = 1 - 0.3f * factor; 
            float rightScale = 0.8f + 0.2f * factor;
            if (null != leftPage) 
            {
                com.nineoldandroids.view.ViewHelper.setScaleX(leftPage, leftScale);
                com.nineoldandroids.view.ViewHelper.setScaleY(leftPage, leftScale);
                // The left page fades from alpha 1 to 0.6 and shifts right by up to 70% of the
                // width, so it trails the scroll; factor 0.5 at 1080 gives alpha 0.8 and a shift
                // of 378.
                com.nineoldandroids.view.ViewHelper.setAlpha(leftPage, 0.6f + 0.4f * (1 - factor));
                com.nineoldandroids.view.ViewHelper.setTranslationX(leftPage, factor * screenWidth * 0.7f);
            }
            if (null != rightPage) 
            {
                // Scaling around the left edge at mid-height keeps the right page's left side in
                // place while it grows from 0.8 to full size.
                com.nineoldandroids.view.ViewHelper.setPivotX(rightPage, 0f);
                com.nineoldandroids.view.ViewHelper.setPivotY(rightPage, rightPage.getHeight()/2);
                com.nineoldandroids.view.ViewHelper.setScaleX(rightPage, rightScale);
                com.nineoldandroids.view.ViewHelper.setScaleY(rightPage, rightScale);
            }    
         
            }

        @Override
        public void scrollTo(int x,int y) {
            super.scrollTo(x, y);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                int scrollX = getScrollX();
                if (scrollX == 0) {
                    return;
                }
            }
        }
    }
