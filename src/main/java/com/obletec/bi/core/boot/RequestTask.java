package com.obletec.bi.core.boot;

import android.os.Handler;
import android.os.Message;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * @ClassName: RequestTask
 * @Description: a GET whose answer goes to the handler as a message: what is the task's id,
 * arg1 0 on success as the handlers read it, else the failed HTTP status (-1 without an answer),
 * and obj the body's bytes (null on failure)
 */
public final class RequestTask extends Request<byte[]> {
    private final int taskId;
    private final Handler handler;

    public RequestTask(int taskId, String url, Handler handler) {
        super(Method.GET, url, null);
        this.taskId = taskId;
        this.handler = handler;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // The cache headers read from the reply let Volley's cache reuse the body for as long as
        // the server allows.
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] data) {
        send(0, data);
    }

    @Override
    public void deliverError(VolleyError error) {
        // -1 means no HTTP reply came back at all, for example after a timeout or with no
        // connection.
        send(error.networkResponse != null ? error.networkResponse.statusCode : -1, null);
    }

    private void send(int code, byte[] data) {
        // With no handler the result is dropped and nobody is told.
        if (handler != null) {
            // arg2 is always 0.
            handler.sendMessage(Message.obtain(handler, taskId, code, 0, data));
        }
    }
}
