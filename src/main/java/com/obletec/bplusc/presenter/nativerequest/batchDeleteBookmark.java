/*
 * Builds the XML body for a POST request that deletes bookmarks by their IDs. setRequestParams
 * reads a string list of IDs from the Bundle, and getXMLParam wraps each one in a bookmarkId
 * element inside DeleteBookmarkReq. equals and hashCode walk the same list element by element. The
 * URL is null, so the XML is the whole request payload.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

import java.util.ArrayList;

/**
 *
 * 批量删除书签，入参：书签ID列表
 *
 */
public class batchDeleteBookmark extends NativeRequest
{
    private static final long serialVersionUID = 1L;
    /**
     * Holds String IDs in the order the caller gave them; every element is cast to String wherever
     * it is read.
     */
    private ArrayList mBookmarkIds;

    @Override
    public void setRequestParams(Bundle b)
    {
        // getStringArrayList returns null when the key is absent, which leaves the list null.
        mBookmarkIds = (ArrayList) b.getStringArrayList("bookmarkIds");
    }

    @Override
    public DownloadAction getRequestMsgType()
    {
        return DownloadAction.GENERALIZATION_HTTP;
    }

    @Override
    public String getXMLParam()
    {
        StringBuilder xmlstrbuilder = new StringBuilder(2000);
        xmlstrbuilder.append("<Request>");
        xmlstrbuilder.append("<DeleteBookmarkReq>");
        xmlstrbuilder.append("<BookmarkList>");
        // The envelope is always written, so a null ID list still gives Request and
        // DeleteBookmarkReq around an empty BookmarkList.
        if (null != mBookmarkIds)
        {
            for (int i = 0, size = mBookmarkIds.size(); i < size; i++)
            {
                xmlstrbuilder.append("<bookmarkId>");
                // IDs are written in list order, one bookmarkId element per entry, duplicates
                // included.
                xmlstrbuilder.append((String) mBookmarkIds.get(i));
                xmlstrbuilder.append("</bookmarkId>");
            }
        }
        xmlstrbuilder.append("</BookmarkList>");
        xmlstrbuilder.append("</DeleteBookmarkReq>");
        xmlstrbuilder.append("</Request>");
        return xmlstrbuilder.toString();
    }

    @Override
    public String getRequestURL()
    {
        return null;
    }

    @Override
    public HttpMethod getRequestType()
    {
        return HttpMethod.HTTP_POST;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Folds each ID into the hash in list order with multiplier 31, so a null list and an
        // empty list both hash to 1. For IDs "a" and "b" the result is 31 * (31 * 1 +
        // "a".hashCode()) + "b".hashCode().
        for (int i = 0, size = (mBookmarkIds == null) ? 0 : mBookmarkIds.size(); i < size; i++)
        {
            result = prime * result + ((mBookmarkIds.get(i) == null) ? 0 : ((String) mBookmarkIds.get(i)).hashCode());
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        {
            batchDeleteBookmark other = (batchDeleteBookmark) obj;
            // Two distinct instances are equal only when both lists are non-null, have the same
            // size and hold equal IDs at each index. If either list is null the result is false,
            // so only the this == obj check above makes an instance with a null list equal to
            // anything.
            if (mBookmarkIds == null || other.mBookmarkIds == null || other.mBookmarkIds.size() != mBookmarkIds.size())
            {
                return false;
            }
            for (int i = 0, size = mBookmarkIds.size(); i < size; i++)
            {
                if (mBookmarkIds.get(i) == null)
                {
                    if (other.mBookmarkIds.get(i) != null)
                    {
                        return false;
                    }
                }
                else if (!((String) mBookmarkIds.get(i)).equals(other.mBookmarkIds.get(i)))
                {
                    return false;
                }
            }
        }
        return true;
    }
}
