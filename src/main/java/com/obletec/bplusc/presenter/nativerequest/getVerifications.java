/*
 * Builds a POST request for the verifications of one piece of content. type and contentId come
 * from the Bundle and are sent as an XML body, while the URL suffix and post entity stay null.
 * Equality and hash cover both fields, treating two nulls as equal.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

public class getVerifications extends NativeRequest {
	
	private static final long serialVersionUID = 1L;
	
	public String type;
	
	public String contentId;

	@Override
	public void setRequestParams(Bundle bundle) {
		this.type = bundle.getString("type");
		this.contentId = bundle.getString("contentId");
	}
	
	@Override
	public String getXMLParam() {
		// For type "1" and contentId "A" the result is
		// "<Request><GetVerificationsReq><type>1</type><contentId>A</contentId></GetVerificationsReq></Request>".
		// A null field is appended as the text "null" inside its tags. The 2000-character starting
		// capacity only presizes the buffer.
		StringBuilder builder = new StringBuilder(2000);
		builder.append("<Request>");
		builder.append("<GetVerificationsReq>");
		builder.append("<type>").append(type).append("</type>");
		builder.append("<contentId>").append(contentId).append("</contentId>");
		builder.append("</GetVerificationsReq>");
		builder.append("</Request>");
		return builder.toString();
	}
	
	@Override
	public String getRequestURL()
	{
	    return null;
	}
	
	@Override
	public String getPostEntity()
	{
	    return null;
	}
	
	@Override
	public HttpMethod getRequestType()
	{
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
        // A null field counts as 0, consistent with equals treating two nulls as equal.
        result = prime * result + ((contentId == null) ? 0 : contentId.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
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
        getVerifications other = (getVerifications)obj;
        if(contentId == null) {
            if(other.contentId != null)
                return false;
        } else if(!contentId.equals(other.contentId))
            return false;
        if(type == null) {
            if(other.type != null)
                return false;
        } else if(!type.equals(other.type))
            return false;
        return true;
    }

}
