/*
 * Posts message 8 with the subscribeContent result code, then deletes the cached reply file
 * without reading it.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.HttpUtils;

/**
 * 内容定购接口
 */
public final class SubscribeContentPresenter extends AbsPresenter {

    protected final String logTag = "SubscribeContentPresenter";

    public SubscribeContentPresenter(Handler copyHandler) {
        super(copyHandler);
    }

    @Override
    public void handleResult(String result, Bundle params) {
        // An inactive presenter drops its handler and returns, leaving the cache file in place.
        if (!active) {
            this.handler = null;
            return ;
        }
        
        if (this.handler != null && result != null) {
            Message msg = Message.obtain();
            try {
                int res = Integer.valueOf(result);
                msg.arg1 = res;
                msg.what = 8;
                // Sending comes first and deleting second. A non-numeric result throws before
                // either step, so the file stays on disk.
                this.handler.sendMessage(msg);

                String destFile = this.getCachePath();
                HttpUtils.deleteFile(destFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
    }

    @Override
    public String getRequestName() {
        return "subscribeContent";
    }
}
