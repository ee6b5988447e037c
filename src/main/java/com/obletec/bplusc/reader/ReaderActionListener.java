/*
 * BookReader implements these; onResult's intent names the chapter to open.
 */
package com.obletec.bplusc.reader;

import android.content.Intent;

/**
 * 阅读器对目录页的回调：目录页打开、关闭，及选中章节后把结果交回阅读器
 */
public interface ReaderActionListener {
    void onShow();

    void onHide();

    void onResult(Intent result);
}
