/*
 * Stand-in for the QQ open SDK (com.tencent.tauth), a sign-in and share service that is not rebuilt
 * here: the callback of a share, cancelled onCancel(), completed onComplete(Object) or failed
 * onError(UiError).
 */
package com.tencent.tauth;

public interface IUiListener {
    void onCancel();

    void onComplete(Object response);

    void onError(UiError error);
}
