/*
 * Volley error callback used by HttpUtils.postJson; it only logs the failure, under the HttpUtils
 * tag, and only when Logger is enabled.
 */
package com.obletec.bi.core.boot;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.obletec.bi.util.Logger;

/**
 * 
 * @ClassName: ErrorListener
 * @Description: 请求失败后打印轨迹日志
 */
final class ErrorListener implements Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError error) {
        if (Logger.isEnabled()) {
            Logger.error("HttpUtils", "response error:" + error.toString());
        }
    }
}
