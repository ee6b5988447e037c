/*
 * Loads the next page of notes when scrolling stops with the last row visible and no page load is
 * running.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.widget.AbsListView;

import com.obletec.bplusc.util.Logger;

final class NoteListScrollListener implements AbsListView.OnScrollListener {
    NoteListScrollListener(MySpaceNoteView view) {
        super();
        this.owner = view;
    }

    final MySpaceNoteView owner;

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // 0 is SCROLL_STATE_IDLE, so the check runs once scrolling has stopped, not while it is
        // under way.
        if (scrollState == 0 && view.getLastVisiblePosition() == view.getCount() - 1
                && !this.owner.loadingMore) {
            Logger.debug("MySpaceNote", "mMoreBlock is click");

            // Any previous loader is released before the new request.
            if (this.owner.noteLoader != null) {
                this.owner.noteLoader.release();
            }
            this.owner.hideLoadMoreFooter();
            // pageIndex goes up by one before the request, for example from 1 to 2. loadingMore
            // then blocks further triggers until it is reset.
            int newIndex = this.owner.pageIndex + 1;
            this.owner.pageIndex = newIndex;
            this.owner.loadingMore = true;
            this.owner.refreshRequested = false;
            this.owner.requestNotes();
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                               int totalItemCount) {
        // no-op
    }
}
