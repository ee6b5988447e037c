/*
 * Reacts to the answer from a login prompt raised while loading the rest of a chapter list.
 * Retrying either restarts the refresh or requests the chapters after those already held.
 * Declining clears the remaining-list state and sends a failure message with what 2 and arg1 5.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.os.Message;

import com.obletec.bplusc.login.LoginCallback;

/**
 * 针对加载剩余目录弹出登录框的监听类。
 */
final class ChapterListLoginListener implements LoginCallback {

    /**
     * 目录管理器。
     */
    final ChapterListManager loader;

    /**
     * 构造函数。
     * @param loader        目录管理器。
     */
    ChapterListLoginListener(ChapterListManager loader) {
        this.loader = loader;
    }

    /**
     * 是否重试。
     * @param resend  是否重试。
     */
    @Override
    public final void resendRequest(boolean resend) {
        if (resend) {
            if (loader.remainChapterList == null) {
                loader.setRefreshing(loader.fullLoad);
            } else {
                int remainCount = loader.remainChapterList.getTotalCount();
                // The next request starts after both the loaded and the remaining chapters; for
                // example, remainIndex 30, loadedIndex 100 and a total of 500 ask for 370 chapters
                // starting from 131.
                int remainIndex = loader.remainIndex + loader.loadedIndex;
                loader.sendRemainChapterListRequest(remainIndex + 1, remainCount - remainIndex);
            }
        } else {
            loader.remainChapterList = null;
            loader.loadingRemain = false;
            loader.remainLoaded = false;
            // 发送消息。
            Message msg = new Message();
            msg.what = 2;
            msg.arg1 = 5;
            msg.obj = null;
            loader.mainHandler.sendMessage(msg);
        }
    }
}
