/*
 * Builds a GET request to reload a chapter, identified by catalog, content and chapter ids read
 * from a Bundle. getRequestURL adds those ids when present, plus two fixed parameters. No XML body
 * or post entity is built, and equals and hashCode both cover exactly the three ids.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;

public class getReloadChapterInfo extends NativeRequest{
    private static final long serialVersionUID = 1L;
    public String catalogId;
    public String contentId;
    public String chapterId;
    
    @Override
    public void setRequestParams(Bundle b) {
        catalogId = b.getString("catalogId");
        contentId = b.getString("contentId");
        chapterId = b.getString("chapterId");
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
     * Optional ids go first, in the order catalogId, contentId, chapterId. formatType=3 and
     * isSupportRTF=1 are appended every time, so the string always has at least one "&" to turn
     * into "?". With only chapterId "5" the result is "?chapterId=5&formatType=3&isSupportRTF=1".
     */
    @Override
    public String getRequestURL() {
		String params = new String("");
		if (catalogId != null)
			params += "&" + "catalogId=" + catalogId;

		if(contentId != null){
			params += "&"+"contentId=" + contentId;
		}

		if (chapterId != null)
			params += "&" + "chapterId=" + chapterId;
		
		params += "&" + "formatType=" + "3";
		
		params += "&" + "isSupportRTF=" + "1";

		params = params.replaceFirst("&", "?");

		return params;
    }
    
    @Override
    public String getPostEntity() {
        return null;
    }
    
    @Override
    public HttpMethod getRequestType() {
        return HttpMethod.HTTP_GET;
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
		getReloadChapterInfo other = (getReloadChapterInfo) obj;
		if (catalogId == null) {
			if (other.catalogId != null) {
				return false;
			}
		} else if (!catalogId.equals(other.catalogId)) {
			return false;
		}
		if (contentId == null) {
			if (other.contentId != null) {
				return false;
			}
		} else if (!contentId.equals(other.contentId)) {
			return false;
		}
		if (chapterId == null) {
			if (other.chapterId != null) {
				return false;
			}
		} else if (!chapterId.equals(other.chapterId)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Hashes the three ids with the 31 multiplier, a null id counting as 0. The two fixed query
	 * values are constants and take no part in equality or hashing.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((catalogId == null) ? 0 : catalogId.hashCode());
		result = prime * result + ((contentId == null) ? 0 : contentId.hashCode());
		result = prime * result + ((chapterId == null) ? 0 : chapterId.hashCode());
		return result;
	}
}
