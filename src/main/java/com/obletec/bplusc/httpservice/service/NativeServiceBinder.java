/*
 * Binder that the main service exposes for native HTTP requests. sendRequest dispatches at once
 * through the shared HttpRequestQueue, while sendRequestAsync parks the request and its callback
 * in the service's two pending lists until release calls flushPendingRequests.
 */
package com.obletec.bplusc.httpservice.service;

import android.os.Binder;

import com.taltato.prein.httpservice.aidl.ICallBack;
import com.taltato.prein.httpservice.aidl.NativeService;
import com.obletec.bplusc.httpservice.download.HttpRequestQueue;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;

/**
 * 本地进程service和native http 通信的Binder
 * 
 */
final class NativeServiceBinder extends Binder implements NativeService {

    final MainService service;
    
    private NativeServiceBinder(MainService service)
    {
        this.service = service;
    }

    NativeServiceBinder(MainService service, byte b)
    {
        this(service);
    }

    @Override
    public void sendRequest(NativeRequest r, ICallBack icb)
    {
        HttpRequestQueue.getInstance().dispatchRequest(r, icb);
    }

    @Override
    /**
     * 异步发送请求
     */
    public void sendRequestAsync(NativeRequest r, ICallBack icb)
    {
        // Both lists change under the lock on the service object and must stay index-aligned,
        // because a request and its callback are removed at the same index.
        synchronized (service)
        {
            int size = service.pendingRequests.size();
            for (int i = 0; i < size; i ++)
            {
                // An older entry with the same request id is removed before the new pair is
                // appended.
                if (((NativeRequest)service.pendingRequests.get(i)).getmReq_Id() == r.getmReq_Id())
                {
                    service.pendingRequests.remove(i);
                    service.pendingCallbacks.remove(i);
                    size --;
                }
            }
            service.pendingRequests.add(r);
            service.pendingCallbacks.add(icb);
        }
    }

    @Override
    public boolean isReady()
    {
        // 检测处理Main Service里是否还有未处理的request
        return (service.pendingRequests.size() != 0);
    }

    @Override
    public void release()
    {
        service.flushPendingRequests();
    }

}
