/*
 * Tears down a book-flip animation layout when a message arrives after the layout is marked
 * hidden. It hides the animation drawable and the layout, sets up scrawl mode for comic readers
 * using the shared reader mode, and then frees the layout's resources.
 */
package com.obletec.bplusc.reader.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obletec.bplusc.reader.comic.ComicReader;

final class FlipAnimationHandler extends Handler {
    final BookFlipAnimationLayout layout;

    FlipAnimationHandler(BookFlipAnimationLayout bookFlipAnimationLayout) {
        this.layout = bookFlipAnimationLayout;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Acts only when the layout still holds a handler and its hidden flag is set; the
        // message's contents are never read, so every message is treated alike.
        if (this.layout.handler != null && this.layout.hidden) {
            this.layout.handler.removeMessages(0);
            if (this.layout.flipAnimation != null) {
                this.layout.flipAnimation.setVisible(false, false);
            }
            this.layout.setVisibility(View.GONE);
            if (this.layout.activity instanceof ComicReader) {
                this.layout.initScrawl(ReaderGuideLayout.readerMode);
            }
            this.layout.recycleResources();
        }
    }
}
