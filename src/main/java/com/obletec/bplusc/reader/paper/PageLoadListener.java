/*
 * Receives parsed pages and dismisses popups first. A page is shown at once unless pageLoading is
 * set; otherwise results collect in cachedList and are shown together.
 */
package com.obletec.bplusc.reader.paper;

import java.util.ArrayList;

import com.obletec.bplusc.file.meta.MebBookInfo;

final class PageLoadListener implements PaperParseCallback {
    PageLoadListener(MnPaperReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onParsed(MebBookInfo info, String html) {
        reader.dismissPopups();

        if (!reader.pageLoading) {
            MnPaperReader.showParsedPage(reader, info, html, "file:///android_asset/");
        }
        else {
            reader.cachedList.add(info);

            // show all cached pages once the last page of the list has been parsed
            if (((MebBookInfo)reader.pageList.get(reader.pageCount - 1)).bookId.equals(info.bookId)) {
                MnPaperReader.showCachedPages(reader, (ArrayList)reader.cachedList, "file:///android_asset/");
            }
        }
    }

    final MnPaperReader reader;
}
