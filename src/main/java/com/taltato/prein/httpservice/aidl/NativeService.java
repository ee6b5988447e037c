package com.taltato.prein.httpservice.aidl;

import com.obletec.bplusc.presenter.nativerequest.NativeRequest;

/**
 * The in-process interface of MainService: presenters send their requests through it. Its name
 * is the bind action.
 */
public interface NativeService
{
    /**
     * The result code and bundle of this request come back through callback.notifyResult.
     */
    void sendRequest(NativeRequest request, ICallBack callback);

    void sendRequestAsync(NativeRequest request, ICallBack callback);

    /** True while requests wait in the service. */
    boolean isReady();

    /** Dispatches the waiting requests. */
    void release();
}
