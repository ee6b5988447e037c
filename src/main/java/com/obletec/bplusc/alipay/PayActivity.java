/*
 * Starts an Alipay payment for the order described in the launching intent. onCreate requires six
 * non-empty extras, checks the network and sends a client sign request; the reply comes back
 * through resultHandler to handleMessage. A reply with code 0 and signature 200 has its nonce
 * decrypted with the user's identity id, and the result is passed to a PayRunnable on a new
 * thread. AlipayActivityState moves to STATE_CHECKED when the request is sent and to STATE_PAYING
 * when the reply arrives.
 */
package com.obletec.bplusc.alipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.crypto.AesCipherUtil;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.presenter.SecuritySignForClientPresenter;
import com.obletec.bplusc.presenter.model.SecuritySignForClientRsp;
import com.obletec.bplusc.presenter.parser.SecuritySignParser;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.view.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class PayActivity extends Activity {
    /**
     * 商品名称
     * */
    private String subject = null;
    /**
     * 商品总价格
     * */
    private String totalFee = null;
    /**
     * 商品描述
     * */
    private String body = null;
    /**
     * 支付结果返回的网址
     * **/
    String resultUrl = null;
    /**
     * 支付宝通知的网址
     * */
    private String notifyUrl = null;
    /**
     * 订单号
     * */
    private String orderId = null;
    /**
     * 安全签名请求的返回结果
     * */
    private SecuritySignForClientRsp signRsp;
    private SecuritySignForClientPresenter signRequest;
    /**
     * 页面对象
     * */
    private PayActivity activity = null;
    LoadingDialog loadingDialog = null;
    /**
     * Once true, handleMessage returns early for every later message, since it is never cleared in
     * this class.
     */
    boolean cancelled = false;
    /**
     * 签名请求类型
     * */
    private String payType = "1";

    /**
     * The values stored in AlipayActivityState: 0 initial, 1 sign request sent, 2 sign reply
     * received.
     */
    private int STATE_INIT = 0;
    int AlipayActivityState = STATE_INIT;
    int STATE_CHECKED = 1;
    private int STATE_PAYING = 2;

    Handler workHandler = new PayWorkHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity = this;
        Intent intent = getIntent();
        subject = intent.getStringExtra("subject");
        totalFee = intent.getStringExtra("total_fee");
        body = intent.getStringExtra("body");
        notifyUrl = intent.getStringExtra("notify_url");
        resultUrl = intent.getStringExtra("result_url");
        orderId = intent.getStringExtra("orderid");

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(PayActivity.this,
                    false);
        }

        // The dismiss listener and cancel callback are attached before loading can be shown.
        loadingDialog.setDismissListener(new PayDismissListener(this));
        loadingDialog.setCancelCallback(new PayCancelListener(this));
        LoadingDialog dialog = loadingDialog;
        // Any missing or empty extra finishes the activity before a request is made.
        if (TextUtils.isEmpty(subject) || TextUtils.isEmpty(totalFee)
                || TextUtils.isEmpty(orderId) || TextUtils.isEmpty(body)
                || TextUtils.isEmpty(notifyUrl) || TextUtils.isEmpty(resultUrl)) {
            finish();
        } else {
            // If offline, checkNetwork has already hidden loading and shown a toast, and the
            // activity stays open in STATE_INIT.
            if (AlipayUtils.getInstance().checkNetwork(this, loadingDialog)) {
                AlipayActivityState = STATE_CHECKED;
                AlipayUtils.getInstance().showLoading(loadingDialog);
                // body is passed as openTradeId and subject as productName, so each arrives
                // URL-encoded under its own key.
                AlipayUtils.getInstance().startSignRequest(signRequest, activity, resultHandler,
                        orderId, payType, body, subject, notifyUrl);
            }
        }
    }

    public Handler resultHandler = new PayResultHandler(this);

    /**
     * rc is msg.arg1 as text. Codes -1, 7071 and -2 are handled before what is examined, and only
     * what 139 is acted on.
     */
    public final boolean handleMessage(Message msg) {
        String rc = String.valueOf(msg.arg1);
        int what = msg.what;

        // A what of 0, or a cancelled loading dialog, ends handling at once.
        if (what == 0 || cancelled) {
            return true;
        }

        if (rc == null) {
            new ErrorDialogManager(PayActivity.this).showErrorToast();
            finish();
            return false;
        }

        if (rc != null
                && (rc.equalsIgnoreCase("-1") || rc
                .equalsIgnoreCase("7071"))) {
            // Codes -1 and 7071 show an error dialog with PayResendListener unless dismissDialogs
            // closed one; -2 shows the server's message and finishes.
            if (!ErrorDialogManager.dismissDialogs(PayActivity.this)) {
                new ErrorDialogManager(PayActivity.this).showError(rc, new PayResendListener(this));
            }
            return true;
        } else if (rc != null
                && rc.equals("-2")) {
            Toast.makeText(this, AppConfig.getServerResponseMessage(rc),
                    Toast.LENGTH_SHORT).show();
            finish();
            return true;
        }

        // A null obj becomes the text "null", which passes the empty check below.
        String resultStr = String.valueOf(msg.obj);
        switch (what) {
            case 139:
                // The state becomes STATE_PAYING and loading is hidden for any 139 reply, before
                // its code is checked.
                AlipayActivityState = STATE_PAYING;
                AlipayUtils.getInstance().hideLoading(loadingDialog);
                if (rc.equalsIgnoreCase("0")
                        && !TextUtils.isEmpty(resultStr)) {
                    signRsp = new SecuritySignParser().parseSignResult(resultStr);
                    if (null != signRsp
                            && "200".equals(signRsp.getSignature())) {
                        try {
                            // The nonce is decrypted with the identity id as key and then
                            // URL-decoded. A decrypt result that is empty or the literal text
                            // BadPaddingException is reported as a sign failure.
                            String NSIGN = signRsp.getNonce();
                            String userId = AlipayUtils.getInstance().getIdentifyId(this.activity);
                            String result = URLDecoder.decode(
                                    AesCipherUtil.decrypt(NSIGN, userId), "UTF-8");
                            if (TextUtils.isEmpty(result)
                                    || "BadPaddingException".equals(result)) {
                                Toast.makeText(
                                        activity,
                                        AlipayUtils.getInstance().buildErrorText(
                                                activity,
                                                R.string.security_sign_client,
                                                "", "BadPaddingException"),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                // The decoded string is handed to PayRunnable on a new thread, so
                                // this handler returns without waiting for it.
                                PayRunnable pt = new PayRunnable(this, result);
                                new Thread(pt).start();
                            }

                        } catch (UnsupportedEncodingException e) {
                            // Reached only if UTF-8 decoding is unsupported; the toast shows the
                            // signature code.
                            e.printStackTrace();
                            Toast.makeText(
                                    activity,
                                    AlipayUtils.getInstance().buildErrorText(
                                            activity,
                                            R.string.security_sign_client,
                                            "", signRsp.getSignature()),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(
                                activity,
                                AlipayUtils.getInstance().buildErrorText(activity,
                                        R.string.security_sign_client,
                                        "", signRsp.getSignature()),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A non-zero rc or an empty body shows the plain sign-failure text, without a
                    // code.
                    Toast.makeText(
                            activity,
                            R.string.security_sign_client,
                            Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
