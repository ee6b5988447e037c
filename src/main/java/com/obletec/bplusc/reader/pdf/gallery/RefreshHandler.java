/*
 * Runs the delayed refresh queued by PdfImageView.scheduleRefresh. On message 100 it frees the
 * current zoom tile, builds a new one with buildPageTile and invalidates the view so onDraw shows
 * it. This runs on the looper of the thread that created the view.
 */
package com.obletec.bplusc.reader.pdf.gallery;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler extends Handler {

    final PdfImageView owner;

    RefreshHandler(PdfImageView owner) {
        this.owner = owner;
    }

    @Override
	public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 100:  // refreshMessage: rebuild the high-resolution tile
            synchronized (this) {
                if (owner.pageTile != null) {
                    owner.pageTile.release();
                    owner.pageTile = null;
                }
                owner.pageTile = owner.buildPageTile();
                owner.invalidate();
            }
            break;
        default:
            break;
        }
    }
}
