/*
 * Holds one Volley RequestQueue for the process, built from the application context of the Context
 * given to init. init must run before getInstance, which otherwise returns null; addRequest then
 * enqueues onto that queue.
 */
package com.obletec.bi.core.boot;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 
 * @ClassName: RequestManager
 * @Description: 请求管理类
 */
public final class RequestManager {
    private static RequestManager instance = null;
    private RequestQueue requestQueue;
    /**
     * Static, so it keeps the last context passed to the constructor; the queue is built only from
     * its application context.
     */
    private static Context appContext;

    private RequestManager(Context context) {
        appContext = context;
        
        requestQueue = getQueue();
    }
    
    public static void init(Context context) {
        if (null == instance) {
            instance = new RequestManager(context);
        }
    }

    public static synchronized RequestManager getInstance() {
        return instance;
    }

    private RequestQueue getQueue() {
        if (null == requestQueue) {
            requestQueue = Volley.newRequestQueue(appContext.getApplicationContext());
        }
        
        return requestQueue;
    }
    
    public void addRequest(Request request) {
        getQueue().add(request);
    }

}
