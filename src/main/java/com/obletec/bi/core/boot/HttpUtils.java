/*
 * Sends a JSON object by POST through the shared Volley queue without waiting for the reply, and a
 * null object sends nothing. The outcome reaches SuccessListener or ErrorListener, which only log
 * it.
 */
package com.obletec.bi.core.boot;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;

import com.obletec.bi.util.Logger;

import org.json.JSONObject;

/**
 * @ClassName: HttpUtils
 */
public final class HttpUtils {
    /**
     * 把一个json对象发送到服务器
     * 
     * @param url 地址
     * @param json json内容
     */
    public static void postJson(String url, JSONObject json) {
        if (null != json) {
            if (Logger.isEnabled()) {
                Logger.debug("HttpUtils", "url:" + url);
                Logger.debug("HttpUtils", "request:" + json.toString());
            }
            
            JsonObjectRequest request = new JsonObjectRequest(url, json
                    , new SuccessListener(), new ErrorListener());
            
            // Uses an initial timeout of 2500 ms with up to 2 retries. With a backoff multiplier
            // of 1 the timeout doubles on each retry: 2500, then 5000, then 10000 ms.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    2500, 2, 1f));
            
            RequestManager.getInstance().addRequest(request);
        }
    }
}
