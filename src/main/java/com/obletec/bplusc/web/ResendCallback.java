/*
 * Passed to ErrorDialogManager.showError. When resendRequest reports success, the owner's
 * sendRequest runs again; on failure the screen is left as it is.
 */
package com.obletec.bplusc.web;

import com.obletec.bplusc.login.LoginCallback;

/** 重试的Callback */
class ResendCallback implements LoginCallback {

    /** ResultHandler类的对象 */
    final ResultHandler resultHandler;

    /**
     * 构造方法
     * @param handler
     */
    ResendCallback(ResultHandler handler) {
        resultHandler = handler;
    }

    /** {@inheritDoc} */
    @Override
    public void resendRequest(boolean isSuccess) {
        if (isSuccess) {
            resultHandler.owner.sendRequest();
        }
    }
}
