package com.obletec.bplusc.reader.book;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.reader.page.PageItem;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.neusoft.reader.ui.pageflip.PageBitmapManager;
import com.neusoft.reader.ui.pageflip.PageSlot;

/**
 * Redraws pages when an image download reports back; the bundle carries the resource "url" and
 * arg1 carries the result.
 */
final class ChapterImageHandler extends Handler {
    final BookReader reader;

    ChapterImageHandler(BookReader bookreader) {
        super();
        reader = bookreader;
    }

    @Override
    public final void handleMessage(Message message) {
        // Messages that arrive after the reader starts finishing, or after sizeHandler is cleared,
        // are dropped.
        if (reader.sizeHandler == null || reader.finishing) {
            return;
        }
        Bundle bundle = message.getData();
        String s;
        if (bundle == null)
            s = "";
        else
            s = bundle.getString("url");
        Logger.info(reader.logTag, (new StringBuilder()).append("zxc mChapterImageHandler.handleMessage() url = ").append(s).toString());
        if (s == null || s.equals("")) {
            Logger.error(reader.logTag, "BookReader.processGetResourcesResult(), error url");
            return;
        }
        // The url leaves pageList before arg1 is checked, so it is removed on failure too.
        if (reader.pageList != null && reader.pageList.contains(s)) {
            reader.pageList.remove(s);
        }
        // Only arg1 == 0 goes on to redraw; any other result stops here.
        if (message.arg1 != 0) {
            return;
        }
        if (reader.currentPage == null || PageBitmapManager.getInstance() == null || reader.pageFlipWidget == null || reader.contentView == null) {
            return;
        }
        // Pages are matched against the local path, not the url.
        s = StorageUtil.getLocalPath(s);
        // While the flip is animating, both the current and next page bitmaps may hold the image,
        // so each one is checked.
        if (reader.pageFlipWidget == null || reader.pageFlipWidget.isAnimating()) {
            Object obj2;
            if (reader.currentPage.hasImage(s)) {
                reader.contentView.setFlipPage(PageBitmapManager.getInstance().getBitmap(PageSlot.CUR_PAGE));
                reader.contentView.invalidatePage();
            }
            obj2 = (PageItem)PageBitmapManager.getInstance().getBitmap(PageSlot.NEXT_PAGE).getTag();
            if (obj2 != null && ((PageItem) (obj2)).hasImage(s))
                reader.contentView.setFlipPageContent(PageBitmapManager.getInstance().getBitmap(PageSlot.NEXT_PAGE), ((PageItem) (obj2)), true);
            return;
        }
        // When no flip is running, the bitmap picked by flipAnimator and the CUR_PAGE bitmap are
        // checked instead.
        Object obj1;
        if (reader.currentPage.hasImage(s))
            reader.contentView.setFlipPage(PageBitmapManager.getInstance().getBitmap(reader.flipAnimator));
        obj1 = (PageItem)PageBitmapManager.getInstance().getBitmap(PageSlot.CUR_PAGE).getTag();
        if (obj1 != null && ((PageItem) (obj1)).hasImage(s))
            reader.contentView.setFlipPageContent(PageBitmapManager.getInstance().getBitmap(PageSlot.CUR_PAGE), ((PageItem) (obj1)), true);
    }
}
