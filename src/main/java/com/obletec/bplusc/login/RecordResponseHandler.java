/*
 * Turns a RecordRsp reply into a shelf book and adds it to the shelf when it is not already there.
 * The handler reads an XmlDocument from the message's "doc" extra, copies the first text of each
 * known child of the first Response.RecordRsp element into a parameter map, and lets
 * DownloadContentController build the ShelfBook. The book is marked starred and hidden, then
 * handed to the controller's addToShelf only if neither ShelfBookmarkManager nor DownloadCache
 * knows its id. Returning false lets the Handler's own handleMessage run as well.
 */
package com.obletec.bplusc.login;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.cache.DownloadCache;
import com.obletec.bplusc.cache.ShelfBookmarkManager;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.presenter.parser.ParserStub;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.presenter.xml.XmlElement;

import java.util.ArrayList;
import java.util.HashMap;

final class RecordResponseHandler implements Handler.Callback {

    final LoginModel controller;

    RecordResponseHandler(LoginModel controller) {
        this.controller = controller;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        Object result;
        // When the message has no "doc" entry, doc is null, result stays null and nothing is
        // added.
        XmlDocument doc = (XmlDocument) msg.getData().getSerializable("doc");
        new ParserStub();
        ShelfBook book = new ShelfBook();
        ShelfBook shelfBook = null;
        if (doc != null) {
            ArrayList records = doc.getElementList("Response.RecordRsp");
            // Without any RecordRsp element, shelfBook falls back to the blank ShelfBook made
            // above, and it goes on only if its bookId is non-null.
            if (records != null && records.size() > 0) {
                XmlElement el = (XmlElement) records.get(0);
                HashMap params = new HashMap();
                ArrayList contentIdList = el.getChildList("contentID");
                // Only the first child of each name is used, and a missing child maps its key to
                // null; for example, with two contentID children the second is ignored.
                params.put("contentID", contentIdList != null && contentIdList.size() > 0 ? ((XmlElement) contentIdList.get(0)).getText() : null);
                ArrayList contentNameList = el.getChildList("contentName");
                params.put("contentName", contentNameList != null && contentNameList.size() > 0 ? ((XmlElement) contentNameList.get(0)).getText() : null);
                ArrayList authorNameList = el.getChildList("authorName");
                params.put("authorName", authorNameList != null && authorNameList.size() > 0 ? ((XmlElement) authorNameList.get(0)).getText() : null);
                ArrayList smallLogoList = el.getChildList("smallLogo");
                params.put("smallLogo", smallLogoList != null && smallLogoList.size() > 0 ? ((XmlElement) smallLogoList.get(0)).getText() : null);
                ArrayList bigLogoList = el.getChildList("bigLogo");
                params.put("bigLogo", bigLogoList != null && bigLogoList.size() > 0 ? ((XmlElement) bigLogoList.get(0)).getText() : null);
                ArrayList chargeModeList = el.getChildList("chargeMode");
                params.put("chargeMode", chargeModeList != null && chargeModeList.size() > 0 ? ((XmlElement) chargeModeList.get(0)).getText() : null);
                ArrayList isSerialList = el.getChildList("isSerial");
                params.put("isSerial", isSerialList != null && isSerialList.size() > 0 ? ((XmlElement) isSerialList.get(0)).getText() : null);
                ArrayList fasciculeStatusList = el.getChildList("fasciculeStatus");
                // fasciculeStatus is kept in a local as well, because it chooses the download type
                // below.
                String fasciculeStatus = (fasciculeStatusList == null || fasciculeStatusList.size() <= 0) ? null : ((XmlElement) fasciculeStatusList.get(0)).getText();
                params.put("fasciculeStatus", fasciculeStatus);
                ArrayList isFinishList = el.getChildList("isFinish");
                params.put("isFinish", isFinishList != null && isFinishList.size() > 0 ? ((XmlElement) isFinishList.get(0)).getText() : null);
                ArrayList recordTypeList = el.getChildList("recordType");
                params.put("recordType", recordTypeList != null && recordTypeList.size() > 0 ? ((XmlElement) recordTypeList.get(0)).getText() : null);
                ArrayList firstChapterIdList = el.getChildList("firstChapterId");
                params.put("firstChapterId", firstChapterIdList != null && firstChapterIdList.size() > 0 ? ((XmlElement) firstChapterIdList.get(0)).getText() : null);
                ArrayList bookLevelList = el.getChildList("bookLevel");
                // bookLevel is put only when present, so a missing level leaves no key at all,
                // unlike the null entries above.
                if (bookLevelList != null && bookLevelList.size() > 0) {
                    params.put("bookLevel", ((XmlElement) bookLevelList.get(0)).getText());
                }
                // contentType is always "1", whatever the reply holds.
                params.put("contentType", "1");
                // A fasciculeStatus of exactly "1" selects type 2; any other value, such as "0",
                // or a missing status selects type 1.
                if (fasciculeStatus == null || !"1".equals(fasciculeStatus)) {
                    DownloadContentController.getInstance(HttpUtils.getContext());
                    shelfBook = DownloadContentController.createDownloadData(params, 1);
                } else {
                    DownloadContentController.getInstance(HttpUtils.getContext());
                    shelfBook = DownloadContentController.createDownloadData(params, 2);
                }
            } else {
                shelfBook = book;
            }
            result = shelfBook;
        } else {
            result = null;
        }
        // result is null when there was no document or the factory returned null, and a book
        // without a bookId is skipped as well.
        if (result != null && shelfBook.bookId != null) {
            // These flags are set before the duplicate checks, so they also change a book that
            // then turns out to be a duplicate and is not added.
            shelfBook.starred = true;
            shelfBook.isVisible = false;
            boolean hasBookmark = ShelfBookmarkManager.getInstance().hasBookmark(shelfBook.bookId);
            boolean existsByKey = DownloadCache.getInstance().existsByKey(shelfBook.bookId);
            // Requiring both lookups to miss keeps a book that is already bookmarked or already
            // cached from being added a second time.
            if (!hasBookmark && !existsByKey) {
                controller.addToShelf(shelfBook);
            }
        }
        return false;
    }
}
