/*
 * Builds a GET request for modifying cart info, sending contentId, count, type and cpId as query
 * parameters with no body. Every value is kept as a String, so count is passed through exactly as
 * given. Equality covers all four fields, treating two nulls as equal.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

public class modifyCartInfo extends NativeRequest {

    private static final long serialVersionUID = 1L;

    /**
     * 内容Id
     */
    public String contentId;

    /**
     * 加入数量
     */
    public String count;

    /**
     * 加入类型
     */
    public String type;

    /**
     * CP编码
     */
    public String cpId;

    @Override
    public void setRequestParams(Bundle bundle) {
        // A missing key leaves its field null, which removes that parameter from the URL.
        contentId = bundle.getString("contentId");
        count = bundle.getString("count");
        type = bundle.getString("type");
        cpId = bundle.getString("cpId");
    }

    @Override
    public String getXMLParam() {
        return null;
    }

    @Override
    public String getRequestURL() {
        String url = new String("");
        // Each non-null value is appended with a leading ampersand in a fixed order. For example,
        // contentId "A1", count "2", a null type and cpId "C1" give
        // "&contentId=A1&count=2&cpId=C1", and the first ampersand then becomes "?".
        if (null != contentId) {
            url += "&contentId=" + contentId;
        }
        if (null != count) {
            url += "&count=" + count;
        }
        if (null != type) {
            url += "&type=" + type;
        }
        if (null != cpId) {
            url += "&cpId=" + cpId;
        }
        // replaceFirst treats "&" as a regular expression, which matches the literal character.
        // When every value is null the result is an empty string.
        url = url.replaceFirst("&", "?");
        return url;
    }

    @Override
    public HttpMethod getRequestType() {
        return HttpMethod.HTTP_GET;
    }

    @Override
    public DownloadAction getRequestMsgType() {
        return DownloadAction.GENERALIZATION_HTTP;
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj)
            return true;
        if(obj == null)
            return false;
        if(getClass() != obj.getClass())
            return false;
        modifyCartInfo other = (modifyCartInfo)obj;
        if(contentId == null) {
            if(other.contentId != null)
                return false;
        } else if(!contentId.equals(other.contentId))
            return false;
        if(count == null) {
            if(other.count != null)
                return false;
        } else if(!count.equals(other.count))
            return false;
        if(type == null) {
            if(other.type != null)
                return false;
        } else if(!type.equals(other.type))
            return false;
        if(cpId == null) {
            if(other.cpId != null)
                return false;
        } else if(!cpId.equals(other.cpId))
            return false;
        return true;
    }
}
