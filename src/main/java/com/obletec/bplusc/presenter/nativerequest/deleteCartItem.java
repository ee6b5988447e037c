/*
 * Builds a GET request that removes a cart entry identified by contentId, type and cpId. All three
 * are read as strings from the Bundle and sent as query parameters. There is no body, and equals
 * compares the three fields.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

/**
 * 订单模块   删除购物车信息
 */
public class deleteCartItem extends NativeRequest {
    private static final long serialVersionUID = 1L;

    public String contentId;// 图书ID号
    public String type;// 图书类型
    public String cpId;// CP号

    /**
     * Each getString returns null for a missing key, and a null field is dropped from the query.
     */
    @Override
    public void setRequestParams(Bundle params) {
        contentId = params.getString("contentId");
        type = params.getString("type");
        cpId = params.getString("cpId");
    }

    @Override
    public String getXMLParam() {
        return null;
    }

    /**
     * Parameters are added in the order contentId, type, cpId, each prefixed with &, and only the
     * first & becomes ?. Example: contentId "12", type null and cpId "5" give
     * "?contentId=12&cpId=5". All three null give "".
     */
    @Override
    public String getRequestURL() {
        String str = new String("");

        if (null != contentId) {
            str = str + "&contentId=" + contentId;
        }

        if (null != type) {
            str = str + "&type=" + type;
        }

        if (null != cpId) {
            str = str + "&cpId=" + cpId;
        }

        str = str.replaceFirst("&", "?");

        return str;
    }

    @Override
    public HttpMethod getRequestType() {
        return HttpMethod.HTTP_GET;
    }

    @Override
    public DownloadAction getRequestMsgType() {
        return DownloadAction.GENERALIZATION_HTTP;
    }
    
    /**
     * Two requests are equal when each of the three fields is null in both or equal as strings.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        deleteCartItem other = (deleteCartItem) obj;
        if (contentId == null) {
            if (other.contentId != null) return false;
        } else if (!contentId.equals(other.contentId)) return false;
        if (type == null) {
            if (other.type != null) return false;
        } else if (!type.equals(other.type)) return false;
        if (cpId == null) {
            if (other.cpId != null) return false;
        } else if (!cpId.equals(other.cpId)) return false;
        return true;
    }
}
