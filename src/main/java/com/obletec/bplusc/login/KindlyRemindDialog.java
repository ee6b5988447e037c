/*
 * Decides whether the user should be asked to bind a phone number, and if so shows a full-width
 * dialog activity asking for it. Callers pass a Handler and a result type to showBindDialog.
 * Static fields keep both, so the activity, started as a new task, can send that result type back
 * later from onBindComplete or onActivityResult. When no prompt is shown, the given handler, if
 * any, gets the result type at once. onDestroy drops the stored handler.
 */
package com.obletec.bplusc.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.preferences.LoginPrefs;
import com.obletec.bplusc.reader.BindPaymentNumber;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 提示用户绑定手机号码的对话框
 */
public class KindlyRemindDialog extends CMActivity {
    /**
     * Set on every showBindDialog call, even when no prompt is shown. It is shared by all
     * instances.
     */
    static int pendingResultType;
    /**
     * Stored only on the logged-in path of showBindDialog. Cleared in onDestroy, so a result that
     * arrives after destruction is not delivered.
     */
    static Handler resultHandler;

    private LinearLayout contentView;
    private LinearLayout.LayoutParams contentLayoutParams;
    private LayoutInflater inflater;
    private TextView titleView;
    private LinearLayout lineLayout;
    private TextView messageView;
    private Button bindButton;
    private Button cancelButton;
    int state = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any content is added to the window; Android throws otherwise.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        // Stretches the activity window to the full display width.
        wl.width = display.getWidth();
        getWindow().setAttributes(wl);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mystyle);
        
        inflater = LayoutInflater.from(this);
        
        contentLayoutParams = new LinearLayout.LayoutParams(
        		getApplicationContext().getResources().getDisplayMetrics().widthPixels,
        		LinearLayout.LayoutParams.WRAP_CONTENT);
        
        contentView = (LinearLayout) inflater.inflate(
        		R.layout.kindly_remind_view, null);
        
        // 标题
        titleView = (TextView) contentView.findViewById(R.id.kindly_remind_title);
        // The title and divider are hidden, so only the message and the two buttons show.
        titleView.setVisibility(View.GONE);
        // 横线布局
        lineLayout = (LinearLayout) contentView.findViewById(R.id.line_layout);
        lineLayout.setVisibility(View.GONE);
        // 提示内容
        messageView = (TextView) contentView.findViewById(R.id.kindly_remind_msg);
        messageView.setTextColor(ResourceHelper.getColor(R.color.content_text_color));
        // 确认按钮
        bindButton = (Button) contentView.findViewById(R.id.kindly_remind_bind);
        bindButton.setTextColor(ResourceHelper.getColor(R.color.white));
        // 取消按钮
        cancelButton = (Button) contentView.findViewById(R.id.kindly_remind_cancel);
        cancelButton.setTextColor(ResourceHelper.getColor(R.color.cmalertdialog_cancelbtn_text_color));

        // The confirm button gets BindPaymentClickListener and the cancel button gets
        // ConfirmClickListener. Both receive this activity and the dialog. Dismissal is reported
        // to KindlyRemindDismissCallback.
        CustomAlertDialog dlg = new CustomAlertDialog(this, 2);
        dlg.setDismissCallback(new KindlyRemindDismissCallback(this));
        dlg.setContentLayout(contentView)
                .setConfirmButton(R.string.button_confirm, new BindPaymentClickListener(this,dlg))
                .setCancelButton(R.string.button_cancel, new ConfirmClickListener(this,dlg));
        dlg.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops the shared handler so no later callback reaches a caller after this activity is
        // gone.
        if (resultHandler != null) {
        	resultHandler = null;
        }
        Logger.info("zh.d", "[KindlyRemindDialog] onDestroy");
        super.onDestroy();
    }
    
    /**
     * Records that the reminder has been handled. From then on, the isKindlyRemind check in
     * showBindDialog stops the prompt from opening again. Then the stored result type is sent to
     * the stored handler.
     */
    public final void onBindComplete() {
        AppPreferences.init(this);
        AppPreferences.setKindlyRemind(true);
        // 回调
        if (resultHandler != null) {
            resultHandler.sendEmptyMessage(pendingResultType);
        }
    }
    
    /**
     * A prompt opens only when every check passes. The login type must not be 1, the user must
     * have permission and the context must be non-null. Then either a stored account number
     * differs from the decoded key, or BindPaymentNumber has no instance. Then the user must not
     * be a guest and the carrier must not be "0". The success URL must be empty or null, the
     * msisdn must be empty, and the reminder must not already be set. If any check fails, the
     * handler gets the result type.
     */
    public static void showBindDialog(Context context, Handler handler, int resultType) {
    	Logger.info("KindlyRemindDialog", "showBindDialog, resultType = " + resultType);

        // 回调Handler
        pendingResultType = resultType;
    	
        // 判断用户是否具备登录权限和是否是正式登录状态, 如果之前已经登录判断为非游客登录，那么根据现在拿到的是否具有登录权限判断具体下一步操作
        if (LoginModel.getInstance(context).getLoginType() != 1
        	&& LoginModel.hasUserPermission() && context != null) {
        	resultHandler = handler;
            // 判断绑定手机号是否已经绑定
            String carrier = null;
            String firstCode = null;
            String accountNumber = null;
            String secretKey = null;

            Logger.info("KindlyRemindDialog", "showBindDialog, before load.");
            AppPreferences.init(context);
            Logger.info("KindlyRemindDialog", "showBindDialog, after load.");
            carrier = LoginModel.getInstance(context).getLoginId();
            firstCode = LoginModel.getInstance(context).getMsisdn();
            accountNumber = AppPreferences.getEptAccountNumber();
            try
            {
                // The stored key is URL-decoded as UTF-8. A null key and a decoding failure both
                // leave secretKey as an empty string.
                secretKey = LoginModel.getDymPwdKey() != null?URLDecoder.decode(LoginModel.getDymPwdKey(),"utf-8"):"";
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
                secretKey = "";
            }            
            // For example, if the stored account number equals the decoded key and
            // BindPaymentNumber has an instance, no prompt is shown and the handler gets
            // pendingResultType.
            if ((accountNumber != null && !accountNumber.equals(secretKey)) ||
                    (BindPaymentNumber.getInstance() == null)) {
            	Logger.info("zh.d", "[KindlyRemindDialog] JSWebView.getSuccessUrl() = "
            			+ AppPreferences.getJswebviewSuccessUrl());
            	Logger.info("zh.d", "[KindlyRemindDialog] carrier = " + carrier);
            	Logger.info("zh.d", "[KindlyRemindDialog] TouristAccountType = "
            			+ LoginPrefs.getTouristAccountType());
                // A carrier of exactly "0" blocks the prompt. A null, empty or any other carrier
                // lets the checks continue.
                if (!LoginPrefs.isGuestAccount() && (carrier == null || "".equals(carrier) || !"0".equals(carrier))) {
                    if (AppPreferences.getJswebviewSuccessUrl() == "" || AppPreferences.getJswebviewSuccessUrl() == null) {
                        if (firstCode == null || "".equals(firstCode)) {
                            if (!AppPreferences.isKindlyRemind()) {
                                // Android requires FLAG_ACTIVITY_NEW_TASK when context is not an
                                // Activity. The return skips the immediate callback; the result
                                // comes later from the dialog activity.
                                Intent kindlyRemindIntent = new Intent(context, KindlyRemindDialog.class);
                                kindlyRemindIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(kindlyRemindIntent);
                                return;
                            }
                        }
                    }
                }

            	// Once the prompt has been ruled out on this path, the saved success URL is
            	// cleared before the callback.
            	AppPreferences.setJswebviewSuccessUrl(null);
                // 如果不需要绑定, 则回调
                if (handler != null) {
                    handler.sendEmptyMessage(resultType);
                }

            } else {
                // 如果不需要绑定, 则回调
                if (handler != null) {
                    handler.sendEmptyMessage(pendingResultType);
                }
            }

        } else {
            // 回调
            if (handler != null) {
                handler.sendEmptyMessage(resultType);
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * android.app.Activity#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Sends the pending result type whatever the request or result code, then closes this
        // activity.
        super.onActivityResult(requestCode, resultCode, data);

        // 回调
        if (resultHandler != null) {
            resultHandler.sendEmptyMessage(pendingResultType);
        }
        //关闭界面
        this.finish();
    }
}
