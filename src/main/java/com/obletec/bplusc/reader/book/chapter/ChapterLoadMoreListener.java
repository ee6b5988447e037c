/*
 * Dialog listener whose confirm does nothing. Cancel sets the presenter refreshing when a next
 * page exists and loading finished without failure; with no next page or no presenter it clears
 * the chapter selection.
 */
package com.obletec.bplusc.reader.book.chapter;

import com.obletec.bplusc.reader.DialogActionListener;

final class ChapterLoadMoreListener implements DialogActionListener {
    final ChapterListActivity activity;

    ChapterLoadMoreListener(ChapterListActivity listActivity) {
        activity = listActivity;
    }

    @Override
    public final void onConfirm() {
    }

    @Override
    public final void onCancel() {
        if (activity.hasNextPage && (activity.presenter != null)) {
            if (activity.presenter.isComplete() && !activity.presenter.isFailed()) {
                activity.presenter.setRefreshing(true);
            }
        } else {
            activity.chapterPage.selectChapter(-1);
        }
    }
}
