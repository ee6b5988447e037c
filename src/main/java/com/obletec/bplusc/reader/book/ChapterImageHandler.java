/*
 * Handles image-download results for the open book, with arg1 as the result code and the image URL
 * under "url" in the message data. Each result first takes the URL off the reader's pageList; only
 * a success (arg1 0) goes on to redraw pages that contain the image. While pageFlipWidget is
 * animating, the current page and the page in the NEXT_PAGE slot are refreshed. Otherwise the
 * bitmap for the slot named by flipAnimator and the CUR_PAGE slot's page are refreshed.
 */
package com.obletec.bplusc.reader.book;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.reader.page.PageItem;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.neusoft.reader.ui.pageflip.PageBitmapManager;
import com.neusoft.reader.ui.pageflip.PageSlot;

final class ChapterImageHandler extends Handler {
    final BookReader reader;

    ChapterImageHandler(BookReader bookreader) {
        super();
        reader = bookreader;
    }

    @Override
    public final void handleMessage(Message message) {
        // Messages that arrive after the reader starts finishing, or after imageDownloadHandler is cleared,
        // are dropped.
        if (reader.imageDownloadHandler == null || reader.finishing) {
            return;
        }
        Bundle bundle = message.getData();
        String url;
        // A missing data bundle is treated like an empty url, so it is logged as an error below
        // and dropped.
        if (bundle == null)
            url = "";
        else
            url = bundle.getString("url");
        Logger.info(reader.logTag, (new StringBuilder()).append("zxc mChapterImageHandler.handleMessage() url = ").append(url).toString());
        if (url == null || url.equals("")) {
            Logger.error(reader.logTag, "BookReader.processGetResourcesResult(), error url");
            return;
        }
        // The URL is removed before the arg1 check, so failed downloads also leave pageList.
        if (reader.pageList != null && reader.pageList.contains(url)) {
            reader.pageList.remove(url);
        }
        if (message.arg1 != 0) {
            return;
        }
        // Redrawing needs the current page, a PageBitmapManager instance, the flip widget and the
        // content view; if any is missing, the message ends after the pageList update.
        if (reader.currentPage == null || PageBitmapManager.getInstance() == null || reader.pageFlipWidget == null || reader.contentView == null) {
            return;
        }
        // Page items are matched against the local storage path, not the remote URL.
        url = StorageUtil.getLocalPath(url);
        if (reader.pageFlipWidget == null || reader.pageFlipWidget.isAnimating()) {
            PageItem nextPageItem;
            if (reader.currentPage.hasImage(url)) {
                reader.contentView.setFlipPage(PageBitmapManager.getInstance().getBitmap(PageSlot.CUR_PAGE));
                reader.contentView.invalidatePage();
            }
            // The NEXT_PAGE bitmap's tag holds the PageItem drawn into it; a null tag skips that
            // refresh.
            nextPageItem = (PageItem)PageBitmapManager.getInstance().getBitmap(PageSlot.NEXT_PAGE).getTag();
            if (nextPageItem != null && nextPageItem.hasImage(url))
                reader.contentView.setFlipPageContent(PageBitmapManager.getInstance().getBitmap(PageSlot.NEXT_PAGE), nextPageItem, true);
            return;
        }
        PageItem currentPageItem;
        if (reader.currentPage.hasImage(url))
            reader.contentView.setFlipPage(PageBitmapManager.getInstance().getBitmap(reader.flipAnimator));
        // The CUR_PAGE tag gives the PageItem whose content is rebuilt when it shows this image.
        currentPageItem = (PageItem)PageBitmapManager.getInstance().getBitmap(PageSlot.CUR_PAGE).getTag();
        if (currentPageItem != null && currentPageItem.hasImage(url))
            reader.contentView.setFlipPageContent(PageBitmapManager.getInstance().getBitmap(PageSlot.CUR_PAGE), currentPageItem, true);
    }
}
