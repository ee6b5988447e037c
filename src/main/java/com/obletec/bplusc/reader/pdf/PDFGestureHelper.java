/*
 * Turns single-finger taps into page-flip events by splitting the page area into tap regions. Each
 * touch goes to onTouch, which records the event and the enabled flag and then feeds a
 * GestureDetector. The detector's PageFlipGestureListener reads those fields and the region Rects
 * back from this object and calls the PDFEventListener with type 1, 2 or 3. setPageRects must run
 * before taps arrive, and clearRects drops the regions again.
 */
package com.obletec.bplusc.reader.pdf;

import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 翻页手势监听类，主要控制翻页时的触摸事件。
 */
public final class PDFGestureHelper {

    // 手势事件监听
    private GestureDetector.OnGestureListener gestureListener;
    // 手势识别器
    private GestureDetector gestureDetector = null;
    // 事件监听器
    PDFEventListener listener = null;
    // 上一次事件触发
    MotionEvent lastEvent = null;
    // 页面翻转控制器开关
    boolean enabled = true;
    // TAG
    private final String tag = "PDFPageFlipControl";
    // 上一页区域
    Rect prevPageRect = new Rect(0, 0, 0, 0);
    // 下一页区域
    Rect nextPageRect = new Rect(0, 0, 0, 0);
    // 左上页区域
    private Rect pageRectTopLeft = new Rect(0, 0, 0, 0);
    // 右上页区域
    private Rect pageRectTopRight = new Rect(0, 0, 0, 0);
    // 左下页区域
    private Rect pageRectBottomLeft = new Rect(0, 0, 0, 0);
    // 右下页区域
    private Rect pageRectBottomRight = new Rect(0, 0, 0, 0);
    // 上部区域
    private Rect centerRect = new Rect(0, 0, 0, 0);
    // 下部区域
    private Rect bottomRect = new Rect(0, 0, 0, 0);
    // 下部的空白区域
    private Rect bottomGapRect = new Rect(0, 0, 0, 0);
    // 前一页和中间的空白区域
    Rect prevGapRect = new Rect(0, 0, 0, 0);
    // 后一页和中间的空白区域
    Rect nextGapRect = new Rect(0, 0, 0, 0);
    // 中间条状空白区域
    Rect middleGapRect = new Rect(0, 0, 0, 0);

    /**
     * 构造函数。
     * 
     * @param context
     *            Context对象
     */
    public PDFGestureHelper(Context context) {
        this(context, (byte) 0);
    }

    /**
     * 构造函数。
     * 
     * @param context
     *            Context对象
     * @param unused
     *            未使用
     */
    private PDFGestureHelper(Context context, byte unused) {
        // The listener gets this instance so that, on a tap, it can read enabled, lastEvent,
        // listener and the region Rects straight from these package-visible fields.
        this.gestureListener = new PageFlipGestureListener(this);
        this.gestureDetector = new GestureDetector(context, this.gestureListener);
        listener = null;
    }

    /**
     * 设置事件监听器
     */
    public final void setListener(PDFEventListener listen) {
        this.listener = listen;
    }

    /**
     * 处理触摸事件
     * 
     * @param e
     *            触摸事件
     */
    public final boolean onTouch(MotionEvent e, boolean isVert) {
        // Stored first, so that a tap callback fired from the detector below can hand this same
        // event on to the PDFEventListener.
        lastEvent = e;
        // Refreshed on every touch. While it is false the tap listener ignores taps, but the
        // detector is still fed.
        enabled = isVert;
        // Events with two or more pointers return here without reaching the detector, so they
        // cannot trigger a flip.
        if (e.getPointerCount() > 1) {
            // 双指及以上不处理
            return true;
        }
        // The return value is ignored. The flip itself is raised inside this call, from
        // onSingleTapUp.
        gestureDetector.onTouchEvent(e);

        switch (e.getAction()) {
        case MotionEvent.ACTION_DOWN:
            break;
        case MotionEvent.ACTION_MOVE:
            break;
        case MotionEvent.ACTION_UP:
            break;
        case (MotionEvent.ACTION_POINTER_DOWN):
            break;
        case (MotionEvent.ACTION_POINTER_UP):
            break;
        default:
            break;
        }
        return true;
    }

    /**
     * 设置翻页区域。
     */
    public final void setPageRects(Rect rectTopLeft, Rect rectBottomLeft, Rect rectTopRight, Rect rectBottomRight) {
        // The four corner rects are kept by reference. The derived rects below are copied into
        // their own Rects, so they keep these bounds even if the caller later changes its Rects.
        this.pageRectTopLeft = rectTopLeft;
        this.pageRectTopRight = rectTopRight;
        this.pageRectBottomLeft = rectBottomLeft;
        this.pageRectBottomRight = rectBottomRight;
        // Example with corners TL (0,0,100,100), TR (120,0,220,100), BL (0,120,100,220) and BR
        // (120,120,220,220): middleGapRect becomes the central cell (100,100,120,120), set in
        // place rather than replaced.
        middleGapRect.set(pageRectTopLeft.right, pageRectTopLeft.bottom, pageRectTopRight.left, pageRectBottomRight.top);
        centerRect = new Rect(pageRectTopLeft.left, pageRectTopLeft.top, pageRectTopRight.right, pageRectTopRight.bottom);
        bottomRect = new Rect(pageRectBottomLeft.left, pageRectBottomLeft.top, pageRectBottomRight.right, pageRectBottomRight.bottom);
        bottomGapRect = new Rect(pageRectTopLeft.left, pageRectTopLeft.bottom, pageRectBottomRight.right, pageRectBottomRight.bottom);
        // In the same example, prevPageRect is the left column (0,0,100,220) and nextPageRect is
        // the right column (120,0,220,220).
        prevPageRect = new Rect(rectTopLeft.left, rectTopLeft.top, rectBottomLeft.right, rectBottomLeft.bottom);
        nextPageRect = new Rect(rectTopRight.left, rectTopRight.top, rectBottomRight.right, rectBottomRight.bottom);
        // In the same example, prevGapRect is the strip between the top corners (100,0,120,100)
        // and nextGapRect is the strip between the bottom corners (100,120,120,220).
        prevGapRect = new Rect(rectTopLeft.right, rectTopLeft.top, rectTopRight.left, rectTopRight.bottom);
        nextGapRect = new Rect(rectBottomLeft.right, rectBottomLeft.top, rectBottomRight.left, rectBottomRight.bottom);
    }

    /**
     * 清空翻页区域。
     */
    public final void clearRects() {
        // After this, setPageRects must run again before the next tap, because the tap listener
        // calls contains on nextPageRect and prevPageRect.
        pageRectTopLeft = null;
        pageRectTopRight = null;
        pageRectBottomLeft = null;
        pageRectBottomRight = null;
        prevPageRect = null;
        nextPageRect = null;
        centerRect = null;
        bottomRect = null;
        bottomGapRect = null;
        prevGapRect = null;
        nextGapRect = null;
    }
}
