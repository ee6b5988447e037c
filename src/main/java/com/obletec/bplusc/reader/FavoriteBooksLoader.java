/*
 * Loads a user's favourite content IDs in pages and hands the full list to a callback once. The
 * constructor sends the first request. Each response comes through FavoriteBooksHandler into
 * handleBookmarksResult, which appends that page's IDs and, while fewer than totalCount are held,
 * requests the rest from the next offset. favoriteList, totalCount and loadedCount are the state
 * shared across these round trips. A non-zero result code ends the loop early with whatever has
 * been gathered.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.presenter.UserBookmarkPresenter;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.presenter.xml.XmlElement;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏管理加载
 */
public final class FavoriteBooksLoader {
    private Handler handler;
    private Context context;
    /**
     * Created on the first successful page, so it stays null if the first request fails.
     */
    List favoriteList;
    FavoriteBooksCallback callback;
    /**
     * Taken from the latest response, and stays 0 if that field is missing or not a number.
     */
    int totalCount = 0;
    int loadedCount = 0;
    private UserBookmarkPresenter bookmarkPresenter;

    public FavoriteBooksLoader(Context context, FavoriteBooksCallback _callback) {
        this.handler = new FavoriteBooksHandler(this);
        this.context = context;
        this.callback = _callback;
        this.loadedCount = 0;
        // Only the first 30 records are requested here; the rest follow once totalCount is known.
        this.requestBookmarks(0, 30);
    }

    final void requestBookmarks(int start, int count) {
        // Each page gets a new presenter, and all of them post to the same handler.
        this.bookmarkPresenter = new UserBookmarkPresenter(this.handler);
        Bundle bundle = new Bundle();
        bundle.putInt("start", start);
        bundle.putInt("count", count);
        bundle.putInt("markType", 3);
        this.bookmarkPresenter.send(bundle);
    }

    // 收到结果后继续请求剩余记录，全部取完后回调
    static void handleBookmarksResult(FavoriteBooksLoader loader, String resultCode, XmlDocument xml) {
        try{
            // Any code other than "0", including null, reports the current list (possibly null)
            // and stops.
            if ((resultCode == null) || (!resultCode.equals("0"))) {
                if (loader.callback != null) {
                    loader.callback.onResult(loader.favoriteList);
                }
                return;
            }
            if (loader.favoriteList == null) {
                loader.favoriteList = new ArrayList();
            }
            // A null document makes parseBookmarks return null, so addAll throws; the catch below
            // prints it and no callback is made.
            loader.favoriteList.addAll(loader.parseBookmarks(xml));
            loader.loadedCount = loader.favoriteList.size();
            // For example, totalCount 75 after a 30-record page requests start 30, count 45; once
            // 75 are held, the callback fires.
            if(loader.loadedCount < loader.totalCount) {
                loader.requestBookmarks(loader.loadedCount, loader.totalCount - loader.loadedCount);
            } else if (loader.callback != null) {
                loader.callback.onResult(loader.favoriteList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final List parseBookmarks(XmlDocument xml) {
        Logger.debug("xr", "[FavoriteBooks] parseBlocksFromXml() 1");
        List list = new ArrayList();
        if (xml == null) {
            return null;
        }
        //获取阅读记录总数
        ArrayList lst = xml.getElementList("Response.GetUserBookmarkRsp.totalRecordCount");
        if (lst != null && lst.size() > 0) {
            String count = ((XmlElement) lst.get(0)).getText();
            try {
                this.totalCount = Integer.parseInt(count);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //获取阅读记录列表
        lst = xml.getElementList("Response.GetUserBookmarkRsp.ContentInfoList.ContentInfo");
        // Only the first contentID child of each entry is kept, as its text.
        if (lst != null && lst.size() > 0) {
            int size = lst.size();
            for (int i = 0; i < size; ++i) {
                XmlElement item = (XmlElement) lst.get(i);
                if (item.getChildList("contentID") != null) {
                    XmlElement cId = (XmlElement) item.getChildList("contentID").get(0);
                    list.add(cId.getText());
                }
            }
        }
        XmlElement item;
        // isSteal values are only logged and do not affect the returned list.
        ArrayList bookmarkList = xml.getElementList("Response.GetUserBookmarkRsp.ContentInfoList.ContentInfo.BookmarkList.Bookmark");
        Logger.debug("xr", "[FavoriteBooks] parseBlocksFromXml() 2 bookmark = Response.GetUserBookmarkRsp.ContentInfoList.ContentInfo.BookmarkList.Bookmark");
        if (bookmarkList != null && bookmarkList.size() > 0) {
            int size = bookmarkList.size();
            for (int i = 0; i < size; ++i) {
                item = (XmlElement) bookmarkList.get(i);
                if (item.getChildList("isSteal") != null) {
                    XmlElement cId = (XmlElement) item.getChildList("isSteal").get(0);
                    Logger.debug("xr", "[FavoriteBooks] parseBlocksFromXml() 3 isSteal = " + cId.getText());
                }
            }
        }
        return list;
    }
}
