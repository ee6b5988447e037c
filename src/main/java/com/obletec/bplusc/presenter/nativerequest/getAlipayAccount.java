/*
 * Sends identifyId, authCode and alipayOpenId as an XML POST body inside AlipayAccountReq under
 * Request. setRequestParams fills the three fields from a Bundle, getXMLParam writes them in that
 * order, and getRequestURL returns null.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

/**
 * 查询支付宝帐号信息
 * 
 */
public class getAlipayAccount extends NativeRequest {

	private static final long serialVersionUID = 1L;

	private String identifyId;
	
	private String authCode;
	
	private String alipayOpenId;

	@Override
	public DownloadAction getRequestMsgType() {
		return DownloadAction.GENERALIZATION_HTTP;
	}

	@Override
	public String getRequestURL() {
		return null;
	}

	@Override
	public String getXMLParam() {
		StringBuilder param = new StringBuilder();
		param.append("<Request>");
		param.append("<AlipayAccountReq>");
		// A field that was never set is appended by StringBuilder as the text null.
		param.append("<identifyId>").append(this.identifyId).append("</identifyId>");
		param.append("<authCode>").append(this.authCode).append("</authCode>");
		param.append("<alipayOpenId>").append(this.alipayOpenId).append("</alipayOpenId>");
	      
		param.append("</AlipayAccountReq>");
		param.append("</Request>");
		return param.toString();
	}

	@Override
	public HttpMethod getRequestType() {
		return HttpMethod.HTTP_POST;
	}

	@Override
	public void setRequestParams(Bundle params) {
		// A null Bundle leaves all three fields as they were, so getXMLParam still runs and writes
		// whatever they hold.
		if (params != null) {
			// The identifier is read from the lower-case key identifyid, while the other two keys
			// match their field names.
			this.identifyId = params.getString("identifyid");
			this.authCode = params.getString("authCode");
			this.alipayOpenId = params.getString("alipayOpenId");
			
		}
	}
}
