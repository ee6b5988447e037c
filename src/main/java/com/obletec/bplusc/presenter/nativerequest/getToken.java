/*
 * Builds a POST request for a token, whose XML body carries a random value and an simsi value read
 * from a Bundle. No URL or post entity is produced. equals and hashCode both use those two fields.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;

public class getToken extends NativeRequest {
    private static final long serialVersionUID = 1L;

    public String random;
    public String simsi;
    
    @Override
    public void setRequestParams(Bundle b) {
        random = b.getString("random");
        simsi = b.getString("simsi");
    }
    
    /**
     * The body is a single string concatenation: random "r1" and simsi "s1" give
     * "<Request><GetTokenReq><random>r1</random><simsi>s1</simsi></GetTokenReq></Request>". A null
     * field appears as the text "null".
     */
    @Override
    public String getXMLParam() {
        String params = "<Request>" + "<GetTokenReq>" + "<random>" + random
                + "</random>" + "<simsi>" + simsi + "</simsi>"
                + "</GetTokenReq>" + "</Request>";
        
        return params;
    }
    
    @Override
    public String getRequestURL() {
        return null;
    }
    
    @Override
    public String getPostEntity() {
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
    
    /**
     * Hashes random then simsi with the 31 multiplier, a null field counting as 0, consistent with
     * the fields equals compares.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((random == null) ? 0 : random.hashCode());
        result = prime * result + ((simsi == null) ? 0 : simsi.hashCode());
        return result;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        getToken other = (getToken) obj;
        if (random == null) {
            if (other.random != null)
                return false;
        } else if (!random.equals(other.random))
            return false;
        if (simsi == null) {
            if (other.simsi != null)
                return false;
        } else if (!simsi.equals(other.simsi))
            return false;
        return true;
    }
    
}
