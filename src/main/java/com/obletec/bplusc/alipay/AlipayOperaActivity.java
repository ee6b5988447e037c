/*
 * Shows the user's Alipay binding status passed in by the caller and, when the account is bound,
 * lets the user unbind it. onCreate reads the QuerySignStatusRsp extra and picks the bound or
 * unbound layout. The operate button opens a confirm dialog whose ConfirmClickListener calls
 * startUnbind, which sends the request through AlipayAccountUnbindPresenter using handler.
 * OperaHandler passes every reply and timer tick to handleMessage; on a success code it runs a
 * five-second countdown and then returns the updated status with UNBIND_RESULT_CODE. The flags
 * unbinding and cancelled are shared with dispatchKeyEvent and OperaCancelListener.
 */
package com.obletec.bplusc.alipay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.dragview.SupportActivity;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.presenter.AlipayAccountUnbindPresenter;
import com.obletec.bplusc.presenter.model.AlipayAccountUnbindRsp;
import com.obletec.bplusc.presenter.model.QuerySignStatusRsp;
import com.obletec.bplusc.presenter.parser.UnbindResultParser;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.view.LoadingDialog;

public class AlipayOperaActivity extends SupportActivity implements View.OnClickListener {
    private String TAG = "AlipayOperaActivity";
    public int bindType = 2;
    public int requestCode = 100;
    /**
     * Activity 实例
     * */
    AlipayOperaActivity activity;
    /**
     * 操作签约内容：显示已绑定帐号或者 未绑定帐号
     * */
    private LinearLayout unbindContent, bindContent;
    /**
     * 已绑定帐号
     * */
    private TextView bindAccountText;
    /**
     * 操作签约
     * */
    TextView operaButton;
    /**
     * Status passed in by the caller: "T" shows the bound layout and "F" the unbound one. When an
     * unbind succeeds it is rewritten to "F" with an empty account and returned.
     */
    private QuerySignStatusRsp signStatusRsp;
    /**
     * 解约请求结果
     * */
    private AlipayAccountUnbindRsp unbindRsp = null;
    /**
     * Reused by startUnbind when set; otherwise startUnbind creates a new presenter bound to
     * handler for each request.
     */
    private AlipayAccountUnbindPresenter unbindRequest = null;
    private LoadingDialog loadingDialog = null;
    /**
     * Set by OperaCancelListener when the loading dialog is cancelled. handleMessage then drops
     * the next message and clears the flag.
     */
    boolean cancelled = false;
    /**
     * 解约倒计时
     * */
    private int countdown = 5;
    /**
     * True from startUnbind until the what 132 reply arrives; while it is true, dispatchKeyEvent
     * swallows the back key.
     */
    private boolean unbinding = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before setContentView, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alipay_opera);
        activity = this;

        Intent intent = getIntent();
        if (null != intent) {
            // getSerializableExtra yields null when the extra is absent, and the check below
            // treats that like an empty status.
            signStatusRsp = (QuerySignStatusRsp) intent
                    .getSerializableExtra("querySignStatusRsp");
        }

        setTitleBarText(getString(R.string.alipay_title));
        unbindContent = (LinearLayout) findViewById(R.id.ll_unbind_content);
        bindContent = (LinearLayout) findViewById(R.id.ll_bind_content);
        bindAccountText = (TextView) findViewById(R.id.tv_bind_alipay_account);
        operaButton = (TextView) findViewById(R.id.tv_opera);
        operaButton.setOnClickListener(this);
        // A missing extra or empty status shows the unbound layout and creates no loading dialog.
        // loadingDialog then stays null, and the show and hide helpers skip it.
        if ((null == signStatusRsp) || ("".equals(signStatusRsp.getStatus()))) {
            com.neusoft.track.g.TrackLog.log(TAG, "operaType error");
            bindContent.setVisibility(View.GONE);
            unbindContent.setVisibility(View.VISIBLE);
            operaButton.setText(getResources().getString(R.string.to_bind_text));
        } else {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(activity, false);
            }
            // The cancel callback lets a user-cancelled loading dialog mark the pending reply to
            // be ignored.
            loadingDialog.setCancelCallback(new OperaCancelListener(this));
            LoadingDialog dialog = loadingDialog;

            if ("T".equals(signStatusRsp
                    .getStatus())) {
                bindContent.setVisibility(View.VISIBLE);
                unbindContent.setVisibility(View.GONE);
                operaButton.setText(getResources().getString(
                        R.string.unbind_phone_number_title));
                // The bound layout shows the account through maskAccount, so only its ends are
                // visible.
                String accountStr = getResources().getString(
                        R.string.have_bind_alipay_account)
                        + AlipayUtils.getInstance().maskAccount(signStatusRsp);
                bindAccountText.setText(accountStr);
            } else if ("F".equals(signStatusRsp
                    .getStatus())) {
                bindContent.setVisibility(View.GONE);
                unbindContent.setVisibility(View.VISIBLE);
                operaButton.setText(getResources().getString(R.string.to_bind_text));
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the release of the back key is blocked, and only while an unbind request is
        // pending, so the screen can't be left before the reply re-enables the button.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            if (unbinding) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 单击
     * */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_opera:
                // Without a usable status the button only reports a network error; with status "F"
                // a tap does nothing here.
                if ((null == signStatusRsp) || ("".equals(signStatusRsp.getStatus()))) {
                    showToast(getResources().getString(R.string.network_error_hint));
                } else {
                    //解除绑定弹出框
                    if ("T".equals(signStatusRsp
                            .getStatus())) {
                        // Confirm starts the unbind through ConfirmClickListener; cancel only
                        // dismisses the dialog.
                        CustomAlertDialog dialog = new CustomAlertDialog(activity, 2);
                        dialog.setMessageText(getString(R.string.unbind_alipay_check));
                        dialog.setConfirmButton(R.string.offline_download_continue,
                                new ConfirmClickListener(this, dialog))
                                .setCancelButton(R.string.button_cancel,
                                        new CancelClickListener(this, dialog));
                        dialog.show();
                    }
                }
                break;
        }
    }

    /**
     * 解除绑定
     * */
    public final void startUnbind() {
        if (!NetState.getInstance().isConnected()) {
            showToast(getResources().getString(R.string.network_error_hint));
            return;
        }
        // Loading is shown and unbinding is set before the send, so the what 132 reply can clear
        // both.
        AlipayUtils.getInstance().showLoading(loadingDialog);
        unbinding = true;
        // 确保工具类单例已创建
        AlipayUtils.getInstance();
        AlipayAccountUnbindPresenter request = (unbindRequest == null)
                ? new AlipayAccountUnbindPresenter(handler) : unbindRequest;
        Bundle params = new Bundle();
        // The identity id from AlipayUtils.getIdentifyId is sent as a query string under the url
        // key.
        params.putString("url", "?identifyid=" + AlipayUtils.getIdentifyId(activity));
        request.send(params);
    }

    /**
     * Created with the activity, so it uses the creating thread's looper. It receives both the
     * presenter replies and the delayed 133 countdown ticks.
     */
    public Handler handler = new OperaHandler(this);

    /**
     * Decides from msg.what and from the result code in msg.arg1, which is turned into a string.
     * Server codes are screened first, then what selects 132 (unbind reply) or 133 (countdown
     * tick). OperaHandler ignores the returned boolean.
     */
    public final boolean handleMessage(Message msg) {
        String rc = String.valueOf(msg.arg1);
        int what = msg.what;

        // A what of 0, or the first message after the loading dialog was cancelled, is dropped.
        // Clearing cancelled here means only one message is skipped per cancel.
        if (what == 0 || cancelled) {
            cancelled = false;
        } else if (rc == null) {
            new ErrorDialogManager(this).showErrorToast();
            this.finish();
            return false;
        } else if (rc != null
                && (rc.equalsIgnoreCase("-1") || rc
                .equalsIgnoreCase("7071"))) {
            // Codes -1 and 7071 show an error dialog with a resend callback, unless dismissDialogs
            // reports that it closed an existing one.
            if (!ErrorDialogManager.dismissDialogs(this)) {
                new ErrorDialogManager(this).showError(rc,
                        new ResendRequestListener(this));
            }
            return true;
        } else if (rc != null
                && rc.equals("-2")) {
            this.showToast(AppConfig.getServerResponseMessage(rc));
            this.finish();
            return true;
        } else if (rc != null && "9009".equals(rc)) {
            // Code 9009 asks the user to log in; OperaLoginCallback finishes the activity if that
            // login is cancelled.
            LoginManager.loginForResult(this, this.loginCallback);
            return true;
        } else {
            switch (what) {
                case 132:
                    String resultStr;
                    // Any unbind reply re-enables the button that ConfirmClickListener disabled
                    // and ends the back-key block.
                    operaButton.setClickable(true);
                    unbinding = false;
                    // Only rc 0 is parsed; the parsed account field then holds the server's result
                    // code.
                    if (rc.equalsIgnoreCase("0")) {
                        resultStr = String.valueOf(msg.obj);
                        if (null != resultStr) {
                            unbindRsp = new UnbindResultParser()
                                    .parseUnbindResult(resultStr);
                            if (null == unbindRsp
                                    || TextUtils.isEmpty(unbindRsp
                                    .getAlipayAccount())) {
                                AlipayUtils.getInstance().hideLoading(loadingDialog);
                                showToast(getResources().getString(
                                        R.string.unbind_alipay_fail));
                            } else if ("200".equals(unbindRsp.getAlipayAccount())) {
                                // On 200 the loading dialog stays up and a 133 tick is posted
                                // every second. The button shows 5, then 4, 3, 2 and 1, and the
                                // fifth tick brings countdown to 0 and completes the unbind.
                                countdown = 5;
                                operaButton
                                        .setText(getResources().getString(
                                                R.string.alipay_delay)
                                                .replace("*",
                                                        String.valueOf(countdown)));
                                handler.sendEmptyMessageDelayed(
                                        133,
                                        1000);
                            } else if ("22000".equals(unbindRsp
                                    .getAlipayAccount())) {
                                // Codes 22000, 9113 and 9114 get their own messages. Each failure
                                // text ends with the code in brackets, such as "(9113)".
                                AlipayUtils.getInstance().hideLoading(loadingDialog);
                                this.showToast(AlipayUtils.getInstance().buildErrorText(
                                        activity, R.string.unbind_alipay_fail_by_empty_phone,
                                        "", unbindRsp.getAlipayAccount()));
                            } else if ("9113".equals(unbindRsp
                                    .getAlipayAccount())
                                    || "9114".equals(unbindRsp
                                    .getAlipayAccount())) {
                                AlipayUtils.getInstance().hideLoading(loadingDialog);
                                this.showToast(AlipayUtils.getInstance().buildErrorText(activity,
                                        R.string.unbind_aliapy_fail_for_pay, "",
                                        unbindRsp.getAlipayAccount()));
                            } else {
                                AlipayUtils.getInstance().hideLoading(loadingDialog);
                                this.showToast(AlipayUtils.getInstance().buildErrorText(activity,
                                        R.string.unbind_alipay_fail, "",
                                        unbindRsp.getAlipayAccount()));
                            }
                        }
                    } else {
                        AlipayUtils.getInstance().hideLoading(loadingDialog);
                        showToast(getResources().getString(
                                R.string.unbind_alipay_fail));
                    }
                    break;
                case 133:
                    // Each tick lowers countdown by one. At 0 the status is set to unbound with an
                    // empty account and handed back through setResult before finishing.
                    countdown--;
                    if (countdown == 0) {
                        AlipayUtils.getInstance().hideLoading(loadingDialog);
                        showToast(getResources().getString(
                                R.string.unbind_alipay_success));
                        signStatusRsp.setStatus("F");
                        signStatusRsp.setAccount("");
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("querySignStatusRsp",
                                signStatusRsp);
                        intent.putExtras(bundle);
                        this.setResult(UNBIND_RESULT_CODE, intent);
                        this.finish();
                    } else {
                        operaButton
                                .setText(getResources().getString(
                                        R.string.alipay_delay)
                                        .replace("*",
                                                String.valueOf(countdown)));
                        handler.sendEmptyMessageDelayed(
                                133,
                                1000);
                    }
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    @Override
    protected void onPause() {
        // Dismisses the loading dialog whenever the activity leaves the foreground, including
        // during the countdown.
        AlipayUtils.getInstance().hideLoading(loadingDialog);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pending countdown ticks are removed first, since a tick handled after the fields below
        // are nulled would reach operaButton.
        handler.removeMessages(133);
        if (null != bindContent) {
            bindContent.removeAllViews();
            bindContent.setBackgroundDrawable(null);
            bindContent = null;
        }

        if (null != unbindContent) {
            unbindContent.removeAllViews();
            unbindContent.setBackgroundDrawable(null);
            unbindContent = null;
        }

        if (null != bindAccountText) {
            bindAccountText = null;
        }

        if (null != operaButton) {
            operaButton = null;
        }

        if (null != signStatusRsp) {
            signStatusRsp = null;
        }

        if (null != unbindRsp) {
            unbindRsp = null;
        }

        if (null != unbindRequest) {
            unbindRequest = null;
        }
        super.onDestroy();
    }

    /**
     * Passed to LoginManager.loginForResult when the reply code is 9009.
     */
    public LoginRequiredAction loginCallback = new OperaLoginCallback(this);

    public final void showToast(String word) {
        AlipayUtils.getInstance().showToast(activity, word);
    }

    /**
     * Result code sent with the updated status when the countdown finishes.
     */
    public static int UNBIND_RESULT_CODE = 101;
}
