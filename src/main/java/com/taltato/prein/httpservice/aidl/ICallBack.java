package com.taltato.prein.httpservice.aidl;

import android.os.Bundle;

/**
 * Receives the result of one request: the result code and the bundle that the queues fill in.
 */
public interface ICallBack
{
    /**
     * resultCode is text; compare it with equals, since == tests identity.
     */
    void notifyResult(String resultCode, Bundle data);
}
