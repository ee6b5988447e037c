/*
 * Builds a POST request whose XML body is an AlipaySignReq carrying six values read from the
 * Bundle: verify code, identify id, bound phone, apply id, Alipay account and Alipay user id. The
 * URL suffix is null, and no equals or hashCode is declared here.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

public class miguAlipaySign extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    private String alipayAccount;

    private String bindedPhone;

    private String alipayUserId;

    private String identifyId;
    
    private String verifyCode;
    
    private String applyID;
    

    public miguAlipaySign()
    {

    }

    @Override
    public void setRequestParams(Bundle params) {
		// A null Bundle leaves all six fields unchanged, which means null on a fresh instance.
		// Otherwise each missing key sets its field to null.
		if (null != params) {
			verifyCode = params.getString("verifyCode");
			identifyId = params.getString("identifyId");
			bindedPhone = params.getString("bindedPhone");
			applyID = params.getString("applyID");
			alipayAccount = params.getString("alipayAccount");
			alipayUserId = params.getString("alipayUserId");

		}
    }

    @Override
    public String getXMLParam() 
    {
        // Element order matches the order in which the fields are read, and a null value is
        // written as the text "null" inside its element.
        StringBuffer xml = new StringBuffer();
        xml.append("<Request>");
        xml.append("<AlipaySignReq>");
        xml.append("<verifyCode>").append(verifyCode).append("</verifyCode>");
        xml.append("<identifyId>").append(identifyId).append("</identifyId>");
        xml.append("<bindedPhone>").append(bindedPhone).append("</bindedPhone>");
        xml.append("<applyID>").append(applyID).append("</applyID>");
        xml.append("<alipayAccount>").append(alipayAccount).append("</alipayAccount>");
        xml.append("<alipayUserId>").append(alipayUserId).append("</alipayUserId>");
        xml.append("</AlipaySignReq>");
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
