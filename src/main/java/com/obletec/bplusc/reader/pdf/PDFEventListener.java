package com.obletec.bplusc.reader.pdf;

import android.view.MotionEvent;

/**
 * 翻页引擎监听器。
 */
public interface PDFEventListener {
    /**
     * 翻页事件方法。
     * 
     * @param type 事件类型
     * @param event 事件对象
     */
    void onPageFlip(int type, MotionEvent event);
}
