/*
 * Sends a vote on a content item as a GET request with contentId and vote in the query string and
 * no XML body. Each parameter is added only when it is non-null, and an x-obletec-msisdn header is
 * added when LoginModel.getDymPwdKey returns a key. equals and hashCode compare just those two
 * fields.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.login.LoginModel;

import java.util.Map;

public class submitVote extends NativeRequest {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    // 内容ID
    public String contentId;

    // 投票值
    public String vote;

    public submitVote() {
        super();

    }

    @Override
    protected void addCustomHeaders(Map httpheaders) {
        // The x-obletec-msisdn header is added only when a key is available.
        String key = LoginModel.getDymPwdKey();
        if (null != key) {
            // put replaces any header already stored under this name.
            httpheaders.put("x-obletec-msisdn", key);
        }
    }

    @Override
    public void setRequestParams(Bundle bundle) {
        // Missing keys leave the fields null, and those parameters are then left out of the URL.
        contentId = bundle.getString("contentId");
        vote = bundle.getString("vote");
    }

    @Override
    public String getXMLParam() {
        return null;
    }

    @Override
    public String getRequestURL() {
        String param = "";
        if (null != contentId) {
            param += "&contentId=" + contentId;
        }
        if (null != vote) {
            param += "&vote=" + vote;
        }
        // Example: contentId "42" and vote "1" give "?contentId=42&vote=1"; only vote set gives
        // "?vote=1"; neither set gives "".
        return param.replaceFirst("&", "?");
    }

    @Override
    public HttpMethod getRequestType() {
        return HttpMethod.HTTP_GET;
    }

    @Override
    public DownloadAction getRequestMsgType() {
        return DownloadAction.GENERALIZATION_HTTP;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // 31-based hash over the same two fields that equals uses, so equal votes hash alike.
        result = prime * result + ((contentId == null) ? 0 : contentId.hashCode());
        result = prime * result + ((vote == null) ? 0 : vote.hashCode());
        return result;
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
        submitVote other = (submitVote) obj;
        if (contentId == null) {
            if (other.contentId != null)
                return false;
        } else if (!contentId.equals(other.contentId))
            return false;
        if (vote == null) {
            if (other.vote != null)
                return false;
        } else if (!vote.equals(other.vote))
            return false;
        return true;
    }
}
