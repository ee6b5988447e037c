/*
 * Starts a chapter reload through ChapterListActivity.reloadChapters each time a pull-to-refresh
 * gesture begins.
 */
package com.obletec.bplusc.reader.book.chapter;

import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;

/**
 * 下拉刷新监听器
 */
final class ChapterPullRefreshListener implements PullRefreshListener {
    final ChapterListActivity activity;

    ChapterPullRefreshListener(ChapterListActivity a) {
        activity = a;
    }

    @Override
    public final void pullRefreshStart() {
        ChapterListActivity.reloadChapters(activity);
    }
}
