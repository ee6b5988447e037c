/*
 * Callback fired when the content has been dragged fully off screen.
 */
package com.obletec.bplusc.dragview;

/**
 * 滑动关闭监听器
 */
public interface SlideOutListener {
    public abstract void onSlideOut();
}
