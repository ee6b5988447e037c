/*
 * Holds back redraws of the chapter list while the user scrolls. Any non-idle scroll state marks
 * the page as refreshing. When scrolling returns to idle, the page is redrawn with its stored list
 * and paging flags, but only if an update arrived during the scroll.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.widget.AbsListView;

/**
 * 滚动监听
 * 
 */
 final class ChapterListScrollListener implements AbsListView.OnScrollListener {

    final BookChapterListPage owner;

    ChapterListScrollListener(BookChapterListPage ctx) {
        owner = ctx;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
             owner.refreshing = false;
             if (owner.pendingRefresh) {
                 owner.showChapterList(owner.chapterRsp, owner.hasNextPage, owner.isLastPage, owner.hasPrevPage);
                 owner.pendingRefresh = false;
             }
        } else {
            owner.refreshing = true;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

}
