/*
 * Builds the POST body that uploads device descriptions, with extra headers supplied by the
 * caller. setRequestParams takes a list of TerminalInfo objects and a header map from the bundle;
 * addCustomHeaders merges the map into the outgoing headers and getXMLParam writes one
 * TerminalInfo element per item, twelve fields each, between the shared request header and tail.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.presenter.model.TerminalInfo;

import java.util.List;
import java.util.Map;

/**
 * 上传终端信息（UploadTerminalInfoPresenter），入参：终端信息列表（terminalInfo）、请求头（hesders）
 */
public class uploadTerminalInfo extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    private List infoList;

    private Map mHeaders;

    @Override
    public void setRequestParams(Bundle bundle)
    {
        // Unlike uploadAppActive the list is cast to List, so any List implementation is accepted.
        infoList = (List) bundle.getSerializable("terminalInfo");
        // The header map is read from the hesders entry; when missing it stays null and no header
        // is added.
        mHeaders = (Map) bundle.getSerializable("hesders");
    }

    @Override
    protected void addCustomHeaders(Map headers)
    {
        if (mHeaders != null)
        {
            // Entries with a name that is already present replace the earlier value.
            headers.putAll(mHeaders);
        }
    }

    @Override
    public String getXMLParam()
    {
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        xml.append(REQUEST_COMMON_HEADER);
        xml.append("<UploadTerminalInfoReq>");
        xml.append("<TerminalInfoList>");
        if (infoList != null)
        {
            for (Object item : infoList)
            {
                // Each item must be a TerminalInfo or the cast throws ClassCastException.
                TerminalInfo info = (TerminalInfo) item;
                xml.append("<TerminalInfo>");
                xml.append("<terminalId>").append(info.getTerminalId()).append("</terminalId>");
                xml.append("<manufacturer>").append(info.getManufacturer()).append("</manufacturer>");
                xml.append("<model>").append(info.getModel()).append("</model>");
                // The os element is filled from getOsName.
                xml.append("<os>").append(info.getOsName()).append("</os>");
                xml.append("<osVersion>").append(info.getOsVersion()).append("</osVersion>");
                xml.append("<screenWidth>").append(info.getScreenWidth()).append("</screenWidth>");
                xml.append("<screenHeight>").append(info.getScreenHeight()).append("</screenHeight>");
                xml.append("<resolution>").append(info.getResolution()).append("</resolution>");
                xml.append("<userAgent>").append(info.getUserAgent()).append("</userAgent>");
                xml.append("<memTotal>").append(info.getMemTotal()).append("</memTotal>");
                xml.append("<imei>").append(info.getImei()).append("</imei>");
                xml.append("<imsi>").append(info.getImsi()).append("</imsi>");
                xml.append("</TerminalInfo>");
            }
        }
        // With a null list the body still holds an empty TerminalInfoList.
        xml.append("</TerminalInfoList>");
        xml.append("</UploadTerminalInfoReq>");
        xml.append(REQUEST_COMMON_TAIL);
        return xml.toString();
    }

    @Override
    public String getRequestURL()
    {
        // Everything goes in the body and headers; there is no query.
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
