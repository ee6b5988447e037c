/*
 * Builds a POST request that sends an account number and its verification code in an XML body.
 * setRequestParams copies both values and an optional header map out of a Bundle. getXMLParam then
 * wraps the two values in BindPayMsisdnReq inside Request, and addCustomHeaders merges the stored
 * map into the outgoing headers. The URL and post entity are both null, so the payload travels
 * only in the XML string. equals and hashCode compare the two values and ignore the header map.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;

import java.util.HashMap;
import java.util.Map;

public class bindPayMsisdn extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    /**
     * 账户号码
     */
    public String payMsisdn;
    
    /**
     * 账户号码验证码
     */
    public String verifyCode;

    /**
     * 额外请求参数
     */
    public HashMap mHeaders;
    
    @Override
    public void setRequestParams(Bundle bundle)
    {
        payMsisdn = bundle.getString("payMsisdn");
        verifyCode = bundle.getString("verifyCode");

        // 增加额外请求参数
        mHeaders = (HashMap) bundle.getSerializable("hesders");
    }

    @Override
    protected void addCustomHeaders(Map headers)
    {
        if (mHeaders != null)
        {
            // putAll overwrites any entry already in headers that has the same key as an entry in
            // mHeaders.
            headers.putAll(mHeaders);
        }
    }

    @Override
    public DownloadAction getRequestMsgType()
    {
        return DownloadAction.GENERALIZATION_HTTP;
    }

    @Override
    public String getXMLParam()
    {
        StringBuilder xmlParam = new StringBuilder();
        xmlParam.append("<Request>");
        xmlParam.append("<BindPayMsisdnReq>");

        // Values are appended without escaping, and StringBuilder.append writes a null field as
        // the text null.
        xmlParam.append("<payMsisdn>").append(payMsisdn).append("</payMsisdn>");
        xmlParam.append("<verifyCode>").append(verifyCode).append("</verifyCode>");
        
        xmlParam.append("</BindPayMsisdnReq>");
        xmlParam.append("</Request>");

        return xmlParam.toString();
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
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Example: with both fields null the result is 31 * (31 * 1 + 0) + 0 = 961.
        result = prime * result + ((payMsisdn == null) ? 0 : payMsisdn.hashCode());
        return prime * result + ((verifyCode == null) ? 0 : verifyCode.hashCode());
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        bindPayMsisdn other = (bindPayMsisdn) obj;
        if (payMsisdn == null)
        {
            if (other.payMsisdn != null)
                return false;
        }
        else if (!payMsisdn.equals(other.payMsisdn))
            return false;
        if (verifyCode == null)
        {
            if (other.verifyCode != null)
                return false;
        }
        else if (!verifyCode.equals(other.verifyCode))
            return false;
        return true;
    }
}
