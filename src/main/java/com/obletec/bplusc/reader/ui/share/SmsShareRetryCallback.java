/*
 * Answers the error dialog raised by SmsShareHandler: a retry for request 115 calls submitShare
 * again, and declining or any other request does nothing.
 */
package com.obletec.bplusc.reader.ui.share;

import com.obletec.bplusc.login.LoginCallback;

/**
 * 短信分享请求的重试回调实现类
 */
final class SmsShareRetryCallback implements LoginCallback {
    final /*
     * package
     */SmsShareHandler handler;
    /**
     * 业务请求
     */
    private final int request;

    /**
     * 构造器
     * 
     * @param out 所属处理器实例引用
     * @param req 业务请求
     */
    /*
     * package
     */SmsShareRetryCallback(final SmsShareHandler out, final int req) {
        super();
        this.handler = out;
        this.request = req;
    }

    @Override
    public final void resendRequest(final boolean retryFlag) {
        // A false flag leaves the activity as it is, with the loading dialog already dismissed by
        // the handler.
        if (retryFlag) {
            switch (request) {
                case 115:
                    handler.activity.submitShare();
                    break;
            }
        }
    }
}
