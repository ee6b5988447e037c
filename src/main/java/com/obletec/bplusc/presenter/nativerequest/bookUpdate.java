/*
 * Builds a GET request that carries a catalog id and a content id in the query string and adds the
 * login key as a header. setRequestParams fills the two ids, and getRequestURL joins whichever of
 * them are present. addCustomHeaders reads the key from LoginModel when headers are built, not
 * from the Bundle. equals and hashCode use only the two ids.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.login.LoginModel;

import java.util.HashMap;
import java.util.Map;

public class bookUpdate extends NativeRequest {
    private static final long serialVersionUID = 1L;
    public String catalogId;

    public String contentId;

    /**
     * 额外请求参数
     */
    public HashMap mHeaders;

    @Override
    public void setRequestParams(Bundle bundle) {
        catalogId = bundle.getString("catalogId");

        contentId = bundle.getString("contentId");
    }

    /**
     * Only the login key is sent here, under "x-obletec-msisdn". The mHeaders field takes no part.
     * When no key is available the header is left out.
     */
    @Override
    protected void addCustomHeaders(Map headers) {
        String dymPwd = LoginModel.getDymPwdKey();
        if (dymPwd != null)
        {
            headers.put("x-obletec-msisdn", dymPwd);
        }
    }

    @Override
    public DownloadAction getRequestMsgType() {
        return DownloadAction.GENERALIZATION_HTTP;
    }

    @Override
    public String getXMLParam() {
        return null;
    }

    @Override
    public String getRequestURL() {
        String requestUrl = new String("");
        // Each present id is appended with a leading ampersand, and the order is always catalogId
        // and then contentId.
        if (null != catalogId) {
            requestUrl += "&catalogId=" + catalogId;
        }

        if (null != contentId) {
            requestUrl += "&contentId=" + contentId;
        }

        // replaceFirst swaps only the first ampersand for a question mark. With catalogId "7" and
        // contentId "9", "&catalogId=7&contentId=9" becomes "?catalogId=7&contentId=9". With only
        // contentId "9" it becomes "?contentId=9", and with neither id it stays empty.
        requestUrl = requestUrl.replaceFirst("&", "?");
        return requestUrl;
    }

    @Override
    public HttpMethod getRequestType() {
        return HttpMethod.HTTP_GET;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((catalogId == null) ? 0 : catalogId.hashCode());
        // Uses the same two fields as equals, so equal requests get the same hash.
        return prime * result + ((contentId == null) ? 0 : contentId.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        bookUpdate other = (bookUpdate) obj;
        if (catalogId == null) {
            if (other.catalogId != null)
                return false;
        } else if (!catalogId.equals(other.catalogId))
            return false;
        if (contentId == null) {
            if (other.contentId != null)
                return false;
        } else if (!contentId.equals(other.contentId))
            return false;
        return true;
    }
}
