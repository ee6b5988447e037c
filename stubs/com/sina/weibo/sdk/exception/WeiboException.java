/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), a sign-in and share service that is not rebuilt
 * here: the error that a sign-in or a request reports.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public WeiboException(String message) {
        super(message);
    }
}
