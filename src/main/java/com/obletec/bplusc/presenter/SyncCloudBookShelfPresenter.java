/*
 * Reports the syncCloudBookShelf reply as message 103, carrying the result code, the cached reply
 * document and the request's parameter bundle.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 下载云书架
 */
public final class SyncCloudBookShelfPresenter extends AbsPresenter {

    public SyncCloudBookShelfPresenter(Handler copyHandler) {
        super(copyHandler);
    }

    @Override
    public void handleResult(String result, Bundle params) {
        // An inactive presenter drops its handler and returns without posting.
        if (!active) {
            this.handler = null;
            return;
        }

        if (this.handler != null && result != null) {
            Message msg = Message.obtain();
            try {
                // A non-numeric result throws before the document is read, so nothing is sent.
                int resultStr = Integer.valueOf(result);
                msg.arg1 = resultStr;

                msg.what = 103;
                msg.obj = this.readCachedDoc();
                msg.setData(params);
                this.handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected String getRequestName() {
        return "syncCloudBookShelf";
    }

}
