/*
 * Builds a POST request whose XML body asks for an Alipay verification code. It carries the
 * identify id, bound phone, Alipay account and Alipay user id read from the Bundle. There is no
 * URL suffix, and no equals or hashCode is declared here.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

public class getVerifyCode extends NativeRequest
{

    private static final long serialVersionUID = 1L;

    private String alipayAccount;

    private String bindedPhone;

    private String alipayUserId;

    private String identifyId;
    
    public getVerifyCode() 
    {
    }
    @Override
    public void setRequestParams(Bundle params) 
    {
    	// A null Bundle is ignored, leaving the fields as they were; a key missing from the Bundle
    	// sets its field to null.
    	if (null != params) {
    		identifyId = params.getString("identifyId");
    		bindedPhone = params.getString("bindedPhone");
    		alipayAccount = params.getString("alipayAccount");
    		alipayUserId = params.getString("alipayUserId");
    	}
    }
    @Override
    public String getXMLParam() 
    {
        StringBuffer xml = new StringBuffer();
        // Elements are written in a fixed order, and a null field appears as the text "null"
        // between its tags.
        xml.append("<Request>");
        xml.append("<AlipayVerifyCodeReq>");
        xml.append("<identifyId>").append(identifyId).append("</identifyId>");
        xml.append("<bindedPhone>").append(bindedPhone).append("</bindedPhone>");
        xml.append("<alipayAccount>").append(alipayAccount).append("</alipayAccount>");
        xml.append("<alipayUserId>").append(alipayUserId).append("</alipayUserId>");
        xml.append("</AlipayVerifyCodeReq>");
        xml.append("</Request>");
        return xml.toString();
    }
    @Override
    public String getRequestURL()
    {
        return null;
    }
    public HttpMethod getRequestType() 
    {
        return HttpMethod.HTTP_POST;
    }
    @Override
    public DownloadAction getRequestMsgType() 
    {
        return DownloadAction.GENERALIZATION_HTTP;    
    }
}
