/*
 * Classifies a completed single tap by the region of the owning PDFGestureHelper it lands in and
 * forwards it as a page-flip event. Every other gesture callback does nothing.
 */
package com.obletec.bplusc.reader.pdf;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.obletec.bplusc.util.Logger;

/**
 * 按页监听器。
 */
final class PageFlipGestureListener implements GestureDetector.OnGestureListener {
    // 翻页控制器
    final PDFGestureHelper control;

    /**
     * 构造函数。
     * 
     * @param ctrl
     *            按页实例
     */
    PageFlipGestureListener(PDFGestureHelper ctrl) {
        control = ctrl;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // This result only feeds GestureDetector.onTouchEvent, whose return value onTouch
        // discards, so returning false here has no effect on flipping.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Taps are dropped while the flag that onTouch copied from its isVert argument is false.
        if (!control.enabled) {
            return false;
        }
        int x = (int) e.getX();
        int y = (int) e.getY();
        // 事件类型：3 中间区域，2 下一页，1 上一页
        if (control.middleGapRect.contains(x, y)) {
            Logger.info("PDFPageFlipControl", "handleOtherEvent()");
            if (control.listener != null) {
                control.listener.onPageFlip(3, control.lastEvent);
            }
        } else if (control.nextPageRect.contains(x, y) || control.nextGapRect.contains(x, y)) {
            Logger.info("PDFPageFlipControl", "nextPage()");

            if (control.listener != null) {
                control.listener.onPageFlip(2, control.lastEvent);
            }
        } else if (control.prevPageRect.contains(x, y) || control.prevGapRect.contains(x, y)) {
            Logger.info("PDFPageFlipControl", "prePage()");

            if (control.listener != null) {
                control.listener.onPageFlip(1, control.lastEvent);
            }
        }

        return false;
    }

}
