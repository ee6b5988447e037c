/*
 * Callback that ScrawlDialog runs once its guide animation has ended.
 */
package com.obletec.bplusc.reader;

/**
 * ScrawlDialog 接口方法监听
 */
public interface OnAnimationEndListener {
    void onAnimationEnd();
}
