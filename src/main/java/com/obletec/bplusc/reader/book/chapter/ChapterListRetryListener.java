/*
 * Reacts to the answer from a retry prompt for the main chapter list request. Retrying sends
 * either a full request or one for the chapters not yet loaded. Declining resets the loading
 * state, drops the list and sends a failure message with what 2 and arg1 4.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.os.Message;

import com.obletec.bplusc.login.LoginCallback;

/**
 * 针对加载目录请求重试的监听类。
 */
final class ChapterListRetryListener implements LoginCallback {

    /**
     * 目录管理器。
     */
    final ChapterListManager loader;

    /**
     * 构造函数。
     * @param loader        目录管理器。
     */
    ChapterListRetryListener(ChapterListManager loader) {
        this.loader = loader;
    }

    /**
     * 是否重试。
     * @param resend  是否重试。
     */
    @Override
    public final void resendRequest(boolean resend) {
        if (resend) {
            // Without a list, the request starts at -1 with a count of 20000. Otherwise it
            // resumes; for example, loadedIndex 200 of totalCount 350 asks for 150 chapters
            // starting from 201.
            if (loader.chapterList == null) {
                // 重新加载目录。
                loader.sendChapterListRequest(-1, 20000);
            } else {
                // 重新加载目录的一部分内容。
                loader.sendChapterListRequest(loader.loadedIndex + 1,
                        loader.totalCount - loader.loadedIndex);
            }
        } else {
            loader.loading = false;
            loader.listLoaded = false;
            loader.chapterList = null;
            // 发送消息。
            Message msg = new Message();
            msg.what = 2;
            msg.arg1 = 4;
            msg.obj = null;
            loader.mainHandler.sendMessage(msg);
        }
    }
}
