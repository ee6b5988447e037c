/*
 * Turns four ids from the bundle into the query string of a GET order request, with no body. Each
 * id is optional on its own: a null one is left out and the rest keep their fixed order of
 * content, catalog, fascicle, product.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

/**
 * Orders one volume of a series (SubscribeFasciclePresenter). In: the series, catalogue, volume and
 * product ids, sent in the query string.
 */
public class subscribeFascicle extends NativeRequest
{
    private static final long serialVersionUID = 1L;
    public String contentId;
    public String catalogId;
    public String fascicleId;
    public String productId;

    @Override
    public void setRequestParams(Bundle b)
    {
        // Bundle keys match the query parameter names one to one.
        contentId = b.getString("contentId");
        catalogId = b.getString("catalogId");
        fascicleId = b.getString("fascicleId");
        productId = b.getString("productId");
    }

    @Override
    public String getXMLParam()
    {
        return null;
    }

    @Override
    public String getRequestURL()
    {
        String params = "";
        if (contentId != null)
            params += "&contentId=" + contentId;
        if (catalogId != null)
            params += "&catalogId=" + catalogId;
        if (fascicleId != null)
            params += "&fascicleId=" + fascicleId;
        if (productId != null)
            params += "&productId=" + productId;
        // Only the leading & is swapped: contentId s1 and productId p2 alone give
        // ?contentId=s1&productId=p2.
        return params.replaceFirst("&", "?");
    }

    @Override
    public HttpMethod getRequestType()
    {
        return HttpMethod.HTTP_GET;
    }

    @Override
    public DownloadAction getRequestMsgType()
    {
        return DownloadAction.GENERALIZATION_HTTP;
    }
}
