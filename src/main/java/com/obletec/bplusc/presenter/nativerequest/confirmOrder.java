/*
 * Builds a POST request that confirms an order, carrying the order id, type, receipt flag, receipt
 * name and channel id in an XML body. setRequestParams reads the five values from the Bundle, and
 * getXMLParam writes them into ConfirmOrderReq in that order. equals requires all five to match,
 * with null equal only to null.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.util.StringUtils;

public class confirmOrder extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    public String orderId;

    public String type;

    public String isNeedReceipt;

    public String receiptName;

    public String channelId;

    @Override
    public void setRequestParams(Bundle bundle)
    {

        // Each key missing from the Bundle leaves its field null.
        orderId = bundle.getString("orderId");
        type = bundle.getString("type");
        isNeedReceipt = bundle.getString("isNeedReceipt");
        receiptName = bundle.getString("receiptName");
        channelId = bundle.getString("channelId");
    }

    @Override
    public String getXMLParam()
    {

        // receiptName goes through StringUtils.escapeXml. The other four values are concatenated
        // unchanged, so a null one appears as the text null.
        return "<Request><ConfirmOrderReq><orderId>" + orderId + "</orderId>" + "<type>" + type + "</type>"
                + "<isNeedReceipt>" + this.isNeedReceipt + "</isNeedReceipt>" + "<receiptName>"
                + StringUtils.escapeXml(this.receiptName) + "</receiptName>" + "<channelId>" + this.channelId
                + "</channelId></ConfirmOrderReq></Request>";
    }

    @Override
    public String getRequestURL()
    {

        return null;
    }

    @Override
    public HttpMethod getRequestType()
    {

        return HttpMethod.HTTP_POST;
    }

    @Override
    public DownloadAction getRequestMsgType()
    {

        return DownloadAction.GENERALIZATION_HTTP;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        confirmOrder other = (confirmOrder) obj;
        if (orderId == null)
        {
            if (other.orderId != null) return false;
        }
        else if (!orderId.equals(other.orderId)) return false;
        if (type == null)
        {
            if (other.type != null) return false;
        }
        else if (!type.equals(other.type)) return false;
        if (isNeedReceipt == null)
        {
            if (other.isNeedReceipt != null) return false;
        }
        else if (!isNeedReceipt.equals(other.isNeedReceipt)) return false;
        if (receiptName == null)
        {
            if (other.receiptName != null) return false;
        }
        else if (!receiptName.equals(other.receiptName)) return false;
        if (channelId == null)
        {
            if (other.channelId != null) return false;
        }
        else if (!channelId.equals(other.channelId)) return false;
        return true;
    }

}
