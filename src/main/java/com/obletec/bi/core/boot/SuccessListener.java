/*
 * Volley success callback used by HttpUtils.postJson; it casts the reply to JSONObject, as
 * JsonObjectRequest delivers it, and logs it when Logger is enabled.
 */
package com.obletec.bi.core.boot;

import com.android.volley.Response;

import com.obletec.bi.util.Logger;

import org.json.JSONObject;

/**
 * 
 * @ClassName: SuccessListener
 * @Description: 请求成功后打印轨迹日志
 */
final class SuccessListener implements Response.Listener {
    @Override
    public void onResponse(Object response) {
        JSONObject json = (JSONObject) response;
        if (Logger.isEnabled()) {
            Logger.debug("HttpUtils", "response:" + json.toString());
        }
    }
}
