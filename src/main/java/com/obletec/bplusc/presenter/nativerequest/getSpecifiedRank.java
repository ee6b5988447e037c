/*
 * Builds a GET request for a ranking list filtered by catalog, rank type and rank time, with
 * paging by start and count. setRequestParams reads three strings and two ints from the Bundle,
 * and getRequestURL writes the set ones into a query string. equals and hashCode cover all five
 * fields.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;

public class getSpecifiedRank extends NativeRequest{
    private static final long serialVersionUID = 1L;
    public String catalogId;
    public String rankType;
    public String rankTime;
    /**
     * A value of -1 in start or count leaves that parameter out of the query. Bundle.getInt
     * returns 0 for a missing key, so an absent value is sent as 0 rather than omitted.
     */
    public int    start;
    public int    count;
    
    @Override
    public void setRequestParams(Bundle b) {
        catalogId = b.getString("catalogId");
        rankType = b.getString("rankType");
        rankTime = b.getString("rankTime");
        start = b.getInt("start");
        count = b.getInt("count");
    }
    
    @Override
    public DownloadAction getRequestMsgType() {
        return DownloadAction.GENERALIZATION_HTTP;
    }
    
    @Override
    public String getXMLParam() {
        return null;
    }
    
    /**
     * For example, rankType "a", start 0, count 20 and the other strings null give
     * "&rankType=a&start=0&count=20", which becomes "?rankType=a&start=0&count=20". The result is
     * empty only when all three strings are null and both ints are -1.
     */
    @Override
    public String getRequestURL() {
		String params = new String("");
		if (catalogId != null)
			params += "&" + "catalogId=" + catalogId;

		if (rankType != null)
			params += "&" + "rankType=" + rankType;

		if (rankTime != null)
			params += "&" + "rankTime=" + rankTime;

		if (start != -1)
			params += "&" + "start=" + start;
		
		if (count != -1)
			params += "&" + "count=" + count;
		
		params = params.replaceFirst("&", "?");

		return params;
    }
    
    @Override
    public HttpMethod getRequestType() {
        return HttpMethod.HTTP_GET;
    }
    
    /**
     * Both ints are folded in directly, and strings contribute 0 when null. This matches the five
     * fields that equals compares.
     */
    @Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((catalogId == null) ? 0 : catalogId.hashCode());
		result = prime * result + count;
		result = prime * result + ((rankTime == null) ? 0 : rankTime.hashCode());
		result = prime * result + ((rankType == null) ? 0 : rankType.hashCode());
		result = prime * result + start;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		getSpecifiedRank other = (getSpecifiedRank) obj;
		if (catalogId == null) {
			if (other.catalogId != null) {
				return false;
			}
		} else if (!catalogId.equals(other.catalogId)) {
			return false;
		}
		if (count != other.count) {
			return false;
		}
		if (rankTime == null) {
			if (other.rankTime != null) {
				return false;
			}
		} else if (!rankTime.equals(other.rankTime)) {
			return false;
		}
		if (rankType == null) {
			if (other.rankType != null) {
				return false;
			}
		} else if (!rankType.equals(other.rankType)) {
			return false;
		}
		if (start != other.start) {
			return false;
		}
		return true;
	}
}
