/*
 * Static helpers shared by the Alipay screens. They send the sign-status and client-sign requests
 * through presenters, mask account text, format error text with its code, and handle network
 * checks, loading dialogs, toasts and the identity id from LoginPrefs. Callers often reach them
 * through getInstance(), which creates a single instance on first use; the helpers keep no state
 * between calls.
 */
package com.obletec.bplusc.alipay;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.preferences.LoginPrefs;
import com.obletec.bplusc.presenter.QuerySignStatusPresenter;
import com.obletec.bplusc.presenter.SecuritySignForClientPresenter;
import com.obletec.bplusc.presenter.model.QuerySignStatusRsp;
import com.obletec.bplusc.view.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class AlipayUtils {
    private static AlipayUtils instance;
    final private int STATE_IDLE = 1;
    final private int STATE_LOADING = 2;
    final private int STATE_DONE = 3;
    /**
     * 获取单例
     */
    public static AlipayUtils getInstance() {
        // Created lazily on the first call and reused afterwards.
        if (instance == null) {
            instance = new AlipayUtils();
        }
        return instance;
    }
    /**
     * 查询绑定状态
     * **/
    public static final void startIdentifyRequest(
            QuerySignStatusPresenter queryStatusRequest, Context context,
            Handler handler) {
        // A caller-supplied presenter is reused; otherwise a new one reports to handler. The
        // identity id is sent under the key identifyid.
        QuerySignStatusPresenter request = ((queryStatusRequest == null) ? new QuerySignStatusPresenter(
                handler) : queryStatusRequest);
        Bundle params = new Bundle();
        params.putString("identifyid", AlipayUtils.getIdentifyId(context));
        request.send(params);
    }
    /**
     * 掩盖支付宝帐号，令其显示*号
     * */
    public static String maskAccount(QuerySignStatusRsp signStatusRsp) {
        // Masks the first non-empty of account, code and message, in that order. A null status, or
        // all three empty, gives an empty string.
        if (null == signStatusRsp) {
            return "";
        } else {
            if (!TextUtils.isEmpty(signStatusRsp.getAccount())) {
                if (signStatusRsp.getAccount().indexOf("@") > 0) {
                    return signStatusRsp.getAccount().substring(0, 3)
                            + "****"
                            + signStatusRsp.getAccount().substring(
                            signStatusRsp.getAccount().indexOf("@"));
                } else {
                    return signStatusRsp.getAccount().substring(0, 3)
                            + "****" + signStatusRsp.getAccount().substring(7);
                }
            } else if (!TextUtils.isEmpty(signStatusRsp.getCode())) {
                String code = signStatusRsp.getCode();
                // The code branch clamps both cut points to the length, so a short code such as AB
                // becomes AB****.
                return code.substring(0, Math.min(3, code.length())) + "****"
                        + code.substring(Math.min(7, code.length()));
            } else if (!TextUtils.isEmpty(signStatusRsp.getMessage())) {
                // The message keeps its first three and last four characters, so abcdefghij
                // becomes abc****ghij.
                return signStatusRsp.getMessage().substring(0, 3) + "****"
                        + signStatusRsp.getMessage().substring(signStatusRsp
                        .getMessage().length() - 4);
            }
        }
        return "";
    }

    /**
     * 获取错误提示
     * */
    public static String buildErrorText(Context context, int defaultMsgResId,
                                        String msg, String rc) {
        String errorText;
        // A non-empty msg wins over the resource text, and rc is always appended in brackets. For
        // example, resource text Failed with rc 9113 gives Failed(9113).
        if (!TextUtils.isEmpty(msg)) {
            errorText = msg;
        } else {
            errorText = context.getResources().getString(defaultMsgResId);
        }

        return errorText + "(" + rc + ")";
    }
    /**
     * 发起客户端安全签名请求
     * **/
    public static final void startSignRequest(
            SecuritySignForClientPresenter signRequest, Context context, Handler handler,
            String orderno, String paymentType, String openTradeId, String productName,
            String notifyUrl) {
        // Reuses the given presenter or creates one bound to handler. The assignment only changes
        // the parameter, so the caller's own field is not updated.
        signRequest = ((signRequest == null) ? new SecuritySignForClientPresenter(
                handler) : signRequest);

        try {
            Bundle params = new Bundle();
            params.putString("identityId",
                    AlipayUtils.getIdentifyId(context));
            params.putString("type", paymentType);
            params.putString("orderId", orderno);
            // The terminal type is fixed at 1. openTradeId and productName are URL-encoded as
            // UTF-8 and sent under the body and subject keys.
            params.putString("terminalType", "1");
            params.putString("body", URLEncoder
                    .encode(openTradeId, "UTF-8"));
            params.putString("subject", URLEncoder
                    .encode(productName, "UTF-8"));
            params.putString("notifyUrl", notifyUrl);
            signRequest.send(params);
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this catch is not expected to run; if it did, no
            // request would be sent.
            e.printStackTrace();
        }
    }
    /**
     * 检测网络是否可正常连接
     * */
    public static boolean checkNetwork(Context context, LoadingDialog loadingDialog) {
        if (!NetState.getInstance().isConnected()) {
            // When offline, the loading dialog is hidden and a long toast is shown, so callers
            // only need to check the return value.
            hideLoading(loadingDialog);
            Toast.makeText(context, context.getString(R.string.network_error_hint),
                    Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * 显示loading框
     * */
    public static void showLoading(LoadingDialog loadingDialog) {
        // Both loading helpers accept null and check isShowing, so repeated show or hide calls
        // have no further effect.
        if ((null != loadingDialog) && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }
    /**
     * 隐藏loading框
     * */
    public static void hideLoading(LoadingDialog loadingDialog) {
        if ((null != loadingDialog) && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

    }

    /**
     * 获取 identityId
     * */
    public static String getIdentifyId(Context context) {
        // LoginPrefs is initialized from the context when needed, and an empty identity id falls
        // back to getMsisdn().
        if (LoginPrefs.getPreferences() == null) {
            LoginPrefs.initialize(context);
        }
        String identifyid = LoginPrefs.getIdentityId();
        if (TextUtils.isEmpty(identifyid)) {
            identifyid = LoginPrefs.getMsisdn();
        }

        return identifyid;
    }

    /**
     * 提示信息
     * */
    public static void showToast(Context activity, String word) {
        Toast.makeText(activity, word, Toast.LENGTH_SHORT).show();
    }
}
