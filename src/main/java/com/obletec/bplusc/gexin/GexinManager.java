/*
 * Sends push-related requests through presenters and reports their results to a ResultCallback via
 * CallbackHandler. One shared instance is created lazily and keeps the context from the first
 * getInstance call. requestGexinToken blocks its thread: it prepares a looper, sends the token and
 * msisdn, then loops until the handler quits that looper on the first result. sendRecommendation
 * does not block and gets its result on the calling thread's looper.
 */
package com.obletec.bplusc.gexin;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.obletec.bplusc.daoframework.GexinPush;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.RecommendMsgClickPresenter;
import com.obletec.bplusc.presenter.SaveAOITokenPresenter;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.util.TrackLogger;

public final class GexinManager
{

    private static GexinManager instance;

    private Context context;

    private GexinManager(Context context)
    {
        this.context = context;
    }

    public static GexinManager getInstance(Context context)
    {
        // Not synchronized; later calls return the existing instance and ignore their context.
        if (instance == null)
        {
            instance = new GexinManager(context);
        }
        return instance;
    }

    /**
     * 上报token，在当前线程上循环等待，直到回调返回
     */
    public final void requestGexinToken(ResultCallback callback)
    {
        AppPreferences.init(context);
        String token = AppPreferences.getGexinCid();
        // With no stored CID, a fixed constant token is sent and the UID and empty CID are logged.
        if (StringUtils.isEmpty(token))
        {            
            token = "00000000000000000000000000000000";
            TrackLogger.getInstance().logInfo( new ErrorInfo("Service",
                    String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.logTagIndex + 1)), "GexinRequest, "
                    + " UID = " + AppPreferences.getUserId() + " CID = " + AppPreferences.getGexinCid());
        }
        // Looper.prepare throws if this thread already has a looper, so the caller must be a
        // looper-less worker; it must also come before creating CallbackHandler, which binds to
        // this thread's looper.
        Looper.prepare();
        Looper looper = Looper.myLooper();
        Handler callbackHandler = new CallbackHandler(this, callback, looper);
        SaveAOITokenPresenter saveAOITokenPresenter = new SaveAOITokenPresenter(callbackHandler);
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putString("msisdn",LoginModel.getMsisdn());
        saveAOITokenPresenter.send(bundle);
        // Blocks here until CallbackHandler quits the looper on the first result message.
        Looper.loop();
    }

    public final void sendRecommendation(GexinPush push, ResultCallback callback)
    {
        // With no looper to quit, the handler binds to the calling thread's existing looper, which
        // must exist.
        Handler callbackHandler = new CallbackHandler(this, callback, null);
        RecommendMsgClickPresenter reccommendMsgClickPresenter = new RecommendMsgClickPresenter(
                callbackHandler);
        // A null push sends nothing, so the callback is never invoked.
        if (push != null)
        {
            String recommendMsgId = push.getImageUrl();
            String recommendType = push.getTaskId();
            String contentType = push.getAppId();
            String contentId = push.getContent();
            String terminalNodeId = push.getUrl();
            String uesUrl = push.getClientId();

            Bundle bundle = new Bundle();
            bundle.putString("recommendMsgId", recommendMsgId);
            bundle.putString("recommendType", recommendType);
            bundle.putString("contentType", contentType);
            if (contentId != null)
            {
                bundle.putString("contentId", contentId);
            }

            if (terminalNodeId != null)
            {
                bundle.putString("terminalNodeId", terminalNodeId);
            }

            if (uesUrl != null)
            {
                bundle.putString("uesUrl", uesUrl);
            }

            reccommendMsgClickPresenter.send(bundle);
        }
    }
}
