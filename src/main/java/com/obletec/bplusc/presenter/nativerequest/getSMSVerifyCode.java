/*
 * Builds a POST request asking for an SMS verification code, sent as an XML body holding the
 * paying number and the code type. setRequestParams also takes an optional header map from the
 * Bundle, and addCustomHeaders copies it into the outgoing header map. The URL and the post entity
 * are both null.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;

import java.util.HashMap;
import java.util.Map;

public class getSMSVerifyCode extends NativeRequest{
    private static final long serialVersionUID = 1L;
    public String payMsisdn;
    public String verifyCodeType;

    /**
     * Holds the map read from the Bundle under the key "hesders". When it is null,
     * addCustomHeaders adds nothing.
     */
    public HashMap mHeaders;

    @Override
    public void setRequestParams(Bundle b) {
        payMsisdn = b.getString("payMsisdn");
        verifyCodeType = b.getString("verifyCodeType");
	      mHeaders = (HashMap)b.getSerializable("hesders");
    }
    
    @Override
    protected void addCustomHeaders(Map customHeaders) {
        if (mHeaders != null) {
            customHeaders.putAll(mHeaders);
        }
    }

    @Override
    public DownloadAction getRequestMsgType() {
        return DownloadAction.GENERALIZATION_HTTP;
    }
    
    /**
     * Field values are inserted between their tags as given. A null field appears as the text
     * "null".
     */
    @Override
    public String getXMLParam() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("<Request>");
        strBuilder.append("<GetSMSVerifyCodeReq>");
        strBuilder.append("<payMsisdn>").append(payMsisdn).append("</payMsisdn>");
        strBuilder.append("<verifyCodeType>").append(verifyCodeType).append("</verifyCodeType>");
        strBuilder.append("</GetSMSVerifyCodeReq>");
        strBuilder.append("</Request>");
        return strBuilder.toString();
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

	/**
	 * Hashing and equals use only payMsisdn. As a result, two requests that differ only in
	 * verifyCodeType or in their headers count as equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((payMsisdn == null) ? 0 : payMsisdn.hashCode());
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
		getSMSVerifyCode other = (getSMSVerifyCode) obj;
		if (payMsisdn == null) {
			if (other.payMsisdn != null) {
				return false;
			}
		} else if (!payMsisdn.equals(other.payMsisdn)) {
			return false;
		}
		return true;
	}
}
