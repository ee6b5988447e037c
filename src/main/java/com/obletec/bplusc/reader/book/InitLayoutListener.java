/*
 * One-time setup run at the first global layout of the reader's root view. It records the screen
 * size, sizes the page bitmaps and content view to it, applies settings, picks the data source and
 * loads the bottom menu. It then lays out the reader and notifies the widget for chapterIndex.
 * updateScreenSize must run first, because resize and setLayoutSize read the screenWidth and
 * screenHeight it sets.
 */
package com.obletec.bplusc.reader.book;

import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.util.Logger;
import com.neusoft.reader.ui.pageflip.PageBitmapManager;

final class InitLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BookReader reader;

    InitLayoutListener(BookReader bookreader) {
        super();
        reader = bookreader;
    }

    @Override
    public final void onGlobalLayout() {
        reader.updateScreenSize();
        // Without flipAnimation, the flip layout is hidden before finishFlipAnimation runs.
        if (!reader.flipAnimation) {
            if (reader.flipLayout != null) {
                reader.flipLayout.setHidden(true);
            }
            reader.finishFlipAnimation();
            Logger.info(reader.logTag, (new StringBuilder()).append("BookReader.initView(), acme starting").toString());
        }
        if (PageBitmapManager.getInstance() != null) {
            PageBitmapManager.getInstance().resize(reader.screenWidth, reader.screenHeight);
        }
        if (reader.contentView != null) {
            reader.contentView.setLayoutSize(reader.screenWidth, reader.screenHeight);
        }
        reader.applyReaderSettings();
        reader.selectDataSource();
        if (reader.bottomMenu != null) {
            reader.bottomMenu.loadMrc(reader.contentId);
        }
        // An online read with no page ready and no connection shows the network hint and finishes.
        // The remaining steps below still run in this call.
        if (!reader.pageReady && !NetState.getInstance().isConnected() && reader.readMode == ReadMode.ONLINE) {
            Toast.makeText(reader.context, reader.context.getResources().getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
            reader.finish();
        }
        // Layout and the widget notice come after the data source is chosen, so they run against
        // the chosen source.
        reader.updateLayout();
        reader.notifyWidgetContentChanged(reader.chapterIndex);
        // Removing the listener keeps this setup to one run.
        reader.rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
