/*
 * Turns a Bundle of order values into the XML body of a POST request. setRequestParams copies
 * fourteen string values into public fields, and getXMLParam later reads those fields to decide
 * which tags to emit, so the params must be set before the body is built. No URL addition is made.
 * equals and hashCode both cover all fourteen fields, so requests holding the same values compare
 * and hash alike.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.util.StringUtils;

/**
 * Builds the XML body of a create-order POST. Receiver field values go through
 * StringUtils.escapeXml (a null one is sent empty); other field values are written into the tags
 * as they came from the Bundle.
 */
public class creatOrder extends NativeRequest {
    private static final long serialVersionUID = 1L;
    
    /**
     * Written into the type tag on every call. The value "3" also switches the body to include
     * contentCntDelta and to leave out the receiver block.
     */
    public String type;
    
    /**
     * Sent in a contentId tag only when non-null.
     */
    public String contentId;
    
    /**
     * 张数差
     */
    public String contentCntDelta;
    
    /**
     * 文件对应的cpId
     */
    public String cpId;
    
    /**
     * 订单ID，若无订单ID时，传-1
     */
    public String orderId;
    
    /**
     * 是否是默认用户:TRUE表示默认收货地址FALSE表示非默认收货地址
     */
    public String defaultUserFlag;
    
    /**
     * 收货人姓名
     */
    public String name;
    
    /**
     * 收货人联系电话
     */
    public String phone;
    
    /**
     * 用户地址信息id
     */
    public String addrId;
    
    /**
     * 省ID
     */
    public String provinceId;
    
    /**
     * 市ID
     */
    public String cityId;
    
    /**
     * 县/区ID
     */
    public String areaId;
    
    /**
     * 具体地址信息
     */
    public String address;
    
    /**
     * 邮政编码
     */
    public String zipCode;
    
    /**
     * Bundle.getString yields null for any absent key. Each null field is later either skipped or
     * written as described in getXMLParam, and no value is checked or trimmed here.
     */
    @Override
    public void setRequestParams(Bundle params) {
        this.type = params.getString("type");
        this.contentId = params.getString("contentId");
        this.contentCntDelta = params.getString("contentCntDelta");
        this.cpId = params.getString("cpId");
        this.orderId = params.getString("orderId");
        this.defaultUserFlag = params.getString("defaultUserFlag");
        this.name = params.getString("name");
        this.phone = params.getString("phone");
        this.addrId = params.getString("addrId");
        this.provinceId = params.getString("provinceId");
        this.cityId = params.getString("cityId");
        this.areaId = params.getString("areaId");
        this.address = params.getString("address");
        this.zipCode = params.getString("zipCode");
    }

    /**
     * Emits Request > CreatOrderReq with tags in a fixed order: type, contentId, contentCntDelta,
     * cpId, orderId, then RecepterInfo, with no XML declaration. Example: type "1", contentId
     * "42", orderId "-1" and defaultUserFlag "TRUE" give
     * <Request><CreatOrderReq><type>1</type><contentId>42</contentId></CreatOrderReq></Request>.
     */
    @Override
    public String getXMLParam() {
        StringBuilder sb = new StringBuilder();
        sb.append("<Request>");
        {
            sb.append("<CreatOrderReq>");
            {
                sb.append("<type>");
                // Appended with no null check, so StringBuilder writes a null type as the text
                // "null".
                sb.append(type);
                sb.append("</type>");
                if(null!= contentId)
                {
                	sb.append("<contentId>");
                    sb.append(contentId);
                    sb.append("</contentId>");
                }
                // Only type "3" carries contentCntDelta. The value is written even when null, as
                // "null".
                if("3".equals(type))
                {
                   sb.append("<contentCntDelta>");
                   sb.append(contentCntDelta);
                   sb.append("</contentCntDelta>");
                }
                if(null != cpId)
                {
                    sb.append("<cpId>");
                    sb.append(cpId);
                    sb.append("</cpId>");
                }
                // The tag is left out both for null and for "-1", which the field comment gives as
                // the value for no order. Any other value, "0" included, is sent.
                if(null != orderId && !"-1".equals(orderId))
                {
                	sb.append("<orderId>");
                    sb.append(orderId);
                    sb.append("</orderId>");
                }
                
               // The receiver block needs defaultUserFlag to be "false" in any letter case and
               // type not "3". A null flag makes equalsIgnoreCase return false, so there is no
               // block. "FALSE" with type "2" gives the block, but "FALSE" with type "3" does not.
               // Inside the block all eight receiver fields are written, each through escapeXml.
               if("false".equalsIgnoreCase(defaultUserFlag) && !"3".equals(type))
               {
                   sb.append("<RecepterInfo>");
                   {
                       sb.append("<name>");
                       sb.append(StringUtils.escapeXml(name));
                       sb.append("</name>");
                       
                       sb.append("<phone>");
                       sb.append(StringUtils.escapeXml(phone));
                       sb.append("</phone>");
                       
                       sb.append("<addrId>");
                       sb.append(StringUtils.escapeXml(addrId));
                       sb.append("</addrId>");
                       
                       sb.append("<provinceId>");
                       sb.append(StringUtils.escapeXml(provinceId));
                       sb.append("</provinceId>");
                       
                       sb.append("<cityId>");
                       sb.append(StringUtils.escapeXml(cityId));
                       sb.append("</cityId>");
                       
                       sb.append("<areaId>");
                       sb.append(StringUtils.escapeXml(areaId));
                       sb.append("</areaId>");
                       
                       sb.append("<address>");
                       sb.append(StringUtils.escapeXml(address));
                       sb.append("</address>");
                       
                       sb.append("<zipCode>");
                       sb.append(StringUtils.escapeXml(zipCode));
                       sb.append("</zipCode>");
                   }
                   sb.append("</RecepterInfo>");
               }
               
            }
            sb.append("</CreatOrderReq>");
        }
        sb.append("</Request>");
        return sb.toString();
    }

    /**
     * Returns null, so no query string is added. The order data travels only in the POST body.
     */
    @Override
    public String getRequestURL() {
        return null;
    }

    /**
     * POST pairs with the non-null body built by getXMLParam.
     */
    @Override
    public HttpMethod getRequestType() {
        return HttpMethod.HTTP_POST;
    }

    @Override
    public DownloadAction getRequestMsgType() {
        return DownloadAction.GENERALIZATION_HTTP;
    }
    
    /**
     * Compares field by field: each pair must be null in both or equal by String.equals. So
     * "FALSE" and "false" differ here, even though getXMLParam treats them alike.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        creatOrder other = (creatOrder) obj;
        if (type == null) {
            if (other.type != null) return false;
        } else if (!type.equals(other.type)) return false;
        if (contentId == null) {
            if (other.contentId != null) return false;
        } else if (!contentId.equals(other.contentId)) return false;
        if (contentCntDelta == null) {
            if (other.contentCntDelta != null) return false;
        } else if (!contentCntDelta.equals(other.contentCntDelta)) return false;
        if (cpId == null) {
            if (other.cpId != null) return false;
        } else if (!cpId.equals(other.cpId)) return false;
        if (orderId == null) {
            if (other.orderId != null) return false;
        } else if (!orderId.equals(other.orderId)) return false;
        if (defaultUserFlag == null) {
            if (other.defaultUserFlag != null) return false;
        } else if (!defaultUserFlag.equals(other.defaultUserFlag))
            return false;
        if (name == null) {
            if (other.name != null) return false;
        } else if (!name.equals(other.name)) return false;
        if (phone == null) {
            if (other.phone != null) return false;
        } else if (!phone.equals(other.phone)) return false;
        if (addrId == null) {
            if (other.addrId != null) return false;
        } else if (!addrId.equals(other.addrId)) return false;
        if (provinceId == null) {
            if (other.provinceId != null) return false;
        } else if (!provinceId.equals(other.provinceId)) return false;
        if (cityId == null) {
            if (other.cityId != null) return false;
        } else if (!cityId.equals(other.cityId)) return false;
        if (areaId == null) {
            if (other.areaId != null) return false;
        } else if (!areaId.equals(other.areaId)) return false;
        if (address == null) {
            if (other.address != null) return false;
        } else if (!address.equals(other.address)) return false;
        if (zipCode == null) {
            if (other.zipCode != null) return false;
        } else if (!zipCode.equals(other.zipCode)) return false;
        return true;
    }

    /**
     * Uses the 31-multiplier hash over the same fields that equals compares, with null counted as
     * 0, which keeps hashCode consistent with equals.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        result = prime * result + ((contentId == null) ? 0 : contentId.hashCode());
        result = prime * result + ((contentCntDelta == null) ? 0 : contentCntDelta.hashCode());
        result = prime * result + ((cpId == null) ? 0 : cpId.hashCode());
        result = prime * result + ((orderId == null) ? 0 : orderId.hashCode());
        result = prime * result + ((defaultUserFlag == null) ? 0 : defaultUserFlag.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((phone == null) ? 0 : phone.hashCode());
        result = prime * result + ((addrId == null) ? 0 : addrId.hashCode());
        result = prime * result + ((provinceId == null) ? 0 : provinceId.hashCode());
        result = prime * result + ((cityId == null) ? 0 : cityId.hashCode());
        result = prime * result + ((areaId == null) ? 0 : areaId.hashCode());
        result = prime * result + ((address == null) ? 0 : address.hashCode());
        result = prime * result + ((zipCode == null) ? 0 : zipCode.hashCode());
        return result;
    }
}
