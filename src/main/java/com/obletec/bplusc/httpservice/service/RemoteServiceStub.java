/*
 * Binder stub through which another process submits requests, checks login permission and
 * registers for login results. submitRequest turns a method name into a NativeRequest class by
 * reflection and dispatches it with an empty callback, so the caller gets no result back.
 * registerLoginCallBack stores the remote callback that LoginCallbackHandler reports to, then
 * starts auto-login.
 */
package com.obletec.bplusc.httpservice.service;

import android.os.Handler;

import com.taltato.prein.httpservice.aidl.ICallBack;
import com.taltato.prein.httpservice.aidl.IRemoteLoginCallBack;
import com.taltato.prein.httpservice.aidl.RemoteRequest;
import com.taltato.prein.httpservice.aidl.RemoteService;
import com.obletec.bplusc.httpservice.download.HttpRequestQueue;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;

/**
 * 主进程service和远程进程通信的stub类
 * 
 */
final class RemoteServiceStub extends RemoteService.Stub {

    private ICallBack callBack = new EmptyCallBack(this);
    private Handler handler = new LoginCallbackHandler(this);
    
    final MainService service;
    IRemoteLoginCallBack loginCallBack;

    private RemoteServiceStub(MainService service)
    {
        this.service = service;
    }

    RemoteServiceStub(MainService service, byte b)
    {
        this(service);
    }

    @Override
    public void submitRequest(RemoteRequest r)
    {
        if (!StringUtils.isEmpty(r.getMethod()))
        {
            String requestClass = HttpUtils.getNativeRequestClass();
            // The class name is the prefix from HttpUtils, a dot, then the method name; the class
            // needs a no-argument constructor that newInstance can reach.
            StringBuilder sb = new StringBuilder(String.valueOf(requestClass)); 
            sb.append(".").append(r.getMethod()); 
            
            NativeRequest nr = null;
            try
            {
                nr = (NativeRequest)Class.forName(sb.toString()).newInstance();
            }
            catch (Exception e)
            {
                // Any load, instantiation or cast failure is printed and nr stays null, so the
                // request is dropped without reply.
                e.printStackTrace();
            }
            
            if (nr != null)
            {
                nr.setRequestParams(r.getParams());
                
                HttpRequestQueue.getInstance().dispatchRequest(nr, callBack);
            }
        }
    }

    @Override
    public boolean isConnected()
    {
        boolean isConnected = LoginModel.hasUserPermission();
        Logger.info("MainService", "MainService registerred=" + isConnected);
        return isConnected;
    }
    
    /**
     * The callback is stored before auto-login starts, because LoginCallbackHandler reads
     * owner.loginCallBack when a result arrives; the return value is whatever autoLoginForStart
     * reports.
     */
    @Override
    public boolean registerLoginCallBack(IRemoteLoginCallBack remoteCallback)
    {
        // 记录回调对象
        loginCallBack = remoteCallback;
        // 注册
        return LoginModel.getInstance(service).autoLoginForStart(handler);
    }

}
