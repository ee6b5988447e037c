/*
 * Base class for presenters that send a named request to a shared, bound NativeService and get the
 * reply through a callback owned by each instance. initService binds the service once for the
 * whole process. Until the connection arrives, sendRequest queues each request and its callback in
 * two static lists, and PresenterServiceConnection replays them. A subclass supplies
 * getRequestName, which picks the request class by reflection, may edit the cloned parameters and
 * request through adjustParams and adjustRequest, and implements handleResult. The request's
 * millisecond timestamp serves as its id and as part of the XML cache file name used by
 * getCachePath and readCachedDoc.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;

import com.taltato.prein.httpservice.aidl.ICallBack;
import com.taltato.prein.httpservice.aidl.NativeService;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.presenter.xml.XmlParser;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public abstract class AbsPresenter
{

    /**
     * Runs parallel to pendingCallbacks: the request at index i belongs with the callback at the
     * same index, so both lists must be added to and cleared together.
     */
    static List pendingRequests = new ArrayList();

    /**
     * Callbacks for the queued requests, kept in the same order as pendingRequests.
     */
    static List pendingCallbacks = new ArrayList();

    /**
     * The request built by the latest sendRequest; the clone that is actually sent is a separate
     * object, and resend and cancel use this one.
     */
    protected NativeRequest request;

    /**
     * Shared by every presenter. It is null until the connection reports the service and again
     * after the service disconnects; while it is null, sendRequest queues instead of sending.
     */
    protected static NativeService nativeService;

    /**
     * Global switch read by subclasses: when it is false, their handleResult drops the handler, so
     * no reply is posted.
     */
    public static boolean active = false;

    private static ServiceConnection serviceConnection = new PresenterServiceConnection();

    private static Context appContext;

    protected Handler handler;

    protected ICallBack callback;

    /**
     * Millisecond timestamp of the latest send, also used as the request id; it stays 0 until the
     * first send with a non-empty request name.
     */
    protected long requestTime;

    protected List listeners = new ArrayList();

    public AbsPresenter(Handler handler)
    {
        this.handler = handler;
        // One callback per presenter, handed to the service with every request this presenter
        // sends.
        callback = new ResponseCallback(this);
    }

    /**
     * Call this before sending so that requests can reach the service. HttpUtils is initialised on
     * every call, but binding happens only while no service is connected. Binding also empties
     * both pending lists, so any request queued before this call is discarded.
     */
    public final static void initService(Context context)
    {
        HttpUtils.init(context);

        if (nativeService == null)
        {
            Intent intent = new Intent("com.taltato.prein.httpservice.aidl.NativeService");
            // a service is bound only by an explicit intent; the action chooses the binder
            intent.setPackage(context.getPackageName());
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            appContext = context;
            pendingRequests.clear();
            pendingCallbacks.clear();
        }
    }

    public final long sendDefault()
    {
        return this.sendRequest(new Bundle(), false);
    }

    public final long send(Bundle params)
    {
        return this.sendRequest(params, false);
    }

    protected final long sendRequest(Bundle params, boolean async)
    {
        // With no request name there is nothing to send; the previous requestTime is returned
        // unchanged and the id is not advanced.
        if (StringUtils.isEmpty(this.getRequestName()))
        {
            return this.requestTime;
        }
        this.updateRequestTime();
        String clazz =
            HttpUtils.getNativeRequestClass() + "." + this.getRequestName();
        NativeRequest nativeRequest;
        try
        {
            // The class name is HttpUtils.getNativeRequestClass() plus "." plus the request name,
            // built with its no-argument constructor; any failure leaves nativeRequest null.
            nativeRequest = (NativeRequest)Class.forName(clazz).newInstance();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            nativeRequest = null;
        }

        Bundle paramsClone = null;
        if (params != null)
        {
            // Bundle.clone is a shallow copy, so adjustParams can add or remove keys without
            // touching the caller's bundle; a null params stays null and adjustParams receives
            // null.
            paramsClone = (Bundle)params.clone();
        }
        this.adjustParams(paramsClone);

        NativeRequest requestClone = null;
        try
        {
            // If reflection failed, this.request becomes null and the next call throws into the
            // catch, which leaves requestClone null and ends the send after requestTime has
            // already moved on.
            this.request = nativeRequest;
            this.request.setmReq_Id(requestTime);
            this.request.setRequestParams(paramsClone);
            requestClone = (NativeRequest)this.request.clone();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            requestClone = null;
        }

        if (requestClone == null)
        {
            return this.requestTime;
        }

        // Only the clone is adjusted and sent, so this.request keeps its state from before
        // adjustRequest.
        this.adjustRequest(requestClone);

        // 发送请求

        if (this.nativeService != null)
        {
            if (async)
            {
                this.nativeService.sendRequestAsync(requestClone, this.callback);
            }
            else
            {
                // With async false, which send and sendDefault always pass, the service's
                // sendRequest is used.
                this.nativeService.sendRequest(requestClone, this.callback);
            }
        }
        else
        {
            // 服务未绑定时先缓存请求，连接后再发送
            Logger.error("AbsPresenter", "NativeService not bind!");
            // Queued together so the connection can pair them by index; queued requests are later
            // sent with sendRequest even when async was true.
            pendingRequests.add(requestClone);
            pendingCallbacks.add(this.callback);
        }
        return this.requestTime;
    }

    protected void adjustRequest(NativeRequest request)
    {

    }

    /**
     * Sends the stored request again; it does nothing while the service is unbound or before a
     * request was built, and unlike sendRequest it never queues.
     */
    public final void resend()
    {
        if (this.nativeService != null && this.request != null)
        {
            this.nativeService.sendRequest(this.request, this.callback);
        }
    }

    public final synchronized void cancel()
    {
        try
        {
            if (this.nativeService != null && this.request != null)
            {
                this.nativeService.sendRequestAsync(this.request, this.callback);
            }
        }
        catch (Exception e)
        {

        }
    }

    public final void release()
    {
        if (this.handler != null)
        {
            // A null token removes every pending message and runnable of this handler; with
            // handler cleared, the subclasses' handleResult posts no handler message afterwards.
            this.handler.removeCallbacksAndMessages(null);
        }
        this.handler = null;
        this.callback = null;
        this.request = null;
    }

    /**
     * Receives the reply code as a string and the reply bundle; each subclass here parses the code
     * as an integer before posting to its handler.
     */
    public abstract void handleResult(String reply, Bundle data);

    /**
     * Hook run on the cloned parameters before they are attached to the request; params may be
     * null.
     */
    public void adjustParams(Bundle params)
    {

    }

    /**
     * 获取响应XML缓存文件路径
     */
    protected final String getCachePath()
    {
        // No request has been built yet, or the last build failed, so there is no path.
        if (this.request == null)
        {
            return null;
        }
        
        // The path is built as <cache dir>/response/<request class simple name>_<request
        // id>[_<custom suffix>].xml; for example, a downloadContent request with id 1234 and
        // suffix p1 gives .../response/downloadContent_1234_p1.xml.
        StringBuilder rtn = new StringBuilder(AppConfig.getAppContext().getCacheDir() + "/response/");
        rtn.append(this.request.getClass().getSimpleName());
        String reqId = String.valueOf(this.request.getmReq_Id());
        if (!StringUtils.isEmpty(reqId))
        {
            rtn.append("_" + reqId);
        }
        if (!StringUtils.isEmpty(this.request.getCustomSuffix()))
        {
            rtn.append("_").append(this.request.getCustomSuffix());
        }
        rtn.append(".xml");
        return rtn.toString();
    }

    /**
     * 读取响应XML文件
     */
    protected final XmlDocument readCachedDoc()
    {
        XmlDocument doc = null;

        if (this.request != null)
        {
            String filename = this.getCachePath();

            File f = new File(filename);

            // Returns null when there is no request, no file at the path, or the parse fails.
            if (f.isFile() && f.exists())
            {
                FileInputStream is = null;

                try
                {
                    is = new FileInputStream(f);
                    XmlParser parser = new XmlParser();
                    doc = parser.parseStream(is, filename);
                }
                catch (Exception e)
                {
                    Logger.error("AbsPresenter", "get doc from filename error : " + e.toString());
                }
                finally
                {
                    try
                    {
                        if (is != null)
                            is.close();
                        // The file is deleted after every read attempt, successful or not, so a
                        // second call for the same request returns null.
                        f.delete();
                    }
                    catch (Exception ignored)
                    {
                        ignored.printStackTrace();    
                    }
                }
            }
        }

        return doc;
    }

    /**
     * Simple name of the request class to instantiate; an empty name makes sendRequest send
     * nothing.
     */
    protected abstract String getRequestName();

    protected void updateRequestTime()
    {
        // Wall-clock milliseconds; this value becomes the request's id and is what the send
        // methods return.
        this.requestTime = Calendar.getInstance().getTimeInMillis();
    }

    public final long getRequestTime()
    {
        return requestTime;
    }

    public static void setActive(boolean active)
    {
        // Sets the flag for all presenters at once, since it is static.
        AbsPresenter.active = active;
    }
}
