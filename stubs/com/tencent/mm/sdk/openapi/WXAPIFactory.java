/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk), a sign-in, share and payment service that
 * is not rebuilt here. The WeChat client is taken as not installed, so no request leaves the app
 * and nothing is ever paid; only a test's own call to setAppInstalled changes that. Responses are
 * read from the intent that brings them (extras wx_resp_type, wx_resp_errcode, wx_resp_code).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public final class WXAPIFactory {
    private static boolean appInstalled = false;

    private WXAPIFactory() {
    }

    /** For tests only: whether the stand-in acts as if a WeChat client were installed. */
    public static void setAppInstalled(boolean installed) {
        appInstalled = installed;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * Both arguments are ignored here; the WeChat SDK keeps appId and, when checkSignature is
     * true, checks the WeChat client's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api();
    }

    private static final class Api implements IWXAPI {
        @Override
        public boolean isWXAppInstalled() {
            return appInstalled;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return appInstalled;
        }

        @Override
        public boolean registerApp(String appId) {
            return appInstalled && appId != null;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (!appInstalled || intent == null || handler == null || !intent.hasExtra("wx_resp_type")) {
                return false;
            }
            int type = intent.getIntExtra("wx_resp_type", 0);
            BaseResp resp;
            if (type == ConstantsAPI.COMMAND_SENDAUTH) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra("wx_resp_code");
                resp = auth;
            } else {
                resp = new BaseResp(type);
            }
            resp.errCode = intent.getIntExtra("wx_resp_errcode", BaseResp.ErrCode.ERR_COMM);
            handler.onResp(resp);
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return appInstalled && req != null;
        }
    }
}
