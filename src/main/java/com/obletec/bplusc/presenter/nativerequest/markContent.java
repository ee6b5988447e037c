/*
 * Builds a POST request that marks a piece of content with an integer value. The content id and
 * mark go into an XML body, and an optional map of extra headers from the Bundle is added to the
 * request headers. Equality and hash cover the content id and mark.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

import java.util.HashMap;
import java.util.Map;

public class markContent extends NativeRequest {

    private static final long serialVersionUID = 1L;

    public String contentID;

    public int mark;

    public HashMap mHeaders;

    public markContent() {
        super();
    }

    @Override
    public void setRequestParams(Bundle bundle) {
        // The Bundle key is "contentId" while the field is contentID; a missing mark key reads as
        // 0 through getInt.
        contentID = bundle.getString("contentId");
        mark = bundle.getInt("mark");
        // The cast requires the stored value to be a HashMap or absent; any other Serializable
        // type throws ClassCastException.
        mHeaders = (HashMap) bundle.getSerializable("hesders");
    }

    @Override
    protected void addCustomHeaders(Map headerMap) {
        // A null map leaves the header map untouched. Otherwise each entry is added, replacing any
        // header already stored under the same key.
        if (mHeaders != null) {
            headerMap.putAll(mHeaders);
        }
    }

    @Override
    public String getXMLParam() {
        StringBuilder xml = new StringBuilder();
        xml.append("<Request>");
        xml.append("<MarkContentReq>");

        // For contentID "C9" and mark 3 these two lines produce
        // "<contentId>C9</contentId><mark>3</mark>"; a null contentID is written as "null".
        xml.append("<").append("contentId").append(">").append(contentID).append("</").append("contentId").append(">");
        xml.append("<").append("mark").append(">").append(mark).append("</").append("mark").append(">");

        xml.append("</MarkContentReq>");
        xml.append("</Request>");

        return xml.toString();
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

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((contentID == null) ? 0 : contentID.hashCode());
        result = prime * result + mark;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj)
            return true;
        if(obj == null)
            return false;
        if(getClass() != obj.getClass())
            return false;
        markContent other = (markContent)obj;
        if(contentID == null) {
            if(other.contentID != null)
                return false;
        } else if(!contentID.equals(other.contentID))
            return false;
        if(mark != other.mark)
            return false;
        return true;
    }

}
