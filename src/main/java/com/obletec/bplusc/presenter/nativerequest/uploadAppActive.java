/*
 * Builds the POST body that uploads app activation records and carries their signature as a
 * request header. setRequestParams reads the record list and the Hashcode string from the bundle;
 * addCustomHeaders then adds the signature and getXMLParam turns each record into a TerminalInfo
 * element between the shared request header and tail. Both later methods read only those fields,
 * so before setRequestParams there is no header and the list is empty.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.presenter.model.ActiveAPPInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 上传APP激活数据，入参：激活记录列表（terminalInfo）、对激活时间的签名（Hashcode，放在请求头里）
 */
public class uploadAppActive extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    private List infoList;

    private String hashcode;

    @Override
    public void setRequestParams(Bundle bundle)
    {
        // The entry is cast to ArrayList, so another Serializable under terminalInfo throws
        // ClassCastException here; a missing entry gives null.
        infoList = (ArrayList) bundle.getSerializable("terminalInfo");
        hashcode = bundle.getString("Hashcode");
    }

    @Override
    protected void addCustomHeaders(Map headers)
    {
        // Without a Hashcode entry the header is simply not sent.
        if (hashcode != null)
        {
            headers.put("Hashcode", hashcode);
        }
    }

    @Override
    public String getXMLParam()
    {
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        xml.append(REQUEST_COMMON_HEADER);
        xml.append("<UploadAppActiveReq>");
        xml.append("<TerminalInfoList>");
        // A null list still yields an empty TerminalInfoList element, so the body keeps its shape.
        if (infoList != null)
        {
            for (Object item : infoList)
            {
                // Every item has to be an ActiveAPPInfo; any other type stops the build with
                // ClassCastException.
                ActiveAPPInfo info = (ActiveAPPInfo) item;
                xml.append("<TerminalInfo>");
                // StringBuilder.append writes a null object reference as the four characters null,
                // so an unset field still produces its element.
                xml.append("<brand>").append(info.getBrand()).append("</brand>");
                xml.append("<model>").append(info.getModel()).append("</model>");
                xml.append("<os>").append(info.getOs()).append("</os>");
                xml.append("<screenWidth>").append(info.getScreenWidth()).append("</screenWidth>");
                xml.append("<screenHeight>").append(info.getScreenHeight()).append("</screenHeight>");
                xml.append("<userAgent>").append(info.getUserAgent()).append("</userAgent>");
                xml.append("<resolution>").append(info.getResolution()).append("</resolution>");
                xml.append("<osVersion>").append(info.getOsVersion()).append("</osVersion>");
                xml.append("<imsi>").append(info.getImsi()).append("</imsi>");
                xml.append("<midpVersion>").append(info.getMidpVersion()).append("</midpVersion>");
                xml.append("<cldcVersion>").append(info.getCldcVersion()).append("</cldcVersion>");
                xml.append("<rmsSize>").append(info.getRmsSize()).append("</rmsSize>");
                xml.append("<heapSize>").append(info.getHeapSize()).append("</heapSize>");
                xml.append("<channelCode>").append(info.getChannelCode()).append("</channelCode>");
                xml.append("<imei>").append(info.getImei()).append("</imei>");
                xml.append("<idfa>").append(info.getIdfa()).append("</idfa>");
                // The tag order is fixed for every record, from brand to activeTime.
                xml.append("<activeType>").append(info.getActiveType()).append("</activeType>");
                xml.append("<activeTime>").append(info.getActiveTime()).append("</activeTime>");
                xml.append("</TerminalInfo>");
            }
        }
        xml.append("</TerminalInfoList>");
        xml.append("</UploadAppActiveReq>");
        xml.append(REQUEST_COMMON_TAIL);
        return xml.toString();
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
}
