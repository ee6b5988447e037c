/*
 * At the end of a slide, sets the owner's busy flag. When no page load is running and nothing has
 * loaded yet, it closes the parent; when a load-more is pending, it undoes it.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.view.View;

import com.obletec.bplusc.reader.ui.mainscreen.OnSlideCompleteListener;

final class MainScreenCallback implements OnSlideCompleteListener {
    MainScreenCallback(MySpaceNoteView view) {
        super();
        this.owner = view;
    }

    final MySpaceNoteView owner;

    @Override
    public final void onSlideFinished() {
        this.owner.busy = true;
        if (!this.owner.loadingMore) {
            if (!this.owner.hasLoaded) {
                this.owner.errorShown = true;
                this.owner.mParent.finish();
            }
            return;
        }
        this.owner.errorShown = false;
        this.owner.noteList.setVisibility(View.VISIBLE);
        this.owner.hideCancelView();
        // Undoes the page step made when load-more started; for example pageIndex 3 goes back to
        // 2.
        this.owner.pageIndex = this.owner.pageIndex - 1;
        this.owner.hideLoadMoreFooter();
    }
}
