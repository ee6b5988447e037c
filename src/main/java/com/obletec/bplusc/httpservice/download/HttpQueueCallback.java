package com.obletec.bplusc.httpservice.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.taltato.prein.httpservice.aidl.ICallBack;
import com.obletec.bplusc.httpservice.cache.impl.CacheDelegate;
import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.httpservice.request.RequestCache;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 在HTTP队列线程上执行一个门户请求：发送请求，把应答XML存到请求的缓存文件
 * （多段应答交给MultipartParser），再把结果码交给请求的回调
 */
final class HttpQueueCallback implements Handler.Callback
{
    // The app's cache dir, as AbsPresenter.getCachePath reads it back.
    private static String responseDir()
    {
        // Ends in a slash, so saveResponse appends the file name directly.
        return AppConfig.getAppContext().getCacheDir() + "/response/";
    }

    private final RequestCache httpClient = new CacheDelegate();

    String url;

    Bundle resultBundle;

    String resultCode;

    private NativeRequest request;

    private ICallBack callback;

    @Override
    public final boolean handleMessage(Message msg)
    {
        // Can be null; dispatchResult then drops every result of this request.
        callback = (ICallBack) msg.obj;
        request = (NativeRequest) msg.getData().getSerializable("reqInfo");
        if (request == null)
        {
            // Returning false leaves the message to the Handler's own handleMessage.
            return false;
        }
        resultBundle = new Bundle();
        // The class name and id let the receiver find the file that saveResponse writes.
        resultBundle.putString("reqInterfaceName", request.getClass().getSimpleName());
        resultBundle.putLong("req_id", request.getmReq_Id());
        url = buildUrl(request);

        HttpMethod method = request.getRequestType();
        httpClient.setAll(request.getReqHeader());
        if (method == HttpMethod.HTTP_POST)
        {
            // The post entity wins over the XML parameters; with neither, the POST goes without a
            // body.
            String body = request.getPostEntity() != null ? request.getPostEntity() : request.getXMLParam();
            if (body != null)
            {
                httpClient.add(body);
            }
        }
        httpClient.setCapacity(30 * 1000);
        httpClient.setTimeout(30 * 1000);
        try
        {
            if (!httpClient.fetch(url, method))
            {
                // "-1" marks a request with no usable reply: a failed fetch here or an IOException
                // below.
                resultCode = "-1";
                handleError();
                return true;
            }
            HttpUtils.logHttpError(httpClient.getSize());
            resultCode = httpClient.get("result-code");
            if (StringUtils.isEmpty(resultCode))
            {
                // Without a result-code header, getSize() decides: 200 gives "0", 404 gives "404".
                resultCode = httpClient.getSize() == 200 ? "0" : String.valueOf(httpClient.getSize());
            }
            String contentType = httpClient.get("Content-Type");
            // The check ignores case, so "Multipart/Mixed" also goes to the parser; this branch
            // saves and dispatches nothing itself.
            if (contentType != null && contentType.toLowerCase().startsWith("multipart"))
            {
                MultipartParser parser = new MultipartParser(this);
                // Parts are delimited by "--" plus the boundary, as MIME multipart defines.
                parser.boundary = "--" + boundaryOf(contentType);
                MultipartParser.parse(parser, httpClient.openStream());
            }
            else
            {
                saveResponse(httpClient.openStream());
                dispatchResult(resultBundle);
            }
        }
        catch (IOException e)
        {
            Logger.error("HttpQueueCallback", "request error : " + e.toString());
            resultCode = "-1";
            // A failed save also lands here, so the reported bundle may lack "filename".
            handleError();
        }
        return true;
    }

    /**
     * 请求给出的完整地址原样使用，查询参数片段（如"&contentId=1"或"?contentId=1"）接在门户地址后面，没有时只用门户地址
     */
    static String buildUrl(NativeRequest request)
    {
        String query = request.getRequestURL();
        if (query != null && HttpUtils.isValidUrl(query))
        {
            // An absolute address is used as given, ignoring the protocol and portal.
            return query;
        }
        String portal = request.getProtocol() + HttpUtils.portalApiUrl;
        if (StringUtils.isEmpty(query))
        {
            return portal;
        }
        if (query.startsWith("?"))
        {
            return portal + query;
        }
        // "&contentId=1" and "contentId=1" both give portal + "?contentId=1".
        return portal + "?" + (query.startsWith("&") ? query.substring(1) : query);
    }

    private static String boundaryOf(String contentType)
    {
        int at = contentType.indexOf("boundary=");
        // Without "boundary=" the boundary is empty, and the parser is handed just "--".
        String boundary = at < 0 ? "" : contentType.substring(at + "boundary=".length()).trim();
        int end = boundary.indexOf(';');
        if (end >= 0)
        {
            boundary = boundary.substring(0, end);
        }
        // Example: `multipart/mixed; boundary="ab"; charset=x` gives ab.
        return boundary.replace("\"", "");
    }

    /**
     * 应答存为 <请求类名>_<请求ID>[_<后缀>].xml，即AbsPresenter读取的路径
     */
    private void saveResponse(InputStream in) throws IOException
    {
        if (in == null)
        {
            // No stream means no file and no "filename" in the result.
            return;
        }
        StringBuilder name = new StringBuilder(responseDir());
        // A request of class Foo with id 7 and suffix s writes Foo_7_s.xml in the response
        // directory.
        name.append(request.getClass().getSimpleName()).append("_").append(request.getmReq_Id());
        if (!StringUtils.isEmpty(request.getCustomSuffix()))
        {
            name.append("_").append(request.getCustomSuffix());
        }
        name.append(".xml");
        new File(responseDir()).mkdirs();
        // false truncates an older file of the same name instead of appending.
        FileOutputStream out = new FileOutputStream(name.toString(), false);
        try
        {
            byte[] buf = new byte[8 * 1024];
            int len;
            while ((len = in.read(buf)) != -1)
            {
                out.write(buf, 0, len);
            }
        }
        finally
        {
            // Both streams close even when a read or write fails.
            out.close();
            in.close();
        }
        // Set only after a full copy, so a failed save leaves no "filename".
        resultBundle.putString("filename", name.toString());
    }

    final void dispatchResult(Bundle bundle)
    {
        if (callback != null)
        {
            callback.notifyResult(resultCode, bundle);
        }
    }

    final void handleError()
    {
        // Sends a copy of the bundle as it stands now; later changes to resultBundle do not reach
        // the receiver.
        dispatchResult((Bundle) resultBundle.clone());
    }
}
