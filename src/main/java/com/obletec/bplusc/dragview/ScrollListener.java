/*
 * Callbacks for each scroll step and for the end of a settle animation.
 */
package com.obletec.bplusc.dragview;

/**
 * 滑动的监听器
 *
 */
public interface ScrollListener {
    public abstract void onScrolled();
    public abstract void onScrollFinished();
}
