/*
 * Performs one blocking HTTP GET on whatever thread runs it, with redirects governed by
 * RedirectPolicy. Only a 200 reply with an entity yields a body, which is read in full and decoded
 * as UTF-8. The optional callback gets that body, or else the last status code. The status stays
 * -1 when the request throws before any status arrives.
 */
package com.obletec.bplusc.imagecache;

import android.content.Context;

import com.obletec.bplusc.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * 打开一个地址（曝光、点击上报或取广告数据），跟随重定向；有回调时把应答正文或错误码交给它
 */
final class OpenUrlTask implements Runnable
{
    /**
     * 15 000 ms, used for both the connect and the socket read timeout.
     */
    private static final int TIMEOUT = 15 * 1000;

    private final Context context;

    private final String url;

    private final DownloadCallback callback;

    OpenUrlTask(Context context, String url)
    {
        this(context, url, null);
    }

    OpenUrlTask(Context context, String url, DownloadCallback callback)
    {
        this.context = context;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public final void run()
    {
        // -1 marks that no status line was received.
        int status = -1;
        String body = null;
        try
        {
            BasicHttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, TIMEOUT);
            DefaultHttpClient client = new DefaultHttpClient(params);
            client.setRedirectHandler(new RedirectPolicy());
            HttpResponse response = client.execute(new HttpGet(url));
            status = response.getStatusLine().getStatusCode();
            // Any other status, such as 404, leaves body null, so the callback gets onError(404).
            if (status == 200 && response.getEntity() != null)
            {
                InputStream in = response.getEntity().getContent();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[2048];
                for (int len; (len = in.read(buf)) != -1;)
                {
                    out.write(buf, 0, len);
                }
                in.close();
                body = out.toString("UTF-8");
            }
        }
        catch (Exception e)
        {
            // The status may already be set here: if reading a 200 body throws, the callback gets
            // onError(200).
            Logger.error("OpenUrlTask", "open url " + url + " failed: " + e);
        }
        if (callback != null)
        {
            if (body != null)
            {
                callback.onSuccess(body);
            }
            else
            {
                callback.onError(status);
            }
        }
    }
}
