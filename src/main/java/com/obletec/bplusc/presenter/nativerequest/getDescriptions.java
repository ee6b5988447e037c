/*
 * Sends a POST whose body is an XML GetDescriptionsReq listing the requested keys; getRequestURL
 * adds no query string.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

import java.util.ArrayList;

/**
 * 获取描述信息，入参：参数名列表（"keys"）；应答为 GetDescriptionsRsp 的 key/value 参数表
 */
public class getDescriptions extends NativeRequest
{
    private static final long serialVersionUID = 1L;
    public ArrayList<String> keys;

    @Override
    public void setRequestParams(Bundle b)
    {
        keys = b.getStringArrayList("keys");
    }

    @Override
    public DownloadAction getRequestMsgType()
    {
        return DownloadAction.GENERALIZATION_HTTP;
    }

    @Override
    public String getXMLParam()
    {
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        xml.append("<Request>");
        xml.append("<GetDescriptionsReq>");
        xml.append("<KeyList>");
        // A null key list still yields an empty <KeyList></KeyList> element, so the body keeps the
        // same shape.
        if (keys != null)
        {
            for (String key : keys)
            {
                // Keys are written in list order, e.g. ["a", "b"] gives
                // <KeyList><key>a</key><key>b</key></KeyList>.
                xml.append("<key>").append(key).append("</key>");
            }
        }
        xml.append("</KeyList>");
        xml.append("</GetDescriptionsReq>");
        xml.append("</Request>");
        return xml.toString();
    }

    @Override
    public String getRequestURL()
    {
        // Null: the request carries all its data in the XML body.
        return null;
    }

    @Override
    public HttpMethod getRequestType()
    {
        return HttpMethod.HTTP_POST;
    }
}
