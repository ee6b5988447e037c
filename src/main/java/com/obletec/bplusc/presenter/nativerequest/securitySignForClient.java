/*
 * Collects order details from a Bundle and builds a SecuritySignRequest body for an HTTP POST.
 * setRequestParams fills seven string fields, and getXMLParam writes each one as a child element
 * in declaration order.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

/**
 * 服务端接口调用
 * 
 */
public class securitySignForClient extends NativeRequest {
    /**
     * 版本
     */
    private static final long serialVersionUID = 1L;
    /**
     * 渠道商标识码
     */
    private String identityId;
    /**
     * 交易流水号
     */
    private String orderId;
    /**
     * 类型
     */
    private String type;
    /**
     * 终端类型
     */
    private String terminalType;
    /**
     * 描述
     */
    private String body;
    /**
     * 订单标题
     */
    private String subject;
    /**
     * 通知地址
     */
    private String notifyUrl;

	@Override
	public void setRequestParams(Bundle bundle) {
		// A null Bundle is tolerated: every field then stays null, and getXMLParam writes each
		// element with the text null.
		if(bundle != null) {
			identityId = bundle.getString("identityId");
			orderId = bundle.getString("orderId");
			type = bundle.getString("type");
			terminalType = bundle.getString("terminalType");
			body = bundle.getString("body");
			subject = bundle.getString("subject");
			notifyUrl = bundle.getString("notifyUrl");
		}
	}
	
	@Override
	public String getXMLParam() {
		StringBuilder xml = new StringBuilder();
        xml.append("<Request>");
        xml.append("<SecuritySignRequest>");
        // The elements are emitted in a fixed order that matches the field declarations; a field
        // missing from the Bundle still produces its element.
        xml.append("<identityId>").append(identityId).append("</identityId>");
        xml.append("<orderId>").append(orderId).append("</orderId>");
        xml.append("<type>").append(type).append("</type>");
        xml.append("<terminalType>").append(terminalType).append("</terminalType>");
        xml.append("<body>").append(body).append("</body>");
        xml.append("<subject>").append(subject).append("</subject>");
        xml.append("<notifyUrl>").append(notifyUrl).append("</notifyUrl>");
        xml.append("</SecuritySignRequest>");
        xml.append("</Request>");
		return xml.toString();
	}

	@Override
	public String getRequestURL() {
		return null;
	}

	@Override
	public HttpMethod getRequestType() {
		return HttpMethod.HTTP_POST;
	}

	@Override
	public DownloadAction getRequestMsgType() {
		// Like the other requests in this package, it is tagged with the GENERALIZATION_HTTP
		// message type.
		return DownloadAction.GENERALIZATION_HTTP;
	}
	
}
