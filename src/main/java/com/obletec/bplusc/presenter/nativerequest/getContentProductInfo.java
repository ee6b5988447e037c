/*
 * Builds the GET query for a content's product and fee info, adding only the non-null parameters,
 * and copies extra HTTP headers taken from the Bundle into the outgoing request through
 * addCustomHeaders.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

import java.util.HashMap;
import java.util.Map;

/**
 * 取得内容定制信息，入参：产品ID、内容ID、章节ID、价格参数、版本、漫画版本、目录ID（各可选）
 * 与请求头（"hesders"）
 */
public class getContentProductInfo extends NativeRequest
{
    private static final long serialVersionUID = 1L;
    public String productId;
    public String contentId;
    public String chapterId;
    public String parameters;
    public String version;
    public String versionCartoon;
    public String catalogId;
    public HashMap mHeaders;

    @Override
    public void setRequestParams(Bundle b)
    {
        productId = b.getString("productId");
        contentId = b.getString("contentId");
        chapterId = b.getString("chapterId");
        parameters = b.getString("parameters");
        version = b.getString("version");
        versionCartoon = b.getString("versionCartoon");
        catalogId = b.getString("catalogId");
        // The key is spelled "hesders"; a caller using "headers" leaves mHeaders null and no extra
        // headers are added. A value that is not a HashMap throws ClassCastException here.
        mHeaders = (HashMap) b.getSerializable("hesders");
    }

    /**
     * Merges mHeaders into the map it is given; entries with the same name replace ones already
     * there.
     */
    @Override
    protected void addCustomHeaders(Map headers)
    {
        if (mHeaders != null)
            headers.putAll(mHeaders);
    }

    @Override
    public DownloadAction getRequestMsgType()
    {
        return DownloadAction.GENERALIZATION_HTTP;
    }

    @Override
    public String getXMLParam()
    {
        return null;
    }

    /** 只加入给出的参数，例如只有contentId "5" 时为 "?contentId=5" */
    @Override
    public String getRequestURL()
    {
        String params = "";
        if (productId != null)
            params += "&productId=" + productId;
        if (contentId != null)
            params += "&contentId=" + contentId;
        if (chapterId != null)
            params += "&chapterId=" + chapterId;
        if (parameters != null)
            params += "&parameters=" + parameters;
        if (version != null)
            params += "&version=" + version;
        if (versionCartoon != null)
            params += "&versionCartoon=" + versionCartoon;
        if (catalogId != null)
            params += "&catalogId=" + catalogId;
        // With productId "p" and chapterId "c" the result is "?productId=p&chapterId=c"; with all
        // parameters null it is the empty string.
        return params.replaceFirst("&", "?");
    }

    @Override
    public HttpMethod getRequestType()
    {
        return HttpMethod.HTTP_GET;
    }
}
