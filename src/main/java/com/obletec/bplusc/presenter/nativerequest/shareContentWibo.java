/*
 * Builds a POST request whose XML body holds a content id, content text and weiboList, all read
 * from a Bundle by setRequestParams. Only the content text passes through StringUtils.escapeXml;
 * contentID and weiboList are appended as given. No URL is supplied, and equals compares all three
 * fields.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.util.StringUtils;

/**
 * 分享内容到微博请求类
 * 
 */
public class shareContentWibo extends NativeRequest {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    /** contentID */
    public String contentID;

    /** content */
    public String content;

    /** 微博列表 */
    public String weiboList;

    public shareContentWibo() {
        super();
    }
    
    @Override
    public void setRequestParams(Bundle bundle) {
        // Missing keys leave fields null; getXMLParam then writes the text "null" for that
        // element.
        contentID = bundle.getString("contentID");
        content = bundle.getString("content");
        weiboList = bundle.getString("weiboList");
    }

    @Override
    public String getXMLParam() {
        // The capacity of 2000 only presizes the buffer; longer bodies simply make it grow.
        StringBuilder builders = new StringBuilder(2000);
        builders.append("<Request>");

        builders.append("<ShareRequest>");
        builders.append("<contentID>").append(contentID).append("</contentID>");
        // This is the only field run through escapeXml before it is placed in its element.
        builders.append("<content>").append(StringUtils.escapeXml(content)).append("</content>");
        builders.append("<weiboList>").append(weiboList).append("</weiboList>");
        builders.append("</ShareRequest>");

        builders.append("</Request>");
        return builders.toString();
    }

    @Override
    public String getRequestURL() {
        return null;
    }

    @Override
    public HttpMethod getRequestType() {
        return HttpMethod.HTTP_POST;
    }

    @Override
    public DownloadAction getRequestMsgType() {
        return DownloadAction.GENERALIZATION_HTTP;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        shareContentWibo other = (shareContentWibo) obj;
        // Fields are compared in the order contentID, content, weiboList, with a null matching
        // only another null.
        if (contentID == null) {
            if (other.contentID != null)
                return false;
        } else if (!contentID.equals(other.contentID))
            return false;
        if (content == null) {
        	if (other.content != null)
        		return false;
        } else if (!content.equals(other.content))
        	return false;
        if (weiboList == null) {
            if (other.weiboList != null)
                return false;
        } else if (!weiboList.equals(other.weiboList))
            return false;
        return true;
    }

}
