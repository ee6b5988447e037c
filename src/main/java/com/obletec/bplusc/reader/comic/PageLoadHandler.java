/*
 * Drives page loading from the loader's messages so that pages load one after another. Each
 * successful image is shown, pageIndex moves on, and the next entry of owner.pages is requested.
 * Status -1 closes the reader with a network toast, status 7071 raises the error dialog, and
 * message 2 starts a retry. Nothing happens while owner.pages is null.
 */
package com.obletec.bplusc.reader.comic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.bookshelf.cover.BookCoverHelper;
import com.obletec.bplusc.layout.ErrorDialogManager;

final class PageLoadHandler extends Handler {
    final ComicReaderController owner;
	PageLoadHandler(ComicReaderController controller) {
        this.owner = controller;
    }

	@Override
	public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (owner.pages != null) {
            owner.hideLoadingHint();
            int what = msg.what;
            // The status is read from arg2 as text; "0" marks success for message 1.
            final String statusCode = String.valueOf(msg.arg2);
            if (what == 1) {
                Bundle b = msg.getData();
                if (statusCode != null && "0".equals(statusCode)) {
                    String localFileName = b.getString("image_path");
                    if (localFileName != null && !"".equals(localFileName)) {
                    	ComicReaderController.showImage(owner, b.getString("image_path"));
                    }
                    // Example with 3 pages and pageIndex 1: the index becomes 2 and page 2 is
                    // requested. The check below then calls onLoadFinished, since 2 is the last
                    // index, and it calls it again when that page's reply arrives.
                    if (owner.pageIndex < owner.pages.size() - 1) {
                        owner.pageIndex++;
                        String img = owner.pages.get(owner.pageIndex);
                        ComicReaderController.loadImage(owner, img);
                    }
                    if (owner.pageIndex == owner.pages.size() - 1) {
                        owner.onLoadFinished();
                    }

                }

            }
            // These status checks run for every message, so a message 1 with status 0 also reaches
            // the switch below and ends at default.
            if (statusCode != null && statusCode.equalsIgnoreCase("-1")) {
                owner.onLoadFinished();
                Toast.makeText(owner.context, owner.context.getString(R.string.network_error_hint), Toast.LENGTH_LONG)
                .show();
                owner.activity.finish();
            } else if (statusCode != null && statusCode.equalsIgnoreCase("7071")) {
                owner.onLoadFinished();
                if (!ErrorDialogManager.dismissDialogs(owner.activity)) {
                    new ErrorDialogManager(owner.context).showError(statusCode, new LoginRetryListener(this));
                }
            } else {
                owner.hideLoadingHint();
                switch (what) {
                // Message 20 ends the loading state at once, then shows an image and advances like
                // message 1, without a second onLoadFinished at the last page.
                case 20: {
                    owner.onLoadFinished();
                    Bundle b = msg.getData();
                    String localFileName = b.getString("image_path");

                    if (localFileName != null && !"".equals(localFileName)) {
                        ComicReaderController.showImage(owner, b.getString("image_path"));
                    } else {
                        // Without a local file path, the image comes from the cover path resolved
                        // for the current page, before pageIndex advances.
                        String imgPath =  BookCoverHelper.resolveCoverPath(owner.pages.get(owner.pageIndex));
                        ComicReaderController.showImage(owner, imgPath);
                    }
                    if (owner.pageIndex < owner.pages.size() - 1) {
                        owner.pageIndex++;
                        String img = owner.pages.get(owner.pageIndex);
                        ComicReaderController.loadImage(owner, img);
                    }
                    break;
                }
                case 2: {
                	ComicReaderController.retryLoad(owner);
                	break;
                } 
                default:
                    break;
                }
            }
        }

    }
}
