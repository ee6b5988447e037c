/*
 * Builds a POST request whose XML body is a MiguUpgradeReq carrying an identity id and a password,
 * with no URL suffix.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

public class miguUpgrade extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    private String identityId;

    private String password;

    public miguUpgrade()
    {

    }

    @Override
    public void setRequestParams(Bundle params) {
        // params is used without a null check, so a null Bundle throws NullPointerException. The
        // password comes from the "pwd" key.
        identityId = params.getString("identityId");
        password = params.getString("pwd");
    }

    @Override
    public String getXMLParam() 
    {
        StringBuffer xml = new StringBuffer();
        // The body starts with an XML declaration stating UTF-8, placed before the Request
        // element.
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        xml.append("<Request>");
        xml.append("<MiguUpgradeReq>");
        xml.append("<identityId>").append(identityId).append("</identityId>");
        xml.append("<password>").append(password).append("</password>");
        xml.append("</MiguUpgradeReq>");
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
