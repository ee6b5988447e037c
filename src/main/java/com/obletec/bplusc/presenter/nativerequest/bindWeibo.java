/*
 * Builds a GET request whose only parameter is a type value, taken from the Bundle and sent as a
 * query string. No XML body is produced, and equality depends only on type.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;

public class bindWeibo extends NativeRequest {
    private static final long serialVersionUID = 1L;

    /**
     * 微博类型
     */
    public String type;

    @Override
    public void setRequestParams(Bundle bundle) {
        type = bundle.getString("type");
    }

    @Override
    public String getXMLParam() {
        return null;
    }

    @Override
    public String getRequestURL() {
    String requestUrl = new String("");

        if (null != type)
        {
            // The leading ampersand is turned into a question mark below, so type "2" gives
            // "&type=2" and then "?type=2". With type null the URL is the empty string.
            requestUrl += "&type=" + type;
        }

        requestUrl = requestUrl.replaceFirst("&", "?");
        return requestUrl;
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
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        bindWeibo other = (bindWeibo) obj;
        if (type == null) {
            if (other.type != null)
                return false;
        } else if (!type.equals(other.type))
            return false;
        return true;
    }
}
