/*
 * One-shot layout callback that, on the first layout pass, may reset and show the flip layout,
 * unregisters itself so it never fires again, then hands off to the reader unless offline.
 */
package com.obletec.bplusc.reader.paper;

import android.view.ViewTreeObserver;

final class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
    LayoutReadyListener(MnPaperReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onGlobalLayout() {
        if (reader.pendingReload && !reader.flipHidden) {
            reader.flipLayout.resetAndShow();
        }

        reader.rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        if (!reader.offlineMode) {
            MnPaperReader.onLayoutReady(reader);
        }
    }

    final MnPaperReader reader;
}
