/*
 * Requests a book's bookmark list through GetContentBookmarkPresenter and turns the XML reply into
 * a list of string maps, one map per bookmark. The presenter reports to the Handler given at
 * construction. parseBookmarks takes a reply document and keeps it, and getTotalRecordCount then
 * reads that document, so the count stays 0 until a reply has been parsed. The content id set at
 * construction or through setContentId is sent with the request and also copied into every parsed
 * entry. release drops the context, handler and content id and empties the lists, so
 * requestBookmarks would afterwards send with a null handler and a null id.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.presenter.GetContentBookmarkPresenter;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.presenter.xml.XmlElement;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class BookMarkHelper {

    private final String logTag = "BookMark";

    private Context context = null;

    private Handler handler = null;

    private String contentId = null;

    /**
     * Rebuilt on every parseBookmarks call and holds one HashMap per Bookmark element.
     */
    private ArrayList bookmarks = null;

    /**
     * Only the map of the last parsed entry. The same object also sits inside bookmarks, so
     * clearing it in release empties that entry too.
     */
    private Map bookmarkParams = null;

    /**
     * The last document given to parseBookmarks, including null.
     */
    XmlDocument responseDoc = null;

    /**
     * Sends the request at once through requestBookmarks, so the handler must already be able to
     * take the reply.
     */
    public BookMarkHelper(Context mContext, String ContentId, Handler mhandler) {
        this.context = mContext;
        this.contentId = ContentId;
        this.handler = mhandler;
        requestBookmarks();
    }

    /**
     * Sends the same request as requestBookmarks, but with markType 0 added to the bundle.
     */
    public BookMarkHelper(Context mContext, String ContentId, Handler mhandler, byte b) {
        this.context = mContext;
        this.contentId = ContentId;
        this.handler = mhandler;
        // When offline nothing is sent and the handler gets no message; only a debug line is
        // written.
        if(!(NetState.getInstance().isConnected()))
        {
        	 Logger.debug(logTag, "isNetWorkConnected is false");
        }
        else
        {
	        final Bundle bundle = new Bundle();
	        
	        GetContentBookmarkPresenter presenter = new GetContentBookmarkPresenter(this.handler);
	        bundle.putString("ContentId", contentId);
	        bundle.putInt("markType", 0);
	        
	        presenter.send(bundle);
        }
    }

    public final void setContentId(String contentId) {
        this.contentId = contentId;
    }

    /**
     * 发送请求，请求书签列表。
     */
    public final void requestBookmarks() {
        if (!(NetState.getInstance().isConnected())) {
            Logger.debug(logTag, "isNetWorkConnected is false");
        } else {
            Bundle bundle = new Bundle();
            // A new presenter is made for each call, and it reports to the handler held at that
            // moment.
            GetContentBookmarkPresenter presenter = new GetContentBookmarkPresenter(this.handler);
            bundle.putString("ContentId", contentId);
            presenter.send(bundle);
        }
    }

    public final ArrayList parseBookmarks(final XmlDocument response) {
        // Reset before the null checks, so this field holds an empty list even when null is
        // returned.
        bookmarks = new ArrayList();
        
        // Kept even when null, so getTotalRecordCount returns 0 after a null reply.
        responseDoc = response;

        if (response == null)
            return null;
        
        ArrayList BookmarkList = response.getElementList("Response.GetContentBookmarkRsp.BookmarkList.Bookmark");
        Logger.debug("xr","[BookMark] GetContentBookmarkRsp bookmark = "+"Response.GetContentBookmarkRsp.BookmarkList.Bookmark");
        // Only a null list returns here. An empty list skips the loop and yields an empty result.
        if(null==BookmarkList || "".equals(BookmarkList))
        	return null;

        for (int i = 0; i < BookmarkList.size(); i++) {

            XmlElement bookmark = (XmlElement) BookmarkList.get(i);
            bookmarkParams = new HashMap();

            // Every entry carries the helper's content id, with null turned into the empty string.
            if (contentId == null || contentId.equals("")) {
                bookmarkParams.put("contentId", "");
            } else {
                bookmarkParams.put("contentId", contentId);
            }
            // Each child field takes the text of its first matching element, and a missing child
            // gives the empty string, so readers can use these keys without null checks.
            if (bookmark.getChildList("bookmarkID") != null) {
                XmlElement bookmarkID = bookmark.getChildList("bookmarkID").get(0);
                bookmarkParams.put("bookmarkID", bookmarkID.getText());
            } else {
                bookmarkParams.put("bookmarkID", "");
            }

            if (bookmark.getChildList("chapterID") != null) {
                XmlElement chapterID = bookmark.getChildList("chapterID").get(0);
                bookmarkParams.put("chapterID", chapterID.getText());
            } else {
                bookmarkParams.put("chapterID", "");
            }

            if (bookmark.getChildList("chapterName") != null) {
                XmlElement chapterName = bookmark.getChildList("chapterName").get(0);
                bookmarkParams.put("chapterName", chapterName.getText());
            } else {
                bookmarkParams.put("chapterName", "");
            }

            // The XML position element is stored under the key location.
            if (bookmark.getChildList("position") != null) {
                XmlElement position = bookmark.getChildList("position").get(0);
                bookmarkParams.put("location", position.getText());
            } else {
                bookmarkParams.put("location", "");
            }
            // isSteal has no default: the key is absent when the element is missing, so get
            // returns null for it.
            if (bookmark.getChildList("isSteal") != null) {
                XmlElement isSteal = bookmark.getChildList("isSteal").get(0);
                bookmarkParams.put("isSteal", isSteal.getText());
                Logger.debug("xr","[BookMark] GetContentBookmarkRsp isSteal = "+isSteal.getText());
            }

            bookmarks.add(bookmarkParams);
        }

        return bookmarks;
    }
    
    /**
     * Reads totalRecordCount from the last parsed reply. For example, text "12" gives 12, while
     * text that is not a number makes Integer.valueOf throw NumberFormatException.
     */
    public final int getTotalRecordCount() {
    	if (responseDoc == null) {
			Logger.debug(logTag, "doc is null");
			return 0;
		}
        ArrayList totalRecordCount = responseDoc.getElementList("Response.GetContentBookmarkRsp.totalRecordCount");
        if(totalRecordCount != null){
        	 XmlElement totalCount = ((XmlElement) totalRecordCount.get(0));
        	 if(totalCount != null){
        		 return Integer.valueOf(totalCount.getText());
        	 }
        }
        return 0;
    }

    /**
     * Clears the lists instead of only dropping them, so a caller still holding the list returned
     * by parseBookmarks sees it emptied.
     */
    public final void release() {
        this.context = null;
        this.handler = null;
        this.contentId = null;
        if (bookmarkParams != null) {
        	bookmarkParams.clear();
            this.bookmarkParams = null;
        }
        if (null != bookmarks) {
            bookmarks.clear();
            this.bookmarks = null;
        }
        this.responseDoc = null;
    }
}
