/*
 * Connects a flip animator to its PageFlipWidget. It passes flip requests, start values, committed
 * pages and results to the widget's pageChangeListener whenever one is set. It turns taps into
 * flip commands using the widget's rectangles and asks the view to redraw. canFlip is the gate the
 * animator consults before any flip begins.
 */
package com.neusoft.reader.ui.pageflip;

final class FlipCallback implements PageFlipListener {
    final PageFlipWidget widget;

    FlipCallback(PageFlipWidget pageFlipWidget) {
        this.widget = pageFlipWidget;
    }

    // 检查传入的页面是否可以进行翻页操作
    @Override
    public final boolean canFlip(PageSlot flipDirection) {
        boolean  flipAllowed = false;

        if (this.widget.pageChangeListener != null) {
            PageChangeListener listener = this.widget.pageChangeListener;
            AnimType animationType = this.widget.animType;
            flipAllowed = listener.onFlipRequested(flipDirection);

            // When no listener is set, every request is refused. An allowed flip in simulate mode
            // also has the widget prepare its animation before the animator continues.
            if (flipAllowed && this.widget.animType == AnimType.ANIM_SIMULATE) {
                ((PageFlipWidget) this.widget).initAnimation();
            }
        }
        return flipAllowed;
    }

    // 将翻页方向和数值转交给页面变化监听器
    @Override
    public final void onFlipStart(PageSlot flipDirection, int bounce) {
        if (widget.pageChangeListener != null) {
            widget.pageChangeListener.onFlipSettled(flipDirection, bounce);
        }
    }

    // 将目标页面转交给页面变化监听器
    @Override
    public final void onPageChange(PageSlot direction) {
        if (widget.pageChangeListener != null) {
            widget.pageChangeListener.onFlipCommitted(direction);
        }
    }

    // 根据点击位置判断向前或向后翻页，点击中间区域不翻页
    @Override
    public final void onTap(int xCoord, int yCoord) {
        // centerRect is tested first, so a tap where it overlaps another rectangle does nothing.
        // After that, nextRect and rightRect take priority over curRect and leftRect. A tap
        // outside all five rectangles is ignored.
        if (!widget.centerRect.contains(xCoord, yCoord)) {
            if (widget.nextRect.contains(xCoord, yCoord) || widget.rightRect.contains(xCoord, yCoord)) {
                widget.flipToPage(PageSlot.NEXT_PAGE);
            } else {
                if (widget.curRect.contains(xCoord, yCoord) || widget.leftRect.contains(xCoord, yCoord)) {
                    widget.flipToPage(PageSlot.PRE_PAGE);
                }
            }
        }
    }

    // 视图的刷新请求方法，用于重绘视图
    @Override
    public final void onUpdate() {
        // postInvalidate queues a redraw on the UI thread, so this works from whichever thread the
        // animator calls it on.
        widget.postInvalidate();
    }

    // 页面翻转结束后，将翻页方向和标志转交给页面变化监听器
    @Override
    public final void onFlipEnd(PageSlot flipDirection, boolean flipped) {
        if (widget.pageChangeListener != null) {
            PageChangeListener listener = widget.pageChangeListener;
            AnimType animationType = widget.animType;
            listener.onFlipComplete(flipDirection, flipped);
        }
    }
}
