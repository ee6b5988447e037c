/*
 * Posts message 11 with the subscribeCatalog result code, then deletes the cached reply file
 * without reading it.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.HttpUtils;

public final class SubscribeCatalogPresenter extends AbsPresenter {

    public SubscribeCatalogPresenter(Handler listener) {
        super(listener);
    }
    
    @Override
    public void handleResult(String result, Bundle params) {
        // An inactive presenter drops its handler and returns, leaving the cache file in place.
        if (!active) {
            this.handler = null;
            return;
        }
        
        if (this.handler != null && result != null) {
            Message msg = Message.obtain();
            msg.what = 11;
            try {
                int res = Integer.valueOf(result);
                msg.arg1 = res;
                // The message is sent before the file is deleted. A non-numeric result throws
                // before both steps, so the file remains on disk.
                this.handler.sendMessage(msg);
                
                String cachePath = this.getCachePath();
                HttpUtils.deleteFile(cachePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected String getRequestName() {        
        return "subscribeCatalog";
    }
}
