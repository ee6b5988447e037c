/*
 * Builds a POST request that commits an order, sending the order id, type, confirmation flag,
 * receipt flag and receipt name as XML. setRequestParams copies the five strings from the Bundle
 * under the same names. getXMLParam places each value in its own element inside CommitOrderReq, in
 * a fixed order. equals compares all five fields.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.util.StringUtils;

public class commitOrder extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    public String orderId;

    public String type;

    public String hasConfirmed;
    
    public String isNeedReceipt;
    
    public String receiptName;
    
    @Override
    public void setRequestParams(Bundle bundle)
    {
        // Each key absent from the Bundle leaves its field null.
        this.orderId = bundle.getString("orderId");
        this.type = bundle.getString("type");
        this.hasConfirmed = bundle.getString("hasConfirmed");
        this.isNeedReceipt = bundle.getString("isNeedReceipt");
        this.receiptName = bundle.getString("receiptName");
    }

    @Override
    public String getXMLParam()
    {
        // Only receiptName passes through StringUtils.escapeXml. The other values are concatenated
        // directly, and a null one becomes the text null.
        return "<Request><CommitOrderReq><orderId>" + this.orderId + "</orderId>" + "<type>" + this.type + "</type>"
                + "<hasConfirmed>" + this.hasConfirmed + "</hasConfirmed>"
                + "<isNeedReceipt>" + this.isNeedReceipt + "</isNeedReceipt>"
                + "<receiptName>" + StringUtils.escapeXml(this.receiptName) + "</receiptName>"
                + "</CommitOrderReq></Request>";
        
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
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        commitOrder other = (commitOrder) obj;
        // Fields are compared in declaration order, and null equals only null. The first mismatch
        // returns false.
        if (orderId == null)
        {
            if (other.orderId != null)
                return false;
        }
        else if (!orderId.equals(other.orderId))
            return false;
        if (type == null)
        {
            if (other.type != null)
                return false;
        }
        else if (!type.equals(other.type))
            return false;
        if (hasConfirmed == null)
        {
            if (other.hasConfirmed != null)
                return false;
        }
        else if (!hasConfirmed.equals(other.hasConfirmed))
            return false;
        if (isNeedReceipt == null)
        {
            if (other.isNeedReceipt != null)
                return false;
        }
        else if (!isNeedReceipt.equals(other.isNeedReceipt))
            return false;
        if (receiptName == null)
        {
            if (other.receiptName != null)
                return false;
        }
        else if (!receiptName.equals(other.receiptName))
            return false;
        return true;
    }
}
