/*
 * Turns a timeout message into a load failure. It stops the web view and reuses the web client's
 * onReceivedError to show the error page. It does nothing when no web view exists, either before
 * initView or after onDestroy.
 */
package com.obletec.bplusc.web;

import android.os.Handler;
import android.os.Message;

/** 超时handler */
class TimeoutHandler extends Handler {
    /** BSView类的对象 */
    final BSView owner;

    /**
     * 构造方法
     * @param view BSView的对象
     */
    TimeoutHandler(BSView view) {
        super();
        owner = view;
    }

    /** {@inheritDoc} */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (owner.mWebView != null) {
            owner.mWebView.stopLoading();

            if (owner.mWebViewClient != null) {
                owner.mWebViewClient.onReceivedError(owner.mWebView, 0, null, null);
            }
        }
    }
}
