package com.obletec.bplusc.reader.book;

import android.view.ViewTreeObserver;

/**
 * Runs updateScreenSize on every global layout. Unlike InitLayoutListener, it stays registered.
 */
final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BookReader reader;

    GlobalLayoutListener(BookReader bookreader) {
        super();
        reader = bookreader;
    }

    @Override
    public final void onGlobalLayout() {
        reader.updateScreenSize();
    }
}
