package com.obletec.bplusc.reader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * 分段取内容：comic and magazine pages read a byte range of the online file. One range is fetched
 * at a time on a worker thread (an HTTP Range request from offset to offset + length - 1, both ends
 * included), and the answer goes to the callback on the main thread.
 */
public final class ContentManager {

    public static final int RESULT_OK = 0;

    /** Another range is still being fetched, or the fetch failed. */
    public static final int RESULT_BUSY = 1;

    private static final String TAG = "ContentManager";

    private final Context context;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private boolean busy;

    public ContentManager(Context context) {
        this.context = context;
    }

    /**
     * Starts fetching the range; readerType names the reader ("2" comic, "3" magazine) in the log.
     * Returns RESULT_BUSY without fetching while an earlier range is still on its way.
     */
    public final synchronized int getContent(final ContentCallback callback, final ContentRequest request,
            final String readerType) {
        if (busy) {
            return RESULT_BUSY;
        }
        busy = true;
        Logger.debug(TAG, "reader " + readerType + " range " + request.offset + "-"
                + (request.offset + request.length));
        new Thread(new Runnable() {
            @Override
            public void run() {
                final byte[] data = fetch(request);
                synchronized (ContentManager.this) {
                    busy = false;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onContentReceived(data == null ? RESULT_BUSY : RESULT_OK, request, data);
                    }
                });
            }
        }, TAG).start();
        return RESULT_OK;
    }

    private static byte[] fetch(ContentRequest request) {
        try {
            BasicHttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, 30000);
            HttpConnectionParams.setSoTimeout(params, 30000);
            HttpGet get = new HttpGet(request.url);
            HttpUtils.addRequestHeaders(get);
            get.addHeader("Range", "bytes=" + request.offset + "-" + (request.offset + request.length - 1));
            HttpResponse response = new DefaultHttpClient(params).execute(get);
            int status = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            if ((status != 200 && status != 206) || entity == null) {
                Logger.error(TAG, "range answer " + status);
                return null;
            }
            InputStream in = entity.getContent();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            Logger.error(TAG, "range fetch failed: " + e);
            return null;
        }
    }
}
