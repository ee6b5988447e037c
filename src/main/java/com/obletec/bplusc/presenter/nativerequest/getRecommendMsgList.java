/*
 * Builds a GET request for a recommendation message list from a timestamp and a recommendation
 * type taken from a Bundle. Unlike the neighbouring request classes, the query always carries both
 * keys whether or not they are set. Equality and hashing use the same two fields, and
 * addCustomHeaders leaves the header map unchanged.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;

import java.util.Map;

public class getRecommendMsgList extends NativeRequest {

	private static final long serialVersionUID = 1L;
	public String timestamp; //上次请求的返回的注册返回的服务器时间戳
	public String recommendType;//推荐类型

    @Override
    public void setRequestParams(Bundle b) { 
		timestamp = b.getString("timestamp");
		recommendType = b.getString("recommendType");
    }

    /**
     * Both parameters are always written, in the order timestamp then recommendType. String
     * concatenation turns a null field into the text "null", so timestamp "100" with no type gives
     * "?timestamp=100&recommendType=null".
     */
    @Override
    public String getRequestURL() {
        return "?" + "timestamp=" + timestamp + "&" + "recommendType=" + recommendType;
    }

    @Override
    public String getXMLParam() {
        return null;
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
        if (this == obj) return true;
        if (obj == null) return false;
        // The instanceof test, unlike a getClass comparison, also accepts instances of subclasses
        // as candidates for equality.
        if (!(obj instanceof getRecommendMsgList)) return false;
        getRecommendMsgList other = (getRecommendMsgList) obj;
        if (recommendType == null) {
            if (other.recommendType != null) return false;
        } else if (!recommendType.equals(other.recommendType)) return false;
        if (timestamp == null) {
            if (other.timestamp != null) return false;
        } else if (!timestamp.equals(other.timestamp)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((recommendType == null) ? 0 : recommendType.hashCode());
        result = prime * result + ((timestamp == null) ? 0 : timestamp.hashCode());
        return result;
    }

	@Override
	protected void addCustomHeaders(Map customHeaders) {

	}
}
