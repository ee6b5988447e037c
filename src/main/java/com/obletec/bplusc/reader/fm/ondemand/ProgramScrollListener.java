/*
 * Uses scroll-state changes on the program list to set the owner's paging flags and footer.
 */
package com.obletec.bplusc.reader.fm.ondemand;

import android.widget.AbsListView;

import com.neusoft.track.log.TrackLogger;

final class ProgramScrollListener implements AbsListView.OnScrollListener {
    final OnDemandProgramView owner;

    ProgramScrollListener(OnDemandProgramView view) {
        this.owner = view;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        TrackLogger.debug("Arvid", "mListViewOnScrollListener 向上滑动");
        int pos = view.getFirstVisiblePosition();
        int lastItem = view.getLastVisiblePosition();
        int itemCount = view.getCount();
        // There are three cases. At the top, the footer is reset. With the last row visible, the
        // footer reports no more data, or a deferred load runs. Anywhere else, the owner is marked
        // as scrolling so that loadData defers. For example, with 20 rows and rows 5 to 19
        // visible, the end case applies.
        if (pos == 0) {
            owner.showFooterState(4);
        } else if (lastItem == itemCount - 1) {
            if (owner.noMoreData == true) {
                owner.showFooterState(3);
            } else {
                owner.scrolling = false;
                if (owner.pendingReload) {
                    owner.loadData();
                    owner.pendingReload = false;
                }
            }
        } else {
            owner.scrolling = true;

        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
                               int visibleItemCount, int totalItemCount) {

    }
}
