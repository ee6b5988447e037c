package com.e.a.a;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the outside HTTP library's request: a GET of one URL whose response body goes to
 * the handler as a message with the request's code as what and the bytes (null on failure) as obj.
 */
public class b_2 implements Runnable {
    private final int what;
    private final String url;
    private final Handler handler;

    public b_2(int what, String url, Handler handler) {
        this.what = what;
        this.url = url;
        this.handler = handler;
    }

    @Override
    public void run() {
        byte[] body = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                body = out.toByteArray();
            }
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (handler != null) {
            Message.obtain(handler, what, body).sendToTarget();
        }
    }
}
