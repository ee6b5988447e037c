/*
 * Hosts an activity's content and lets the user drag it sideways from a screen edge.
 * onInterceptTouchEvent decides once per gesture whether to take the touch from the children or
 * pass it through as a vertical scroll. onTouchEvent then moves the content by scrolling this
 * group, and on release smoothScrollTo starts a Scroller animation that computeScroll advances
 * frame by frame until finishScroll fires the slide-out and scroll-finished callbacks. The two
 * touch handlers share the drag flags, pointer id and last-x position. The menu view's background
 * alpha follows the scroll offset.
 */
package com.obletec.bplusc.dragview;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 
 * SlidingMenu专用容器
 * 
 * 
 */
public class ContentWraperView extends ViewGroup {
    
    /**
     * One decelerating curve shared by every instance's Scroller, so settle animations slow down
     * as they near their target.
     */
    private static final Interpolator scrollInterpolator = new EaseOutQuintInterpolator();
    private Scroller scroller;
    /**
     * Pointer followed during a drag; -1 means none, set by resetTouch, ACTION_UP/CANCEL handling
     * and findPointerIndex when the pointer is gone.
     */
    private int activePointerId;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    /**
     * Minimum finger travel in px for a release to be treated as a fling; 35dp, set in initView.
     */
    private int dragThreshold;
    /**
     * Fixed 10 px, not scaled by density; movement must exceed it before a gesture counts as
     * horizontal or vertical.
     */
    private float touchSlop = 10F;
    private float downX;
    /**
     * X of the last processed move; it also carries the sub-pixel remainder dropped when the
     * scroll offset is truncated.
     */
    private float lastX;
    private float downY;
    /**
     * Width in px of the left strip where a drag may begin; setSnapValues replaces the
     * density-based default.
     */
    private int edgeSlop;
    private VelocityTracker velocityTracker;
    /**
     * Once true, interception declines every later event of the gesture until up or cancel.
     */
    private boolean isVerticalScroll;
    private boolean isBeingDragged;
    /**
     * minScrollX and maxScrollX bound the scroll for the current drag; they are chosen on its
     * first move and isRangeSet is cleared on up and cancel.
     */
    private int minScrollX;
    private int maxScrollX;
    private boolean isRangeSet;
    private boolean allowRightDrag;
    private boolean isFullyOpen;
    /**
     * On a slow release, a leftward scroll offset larger than this slides the content fully out;
     * otherwise it snaps back to 0.
     */
    private int snapDistance;
    /**
     * When right drag is allowed, a touch at an x greater than this may also start a drag.
     */
    private int rightEdge;
    /**
     * isPastThreshold compares getScrollX() against this value.
     */
    private int openThreshold;
    private DragStateListener dragListener;
    private boolean dragEnabled;
    /**
     * True from smoothScrollTo starting an animation until finishScroll; while set, a new
     * ACTION_DOWN in onTouchEvent is refused.
     */
    private boolean isAnimating;
    /**
     * View handed to the drag listener on each move; setRightDrag adds it as a second child.
     */
    private View mainView;
    /**
     * Its background alpha is set from the scroll offset, so it must have a background drawable.
     */
    private View menuView;
    private ScrollListener scrollListener;
    private SlideOutListener slideOutListener;
    /**
     * Records whether the current gesture's down landed in the drag area; a move is only taken
     * over when this is true.
     */
    private boolean isInterceptingTouch = false;

    /**
     * Construct constructor
     * 
     * @param ct
     *            Context
     */
    public ContentWraperView(Context ct) {
        super(ct);
        initView();
    }

    /**
     * Construct constructor
     * 
     * @param ct
     *            Context
     * @param att
     *            AttributeSet
     */
    public ContentWraperView(Context ct, AttributeSet att) {
        super(ct, att);
        initView();
    }

    /**
     * Construct constructor
     * 
     * @param ct
     *            Context
     * @param att
     *            AttributeSet
     * @param defStyle
     *            int
     */
    public ContentWraperView(Context ct, AttributeSet att, int defStyle) {
        super(ct, att, defStyle);
        initView();
    }

    private void initView() {
        // ViewGroups skip their own drawing by default; this keeps draw passes running for this
        // group.
        setWillNotDraw(false);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);
        // Density converts the dp constants to px; at density 2, dragThreshold is 70, edgeSlop
        // 300, snapDistance 600 and openThreshold 400.
        float f = getContext().getResources().getDisplayMetrics().density;
        scroller = new Scroller(getContext(), scrollInterpolator);
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        dragThreshold = (int) (35F * f);// 35
        edgeSlop = (int) (150F * f);// 启动MenuDrag的初始区域
        snapDistance = (int) (300F * f);// 300
        // Screen width minus 200dp; for example a 1080 px screen at density 3 gives 1080 - 600 =
        // 480.
        rightEdge = getContext().getResources().getDisplayMetrics().widthPixels - (int) (200F * f);
        openThreshold = (int) (200F * f);// 当菜单伸出多少时触发
        
    }

    /**
     * @param child
     * @Description: 将传入的view放到域中
     */
    public final void setContent(View child) {
        // Any earlier children are removed, so the content becomes child 0 and is laid out at x 0.
        removeAllViews();
        addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * @param menuView
     * @Description: 给域赋予菜单栏
     */
    public final void setMenuView(View menuView) {
        this.menuView = menuView;
    }

    /**
     * @param mainView
     * @Description: 设置拖动时显示的视图
     */
    public final void setMainView(View mainView) {
        this.mainView = mainView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // With dragging disabled every event goes to the children, and onTouchEvent also returns
        // false.
        if(!dragEnabled) {
        	return false;
        }
        // Masking with 0xff strips the pointer-index bits, so multi-touch actions compare as their
        // base codes.
        int action = motionEvent.getAction() & 0xff;
        // The gesture ends here; the flags are cleared so the next down starts fresh.
        if(action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            isVerticalScroll = false;
            return false;
        }        
        // For later events of a gesture the first decision sticks: a drag keeps taking the events,
        // and a vertical scroll keeps passing them through.
        if(action != MotionEvent.ACTION_DOWN) {
        	if (isBeingDragged) {
                return true;
            }
            if (isVerticalScroll) {
                return false;
            }
        }  
        switch(action) {
        case MotionEvent.ACTION_DOWN:// 0
            // An animation flagged as running whose Scroller has already stopped is closed through
            // computeScroll, which calls finishScroll and clears isAnimating.
            if(isAnimating && scroller != null && !scroller.computeScrollOffset()) {
                computeScroll();
            }
            lastX = downX = motionEvent.getX();
            downY = motionEvent.getY();
            activePointerId = MotionEventCompat.getPointerId(motionEvent, 0);
            
            // 只允许从边缘区域开始拖动
            isInterceptingTouch = false;
            // A down outside the drag area marks the gesture vertical, so its moves pass straight
            // to the children without further tests.
            if(isInDragArea(downX)) {// 该方法在满足一定的边界条件返回true,否则返回false
                isVerticalScroll = false;
                isBeingDragged = false;
                isInterceptingTouch = true;
            } else {
                isVerticalScroll = true;
                isInterceptingTouch = false;
            }
            break;
        case MotionEvent.ACTION_MOVE:// 2
            int pointerId = activePointerId;
            if(pointerId == -1) {
                break;
            }
            float x = 0.0F;
            float y = 0.0F;
            // If the pointer is not in the event, the index is -1 and reading x throws; the
            // exception is caught and x and y stay 0.
            try {
                int pointerIndex = MotionEventCompat.findPointerIndex(motionEvent, pointerId);
                x = MotionEventCompat.getX(motionEvent, pointerIndex);
                y = MotionEventCompat.getY(motionEvent, pointerIndex);
            } catch(Exception e) {
                e.printStackTrace();
            }

            // Until a drag starts, lastX still equals downX, so this is the total horizontal
            // travel since the down.
            float deltaX = x - lastX;// 移动距离
            float absDeltaX = Math.abs(deltaX);
            float absDeltaY = Math.abs(y - downY);
            boolean pastSlop = absDeltaX > touchSlop;// 距离大于touchSlop时，pastSlop为true
            // Rightward movement is always allowed; leftward only when allowRightDrag is set; zero
            // movement is never allowed.
            boolean directionAllowed = deltaX > 0.0F ? true : allowRightDrag && deltaX < 0.0F;
            // 移动距离大于touchSlop 且 水平移动大于垂直移动时
            if(pastSlop && absDeltaX > absDeltaY && directionAllowed && isInterceptingTouch) {// purpose to intercept Ontouch
                isBeingDragged = true;
                // lastX is moved one slop toward the movement, so the first scroll in onTouchEvent
                // does not jump by the slop; with downX 20 moving right, lastX becomes 30 and a
                // move to 40 scrolls 10 px.
                lastX = deltaX <= 0.0F ? downX - touchSlop : downX + touchSlop;
            } else if(absDeltaY > touchSlop) {
                isVerticalScroll = true;
            }
            break;
        default:
            break;
        }
        // Returning true takes the rest of the gesture from the children, which receive a cancel.
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motion) {
        if (dragEnabled) {
            // The tracker is created lazily here and recycled by resetTouch at the end of a drag.
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(motion);
            int pointerIndex = 0;
            float currentX = 0;
            int distance = 0;
            float offset = 0;
            VelocityTracker tracker;
            int velocity;
            int scrollX;
            switch (motion.getAction() & 0xff) {
                // ACTION_DOWN reaching this view directly: a drag begins only inside the drag
                // area. During an animation the down is refused with false, so the gesture is
                // ignored.
                case 0: {
                    if (isAnimating && scroller != null && !scroller.computeScrollOffset()) {
                        computeScroll();
                    }
                    if (!isAnimating) {
                        activePointerId = MotionEventCompat.getPointerId(motion,
                                MotionEventCompat.getActionIndex(motion));
                        lastX = downX = motion.getX();
                        isBeingDragged = isInDragArea(downX);
                        break;
                    }
                    // 动画进行中不处理该事件
                    return false;
                }
                // ACTION_UP: the release chooses the settle target from speed, travel and current
                // offset.
                case 1: {// 1
                    if (isBeingDragged) {
                        // Records whether the scroll is past openThreshold; finishScroll clears
                        // the flag again unless the content slid out.
                        isFullyOpen = isPastThreshold();
                        if (isFullyOpen && dragListener != null) {
                            dragListener.onDragFinished();
                        }
                        tracker = velocityTracker;
                        // Velocity in px per second, capped at the system maximum fling speed.
                        tracker.computeCurrentVelocity(1000, maxFlingVelocity);
                        velocity = (int) VelocityTrackerCompat.getXVelocity(tracker,
                                activePointerId);
                        pointerIndex = findPointerIndex(motion, activePointerId);
                        if (activePointerId != -1) {
                            distance = (int) (MotionEventCompat.getX(motion, pointerIndex) - downX);
                            scrollX = getScrollX();
                            // A fling needs both travel over dragThreshold and speed over the
                            // minimum; a rightward fling while the content is already shifted
                            // right (negative scroll) slides it out, any other fling returns to 0.
                            if (Math.abs(distance) > dragThreshold && Math.abs(velocity) > minFlingVelocity) {
                                if (scrollX < 0 && velocity > 0) {
                                    smoothScrollTo(-getMeasuredWidth(), velocity);
                                } else {
                                    smoothScrollTo(0, velocity);
                                }
                            } else if (scrollX < 0 && Math.abs(scrollX) > snapDistance) {
                                smoothScrollTo(-getMeasuredWidth(), velocity);
                            } else {
                                smoothScrollTo(0, velocity);
                            }
                        } else {
                            // The pointer was lost, so the content returns to 0.
                            smoothScrollTo(0, velocity);
                        }
                        activePointerId = -1;
                        resetTouch();
                    }
                    isRangeSet = false;
                    break;
                }
                // ACTION_CANCEL ends the drag without starting a settle animation.
                case 3: {// 3
                    if (isBeingDragged) {
                        activePointerId = -1;
                        resetTouch();
                    }
                    isRangeSet = false;
                    break;
                }
                // ACTION_MOVE while dragging scrolls the content by the finger's movement since
                // the last event.
                case 2: {// 2
                    if (isBeingDragged) {
                        pointerIndex = findPointerIndex(motion, activePointerId);
                        if (activePointerId != -1) {
                            currentX = MotionEventCompat.getX(motion, pointerIndex);
                            offset = currentX - lastX;
                            lastX = currentX;
                            // The range is fixed by the first move's direction: leftward with
                            // right drag allowed gives 0..width, revealing the mainView child;
                            // anything else gives -width..0, moving the content right.
                            if (!isRangeSet) {
                                if (!(offset > 0.0F) && allowRightDrag) {
                                    minScrollX = 0;
                                    maxScrollX = getMeasuredWidth();
                                } else {
                                    minScrollX = -getMeasuredWidth();
                                    maxScrollX = 0;
                                }
                                isRangeSet = true;
                            }
                            // Scrolling is opposite to the finger: moving right by 15 px from
                            // scroll 0 gives -15.
                            offset = (float)getScrollX() - offset;
                            offset = (float)Math.max(minScrollX, offset);
                            offset = (float)Math.min(maxScrollX, offset);
                            // The fraction lost when scrollTo truncates is moved into lastX, so it
                            // is added to the next delta: an offset of -12.6 scrolls to -12 and
                            // lowers lastX by 0.6.
                            lastX += offset - (float)(int)offset;

                            if (dragListener != null) {
                                // The threshold test uses the scroll offset from before this move
                                // is applied.
                                dragListener.onDragStateChanged(mainView, isPastThreshold());
                            }
                            scrollTo((int)offset, getScrollY());
                            onScrolled((int)offset);
                            break;
                        }
                    }
                    break;
                }
                // ACTION_POINTER_DOWN: the new finger becomes the active pointer, and lastX resets
                // to its x so the scroll does not jump.
                case 5: {// 5
                    pointerIndex = MotionEventCompat.getActionIndex(motion);
                    lastX = MotionEventCompat.getX(motion, pointerIndex);
                    activePointerId = MotionEventCompat.getPointerId(motion, pointerIndex);
                    break;
                }
                // ACTION_POINTER_UP: lastX is resynced to the tracked pointer when it is still
                // found in the event.
                case 6: {// 6
                    pointerIndex = findPointerIndex(motion, activePointerId);
                    if (activePointerId != -1) {
                        lastX = MotionEventCompat.getX(motion, pointerIndex);
                    }
                    break;
                }
                default:
                    break;
            }
            // When enabled, every event is consumed except a down that arrives during an
            // animation.
            return true;
        }
        return false;
    }

    /**
     * @param x
     *            int
     * @param velocity
     *            int
     * @Description: smooth scroll to
     */
    private void smoothScrollTo(int x, int velocity) {
        // With no children there is nothing to scroll.
        if (getChildCount() == 0) {
            return;
        }
        int scrollX = getScrollX();
        int scrollY = getScrollY();
        int deltaX = x - scrollX;
        // The vertical offset is always driven back to 0.
        int deltaY = 0 - scrollY;
        // Already at the target: finishScroll runs at once, so its callbacks still fire.
        if (deltaX == 0 && deltaY == 0) {
            finishScroll();
            return;
        }
        isAnimating = true;
        int width = getMeasuredWidth();
        int halfWidth = width / 2;
        // The fraction of the width still to travel is capped at 1; below one half the sine term
        // is negative, so short moves get a factor under halfWidth and long moves one over it.
        float distanceInfluenceForSnapDuration = halfWidth+halfWidth*
                FloatMath.sin((float)((Math.min(1, 1.0f*Math.abs(deltaX) / width)-0.5f)* 0.4712389167638204D));
        int absVelocity = Math.abs(velocity);
        int duration;
        if (absVelocity > 0) {
            // Example: width 1080 and deltaX 540 give a fraction of 0.5, a sine of 0 and a factor
            // of 540; at 3600 px/s that is round(150) × 4 = 600 ms.
            duration = 4* Math.round(Math.abs(distanceInfluenceForSnapDuration / absVelocity)* 1000F);
        } else {
            absVelocity = Math.abs(deltaX);
            duration = getMeasuredWidth();
            duration = 600;
        }
        // No settle animation lasts longer than 600 ms.
        duration = Math.min(duration, 600);
        // Any running animation is stopped, so the new scroll starts from the current position.
        scroller.abortAnimation();
        scroller.startScroll(scrollX, scrollY, deltaX, deltaY, duration);
        // The redraw makes the framework call computeScroll, which keeps the animation going frame
        // by frame.
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Called on every draw; while the Scroller runs, each frame moves the content and
        // schedules another frame, and once it stops finishScroll is called.
        if (scroller.computeScrollOffset()) {
            int lsX = getScrollX();
            int lsY = getScrollY();
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            if (lsX != x || lsY != y) {
                scrollTo(x, y);
                onScrolled(x);
            }
            invalidate();
        } else {
            finishScroll();
        }
    }

    /**
     * @Description: finish Scroll
     */
    private void finishScroll() {
        // computeScroll reaches here on every draw after an animation, so the callbacks are
        // guarded by isAnimating and run once per animation.
        if (isAnimating) {
            scroller.abortAnimation();
            int scrollX = getScrollX();
            int scrollY = getScrollY();
            int endX = scroller.getCurrX();
            int endY = scroller.getCurrY();
            int absX = Math.abs(scrollX - endX);
            int absY = Math.abs(scrollY - endY);
            if ((absX > 0 && absX <= 0) || (absY > 0 && absY <= 0)) {
                scrollTo(endX, endY);
            }
            // True when the content is scrolled a full width or more to the right (scrollX ≤
            // -width), which counts as slid out.
            boolean zero = getScrollX() + getMeasuredWidth() <= 0;
            if (zero) {
                if (slideOutListener != null) {
                    slideOutListener.onSlideOut();
                }
            } else if (isFullyOpen) {
                isFullyOpen = false;
            }
            if (scrollListener != null) {
                scrollListener.onScrollFinished();
            }
        }
        isAnimating = false;
    }

    /**
     * @param x
     *            int
     * @Description: 根据滑动距离调整菜单背景透明度
     */
    private void onScrolled(int x) {
        int width = getWidth();
        if (menuView != null) {
            // Alpha = 255 × (1 + x / width): scroll 0 gives 255, -width/2 gives 127 and -width
            // gives 0.
            menuView.getBackground().setAlpha((int)(255F*(1.0F+(float)x/(float)width)));
        }
        if (scrollListener != null) {
            scrollListener.onScrolled();
        }
    }
    
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getScrollX();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This view takes the size offered by the parent.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Passing the exact width and height as the child dimension makes each child measure to
        // exactly this view's size.
        int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, 0, width);
        int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, height);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed side by side from the left, each starting where the previous one
        // ends, so a second child sits one full width to the right and is revealed by a positive
        // scroll.
        int childCount = getChildCount();
        int cl = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int cr = cl + child.getMeasuredWidth();
            child.layout(cl, 0, cr, child.getMeasuredHeight());
            cl = cr;
        }
    }

    /**
     * @param motion
     * @param activePointerId
     * @return int
     * @Description: find Pointer Index，找不到时重置activePointerId
     */
    private int findPointerIndex(MotionEvent motion, int activePointerId) {
        // Returns -1 when the pointer is missing and clears activePointerId, which is why callers
        // test activePointerId right after the call.
        int activePointerIndex = MotionEventCompat.findPointerIndex(motion, activePointerId);
        if (activePointerIndex == -1) {
            this.activePointerId = -1;
        }
        return activePointerIndex;
    }

    /**
     * @param enabled
     * @Description: Drag功能是否启用
     */
    public final void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    /**
     * @Description: reset Touch
     */
    private void resetTouch() {
        // Ends the drag state and releases the velocity tracker; a new one is obtained on the next
        // touch.
        isBeingDragged = false;
        isVerticalScroll = false;
        activePointerId = -1;
        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
        velocityTracker = null;
    }

    /**
     * @param x
     * @return boolean
     * @Description: 只允许在edgeSlop区域内（或允许右侧拖动时在rightEdge右侧）开始拖动
     */
    private boolean isInDragArea(float x) {
        // Example with edgeSlop 77 and rightEdge 1003: x 50 may start a drag, and x 1050 may as
        // well when right drag is allowed; x 500 never starts one.
        return x < edgeSlop || (allowRightDrag && x > rightEdge);
    }

    /**
     * @return boolean
     * @Description: is Past Threshold 滑动距离是否超过了openThreshold
     */
    private boolean isPastThreshold() {
        // Positive only when the content is scrolled left, revealing the mainView side.
        return getScrollX() > openThreshold;
    }

    /**
     * @param listener
     * @Description: 注册滑动监听器
     */
    public final void setSlideOutListener(SlideOutListener listener) {
        slideOutListener = listener;
    }

    /**
     * @param listener
     * @Description: 注册拖动监听器
     */
    public final void setDragListener(DragStateListener listener) {
        dragListener = listener;
    }

    /**
     * @param flag
     * @Description: 是否允许向右拖动
     */
    public final void setRightDrag(boolean flag) {
        allowRightDrag = flag;
        // The mainView is added only when it has no parent yet, so repeated calls do not add it
        // twice; onLayout places it one width to the right of the content.
        if (allowRightDrag && mainView != null && mainView.getParent() == null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(mainView, params);
        }
    }

    /**
     * @param edgeSlop
     * @param snapDistance
     * @Description: set snap values
     */
    public final void setSnapValues(int edgeSlop, int snapDistance) {
        // Pixel values that replace the density-based defaults from initView.
        this.edgeSlop = edgeSlop;
        this.snapDistance = snapDistance;
    }

    /**
     * @param rightEdge
     * @param openThreshold
     * @Description: set edges
     */
    public final void setEdges(int rightEdge, int openThreshold) {
        // Pixel values that replace the density-based defaults from initView.
        this.rightEdge = rightEdge;
        this.openThreshold = openThreshold;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    public final void setScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

}
