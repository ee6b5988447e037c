/*
 * Shows and manages the user's payment bindings: a pay phone number, a bank card and an Alipay
 * signing status, each in its own row. Which rows are visible depends on the login type and
 * permissions. On creation it sizes one shared arrow icon for the screen width, wires each row to
 * its listener class, fills the phone row from saved preferences and starts a BankCardInfoTask,
 * whose outcome comes back through onRequestResult into updateBankCardView. On resume the Alipay
 * status is requested through AlipayUtils with this activity's handler, and handleSignMessage
 * turns the reply or its error code into text, toasts, dialogs, a login or finish. Results from
 * the phone-binding and Alipay screens arrive in onActivityResult.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.alipay.AlipayOperaActivity;
import com.obletec.bplusc.alipay.AlipayUtils;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.dragview.SupportActivity;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.LoginPrefs;
import com.obletec.bplusc.presenter.QuerySignStatusPresenter;
import com.obletec.bplusc.presenter.model.QuerySignStatusRsp;
import com.obletec.bplusc.presenter.parser.SignStatusParser;
import com.obletec.bplusc.reader.BindPaymentNumber;
import com.obletec.bplusc.reader.recentlyread.AccountBindManager;
import com.obletec.bplusc.reader.recentlyread.OnUnbindListener;
import com.obletec.bplusc.reader.ui.bankcard.BankCardInfo;
import com.obletec.bplusc.reader.ui.bankcard.BankCardInfoTask;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.web.RechargeWebPage;

public class PayAccountManagerActivity extends SupportActivity {
    Context context;
    TextView bindPhoneTxt;
    private TextView bindMyPhoneTxt;
    private RelativeLayout bindPhoneLayout;
    private RelativeLayout bindMyPhoneLayout;
    TextView bindPhoneStatus;
    private String paymentNumber;
    boolean hasPaymentNumber = false;
    private Drawable arrowDrawable;
    AccountBindManager recentlyReadLoader;
    private int userType;
    private TextView bindBankCardTxt;
    private TextView bindBankCardStatus;
    private boolean hasBoundCard = false;
    String bindURL;
    private RelativeLayout bindBankCardLayout;
    private String bankCardTitle;
    private String bindText;
    private final int retryLimit = 4;
    private boolean isFirstStart = true;
    BankCardInfoTask bindBankTask;
    private BankCardInfo bankCardResult;
    CustomAlertDialog unbindDialog;
    private QuerySignStatusPresenter signPresenter = null;
    QuerySignStatusRsp signStatusRsp = null;
    private LoadingDialog loadingDialog = null;
    /**
     * While true, handleSignMessage consumes the next message without acting on it and resets this
     * flag to false.
     */
    boolean skipMessage = false;
    /**
     * Defers opening the bind page: the next updateBankCardView call clears it and opens the page,
     * so the page uses whatever bindURL is current at that moment. onCreate resets it.
     */
    boolean pendingBind = false;
    /**
     * Set by openBindBankPage; onResume clears it, discards the old task and starts a new one, so
     * the card status is queried again after the web page closes.
     */
    private boolean bindWebOpened = false;
    /**
     * Lets onActivityResult skip exactly one Alipay refresh in onResume after it has already
     * applied a fresh status; onResume then restores it to true.
     */
    private boolean refreshOnResume = true;
    private LinearLayout alipayLine;
    private RelativeLayout alipayLayout;
    private TextView alipayStatus;
    private TextView alipayTitle;
    /**
     * Set at the end of onCreate so that only the first Alipay refresh shows the loading dialog.
     */
    private boolean needAlipayInit = false;
    private View.OnClickListener bankCardClickListener = new BankCardBindClickListener(this);
    private View.OnClickListener bindPhoneClickListener = new PayAccountBindPhoneListener(this);
    private View.OnClickListener bindMyPhoneClickListener = new UnbindPageClickListener(this);
    OnUnbindListener recentlyReadListener = new PayAccountRefreshCallback(this);
    private View.OnClickListener alipayClickListener = new AlipaySignClickListener(this);
    
    /**
     * Passed to AlipayUtils.startIdentifyRequest as the target for the sign-status reply.
     */
    public Handler handler = new PayAccountMessageHandler(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, since a window feature cannot be requested once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.context = this;
        this.pendingBind = false;
        this.userType = LoginPrefs.getLoginType();

        // Without the main bookshelf activity, the activity stack is cleared and LocalMainActivity
        // is started again. No layout is set in that case, so none of the view fields below are
        // assigned.
        if (LocalMainActivity.getInstance() == null) {
            
            CMActivity.popAllActivity();
            final Intent startActivity = new Intent(getApplicationContext(), LocalMainActivity.class);
            startActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(startActivity);
            
        } else {
            setContentView(R.layout.pay_account_manager_activity);
            // Falls back to the app's own resource when ResourceHelper returns none.
            arrowDrawable = ResourceHelper.getDrawable(R.drawable.setting_plugin_arrow);
            if (arrowDrawable == null) {
                arrowDrawable = getResources().getDrawable(R.drawable.setting_plugin_arrow);
            }
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // setCompoundDrawables draws with the bounds as given, so they are set here. For a
            // 30x30 icon, width up to 320 gives 15x15, widths 321 to 719 give 20x20, widths 720 to
            // 800 keep 30x30, and wider screens give 45x45.
            if (metrics.widthPixels <= 320) {
                
                arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth() / 2,
                        arrowDrawable.getIntrinsicHeight() / 2);
            } else if (metrics.widthPixels < 720) {
                arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth() * 2 / 3,
                        arrowDrawable.getIntrinsicHeight() * 2 / 3);
            } else if (metrics.widthPixels > 800) {
                
                arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth() * 3 / 2,
                        arrowDrawable.getIntrinsicHeight() * 3 / 2);
            } else {
                arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth(),
                        arrowDrawable.getIntrinsicHeight());
            }
            
            bindPhoneLayout = (RelativeLayout) findViewById(R.id.bind_phone_layout);
            bindPhoneLayout.setOnClickListener(bindPhoneClickListener);
            bindPhoneTxt = (TextView) findViewById(R.id.bind_phone_txt);
            bindPhoneStatus = (TextView) findViewById(R.id.bind_phone_status);
            bindPhoneTxt.setCompoundDrawables(null, null, arrowDrawable, null);
            bindPhoneTxt.setTextColor(ResourceHelper.getColor(R.color.center_item_text_color));
            
            // This row gets its click listener only in initView, and only when the permission
            // checks there pass.
            bindMyPhoneLayout = (RelativeLayout) findViewById(R.id.bind_myphone_layout);
            
            bindMyPhoneTxt = (TextView) findViewById(R.id.bind_myphone_txt);
            bindMyPhoneTxt.setCompoundDrawables(null, null, arrowDrawable, null);
            
            bindMyPhoneTxt.setTextColor(ResourceHelper.getColor(R.color.center_item_text_color));
           
            bindBankCardLayout = (RelativeLayout) findViewById(R.id.bind_bank_card_layout);
            bindBankCardLayout.setOnClickListener(bankCardClickListener);
            bindBankCardTxt = (TextView) findViewById(R.id.bind_bank_card_txt);
            bindBankCardStatus = (TextView) findViewById(R.id.bind_bank_card_status);
            
            bindBankCardTxt.setCompoundDrawables(null, null, arrowDrawable, null);
            bindBankCardTxt.setTextColor(ResourceHelper.getColor(R.color.center_item_text_color));
            
            alipayLine = (LinearLayout) findViewById(R.id.bind_alipay_line);
            alipayLayout = (RelativeLayout) findViewById(R.id.bind_alipay_layout);
            alipayStatus = (TextView) findViewById(R.id.bind_alipay_status);
            alipayTitle = (TextView) findViewById(R.id.bind_alipay_txt);
            alipayTitle.setCompoundDrawables(null, null, arrowDrawable, null);
            
            alipayLayout.setOnClickListener(alipayClickListener);
            
            
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this.context, false);
            }
            loadingDialog.setCancelCallback(new PayAccountCancelListener(this));
            
            // Runs after every view is found. The task starts before updateBankCardView, so the
            // row shows the placeholder until the result arrives.
            initView();
            startBindBankTask("onCreate()");
            updateBankCardView();
            needAlipayInit = true;
        }
    }
    
    /**
     * Login type 1 hides the pay-phone and Alipay rows; any other type shows them. The pay-number
     * row takes its values from LoginPrefs.
     */
    private void initView() {
        if (bindPhoneLayout != null) {
            
            switch (this.userType) {
            case 1:
                
                bindPhoneLayout.setVisibility(View.GONE);
                alipayLine.setVisibility(View.GONE);
                alipayLayout.setVisibility(View.GONE);
                break;
            default:
                
                bindPhoneLayout.setVisibility(View.VISIBLE);
                alipayLine.setVisibility(View.VISIBLE);
                alipayLayout.setVisibility(View.VISIBLE);
                break;
            }
        }
        
        Logger.debug(
                "qm.t",
                "[UserInfoManagement] initView() LocalMainActivity.instance111() = "
                        + LocalMainActivity.getInstance());
        String userName = LoginModel.getInstance(this).getLoginId();
        // The my-phone row stays visible and clickable only when the user has permission, the
        // login id is exactly "0", and the account is not a guest. A guest with login type 3 also
        // passes the last check.
        boolean isUserNameValid = !StringUtils.isEmpty(userName) && "0".equals(userName);
        boolean isHebeiUnicomType = (this.userType == 3);
        boolean isCurrentLoginGuest = LoginPrefs.isGuestAccount();
        if (!LoginModel.hasUserPermission() || !isUserNameValid
                || (isCurrentLoginGuest && !isHebeiUnicomType)) {
            bindMyPhoneLayout.setVisibility(View.GONE);
        } else {
            bindMyPhoneLayout.setOnClickListener(bindMyPhoneClickListener);
            
        }
        
        String paymsisdn = LoginPrefs.getPayMsisdn();
        Logger.info("Birch",
                "PayAccountManagerActivity==>onCreat()      paymsisdn= " + paymsisdn);
        // With a saved pay number, the row switches to the unbind label and shows the masked
        // number. Otherwise the layout's own texts remain.
        if (!StringUtils.isEmpty(paymsisdn)) {
            hasPaymentNumber = true;
            bindPhoneTxt.setText(getResources().getString(R.string.unbind_pay_phone));
            bindPhoneStatus.setText(maskPhoneNumber(paymsisdn));
        } else {
            hasPaymentNumber = false;
        }
    }
    
    /**
     * The title is always reset. bindText returns to the placeholder only while no card is bound,
     * so a card number from onRequestResult is kept across calls.
     */
    private void updateBankCardView() {
        bankCardTitle = getResources().getString(R.string.bind_my_bank_card_title);
        if (!hasBoundCard) {
            bindText = getResources().getString(R.string.to_bind_text);
        }

        String showText = bankCardTitle;
        if (bindBankCardTxt != null) {
            bindBankCardTxt.setText(showText);
        }

        String account = bindText;
        if (!StringUtils.isEmpty(account)) {
            // Text that is not all digits is shown unchanged.
            if (StringUtils.isNumeric(account)) {
                // group digits by four and hide all but the first four and the last four
                int num = account.length() - 5;
                StringBuffer buf = new StringBuffer();
                for (int i = 0; i < account.length(); i++) {
                    if (i > 0 && i % 4 == 0) {
                        buf.append(" ");
                    }
                    if (i >= 4 && i <= num) {
                        buf.append("*");
                    } else {
                        buf.append(account.charAt(i));
                    }
                }
                account = buf.toString();
            }
        }

        if (bindBankCardStatus != null) {
            bindBankCardStatus.setText(account);
        }
        // Checked after the row is redrawn, so a deferred bind request opens the page with the
        // bindURL set just before this call.
        if (pendingBind) {
            pendingBind = false;
            openBindBankPage();
        }
    }
    
    /**
     * An AsyncTask executes only once. The existing task object is reused, and execute is called
     * only when it was just created, is still PENDING, or reports cancelled. A RUNNING or FINISHED
     * task is not restarted, which is why onResume and onRequestResult set bindBankTask to null
     * first. methodName is used only for logging.
     */
    final void startBindBankTask(String methodName) {
        boolean startTask;
        Logger.error("Alder", "methodName -- >> " + methodName);
        if (null == bindBankTask) {
            bindBankTask = new BankCardInfoTask(this);
            startTask = true;
        } else {
            startTask = false;
        }
        if (AsyncTask.Status.RUNNING == bindBankTask.getStatus()) {
            Logger.error("Alder", " bindBankTask  RUNNING");
        }
        if (AsyncTask.Status.FINISHED == bindBankTask.getStatus()) {
            Logger.error("Alder", " bindBankTask  FINISHED");
        }
        if (AsyncTask.Status.PENDING == bindBankTask.getStatus()) {
            Logger.error("Alder", " bindBankTask  PENDING");
            startTask = true;
        }
        if (bindBankTask.isCancelled()) {
            Logger.error("Alder", " bindBankTask isCancelled" + bindBankTask.isCancelled());
            startTask = true;
        }
        Logger.error("Alder", "bindBankTask.getStatus() " + bindBankTask.getStatus());
        if (startTask) {
            // Starts the shared loading indicator; onRequestResult stops it for every state code.
            DownloadContentController.getInstance(context).startLoading();
            bindBankTask.execute(new String[0]);
        }
    }
    
    /**
     * Keeps the first three characters and everything from index 7, putting four stars over
     * indexes 3 to 6. "13812345678" becomes "138****5678". Empty or non-numeric input returns "".
     * Numeric input needs at least seven characters for the substring calls.
     */
    private static String maskPhoneNumber(String s) {
        String result = "";
        if (!StringUtils.isEmpty(s)) {
            if (StringUtils.isNumeric(s)) {
                StringBuffer buf = new StringBuffer();
                String preStr = s.substring(0, 3);
                String nextStr = s.substring(7, s.length());
                buf.append(preStr).append("****").append(nextStr);
                result = buf.toString();
            }
        }
        return result;
    }
    
    /**
     * Opens RechargeWebPage with the bindURL from the latest card result. bindWebOpened makes the
     * next onResume query the card status again.
     */
    final void openBindBankPage() {
        bindWebOpened = true;
        Logger.error("Alder", "bankCardJson.bindURL is -->> " + bindURL);
        Intent intent = new Intent(PayAccountManagerActivity.this,
                RechargeWebPage.class);
        intent.putExtra("URL", bindURL);
        intent.putExtra("isFromMyspace", true);
        intent.putExtra("isFromBindBank", true);
        isFirstStart = false;
        startActivity(intent);
    }
    
    /**
     * Builds a new AccountBindManager on each call and reports through recentlyReadListener.
     * onDestroy releases only the one referenced last.
     */
    final void requestUnbindPhone() {
        recentlyReadLoader = new AccountBindManager(this);
        recentlyReadLoader.setListener(recentlyReadListener);
        recentlyReadLoader.bind();
    }
    
    /**
     * Reuses the bookstore dialog layout with its checkbox hidden. Confirm goes to
     * PayAccountClickListener and cancel to PayDialogDismissListener. The dialog is kept in
     * unbindDialog so that onDestroy can dismiss it.
     */
    public final void showUnbindPhoneDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.bookstore_dialog, null);
        TextView textView = (TextView) view.findViewById(R.id.DialogText);
        textView.setTextColor(ResourceHelper.getColor(R.color.black));
        TextView title = (TextView) view.findViewById(R.id.TitleText);
        title.setText(R.string.unbind_phone_number_title);
        RelativeLayout checkbox = (RelativeLayout) view.findViewById(R.id.DialogLinearLayout_checkbox);
        String text = getResources().getString(R.string.unbind_phone_number);
        textView.setText(text);
        checkbox.setVisibility(View.GONE);
        unbindDialog = new CustomAlertDialog(this, 2);
        unbindDialog
                .setTitleView(view)
                .setConfirmButton(R.string.button_confirm,
                        new PayAccountClickListener(this))
                .setCancelButton(R.string.button_cancel, new PayDialogDismissListener(this))
                .resetTitleMargins();
        unbindDialog.show();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        Logger.error("Alder", "onResume()");
        Logger.error("Alder", "isFirstStart -->" + isFirstStart);
        // Runs only once per bind-page visit. Dropping the finished task lets startBindBankTask
        // create and execute a new one.
        if (bindWebOpened) {
            bindWebOpened = false;
            bindBankTask = null;
            startBindBankTask("onResume() 请求银行卡状态");
        }
        if (refreshOnResume) {
            refreshAlipayStatus();
        } else {
            refreshOnResume = true;
        }
        // When the phone-binding screen is reported as running, it is finished and started again
        // for a result with request code 5 and extra 100. Its reply is handled in onActivityResult
        // under result code 5.
        if (isBindPaymentNumberActivityRunning()) {
            finishBindPaymentNumberActivityIfIsRunning();
            Intent intent = new Intent(this, BindPaymentNumber.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("BIND_PHONE_NUMBER", 100);
            startActivityForResult(intent, 5);
        }
    }
    
    /**
     * Detaches views and backgrounds, releases the bind loader and dismisses a showing dialog
     * before destruction, so the dialog does not outlive the window.
     */
    @Override
    protected void onDestroy() {
        if (bindPhoneLayout != null) {
            bindPhoneLayout.removeAllViews();
            bindPhoneLayout.setBackgroundDrawable(null);
            bindPhoneLayout = null;
        }
        if (bindMyPhoneLayout != null) {
            bindMyPhoneLayout.removeAllViews();
            bindMyPhoneLayout.setBackgroundDrawable(null);
            bindMyPhoneLayout = null;
        }
        if (bindPhoneTxt != null) {
            bindPhoneTxt = null;
        }
        if (bindMyPhoneTxt != null) {
            bindMyPhoneTxt = null;
        }
        if (arrowDrawable != null) {
            arrowDrawable = null;
        }
        if (bindPhoneStatus != null) {
            bindPhoneStatus = null;
        }

        if (recentlyReadLoader != null) {
            recentlyReadLoader.release();
        }
        if (unbindDialog != null) {
            if (unbindDialog.isShowing()) {
                unbindDialog.dismiss();
            }
            unbindDialog = null;
        }
        if (bindBankCardLayout != null) {
            bindBankCardLayout.removeAllViews();
            bindBankCardLayout.setBackgroundDrawable(null);
            bindBankCardLayout = null;
        }
        if (bindBankCardTxt != null) {
            bindBankCardTxt = null;
        }
        if (bindBankCardStatus != null) {
            bindBankCardStatus = null;
        }

        if (alipayLine != null) {
            alipayLine.removeAllViews();
            alipayLine.setBackgroundDrawable(null);
            alipayLine = null;
        }
        if (alipayLayout != null) {
            alipayLayout.removeAllViews();
            alipayLayout.setBackgroundDrawable(null);
            alipayLayout = null;
        }
        if (alipayStatus != null) {
            alipayStatus = null;
        }

        if (signPresenter != null) {
            signPresenter = null;
        }

        if (signStatusRsp != null) {
            signStatusRsp = null;
        }

        super.onDestroy();
    }
    
    /**
     * Branches on resultCode, not requestCode. Both branches read data without a null check.
     * Result code 5 carries the new pay number under "PAYMENTMUNSTR". The Alipay unbind result
     * carries a serialized QuerySignStatusRsp, and clearing refreshOnResume stops the following
     * onResume from querying again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 5) {
            paymentNumber = data.getStringExtra("PAYMENTMUNSTR");
            bindPhoneTxt.setText(getResources().getString(R.string.unbind_pay_phone));
            bindPhoneStatus.setText(maskPhoneNumber(paymentNumber));
            hasPaymentNumber = true;
        } else if (resultCode == AlipayOperaActivity.UNBIND_RESULT_CODE) {
            signStatusRsp = (QuerySignStatusRsp) data.getExtras().getSerializable("querySignStatusRsp");
            if ("T".equals(signStatusRsp.getStatus())) {
                alipayStatus.setText(AlipayUtils.getInstance().maskAccount(signStatusRsp));
            } else {
                alipayStatus.setText(getResources().getString(R.string.to_bind_text));
            }
            refreshOnResume = false;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    

    // stateCode: 0 correct, 1 IO exception, 2 JSON exception
    public final void onRequestResult(int stateCode, Object data) {
        // Success with data stores the card result, takes the card number only when bound, saves
        // bindURL and redraws. State 1 or 2 marks the card unbound and redraws with the
        // placeholder. State 0 with null data changes nothing here.
        switch (stateCode) {
        case 0:
            Logger.error("Alder", "Constants.CODE_CORRECT");
            if (null != data) {
                bankCardResult = ((BankCardInfo) data);
                hasBoundCard = Boolean.valueOf(bankCardResult.isBind);
                if (hasBoundCard) {
                    bindText = bankCardResult.bankCardNum;
                }
                bindURL = bankCardResult.bindUrl;
                updateBankCardView();
                // A finished AsyncTask cannot run again; null makes the next startBindBankTask
                // build a new one.
                bindBankTask = null;
                isFirstStart = false;
            }
            break;
        case 1:
            Logger.error("Alder", "Constants.CODE_EXCEPTION_IO");
            hasBoundCard = false;
            updateBankCardView();
            break;
        case 2:
            Logger.error("Alder", "Constants.CODE_EXCEPTION_JSON");
            hasBoundCard = false;
            updateBankCardView();
            break;
        default:
            break;
        }
        
        DownloadContentController.getInstance(context).stopLoading();
    }
    
    /**
     * When offline, this only shows a toast. The loading dialog appears only on the first call
     * after onCreate. The reply goes to handler.
     */
    public final void refreshAlipayStatus() {
        if (!NetState.getInstance().isConnected()) {
            Toast.makeText(context, getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
        } else {
            if (this.needAlipayInit) {
                AlipayUtils.getInstance().showLoading(loadingDialog);
                this.needAlipayInit = false;
            }
            AlipayUtils.getInstance().startIdentifyRequest(signPresenter, context, handler);
        }
    }
    
    /**
     * arg1 holds the response code, obj the response body and what the request kind. Codes "-1"
     * and "7071" open an error dialog with a resend listener, "-2" shows the server message and
     * finishes, and "9009" starts a login through loginCallback. Any other code is parsed only
     * when what is 130.
     */
    public final boolean handleSignMessage(Message msg) {
        boolean handled = false;
        String responseCode = String.valueOf(msg.arg1);
        int what = msg.what;
        // A message whose what is 0, or any message while skipMessage is set, is consumed and
        // clears skipMessage.
        if (what != 0 && !skipMessage) {
            if (responseCode == null) {
                new ErrorDialogManager(this).showErrorToast();
                this.finish();
            } else if (responseCode != null
                    && (responseCode.equalsIgnoreCase("-1") || responseCode.equalsIgnoreCase("7071"))) {
                // A new error dialog is shown only when dismissDialogs returns false.
                if (!ErrorDialogManager.dismissDialogs(this)) {
                    new ErrorDialogManager(this).showError(responseCode,
                            new PayNoOpResendListener(this));
                }
                handled = true;
            } else if (responseCode != null && responseCode.equals("-2")) {
                Toast.makeText(this, AppConfig.getServerResponseMessage(responseCode),
                        Toast.LENGTH_SHORT).show();
                this.finish();
                handled = true;
            } else if (responseCode != null && "9009".equals(responseCode)) {
                LoginManager.loginForResult(this, loginCallback);
                handled = true;
            } else {
                String response = String.valueOf(msg.obj);
                switch (what) {
                case 130:
                    AlipayUtils.getInstance().hideLoading(loadingDialog);
                    // Needs code "0" and a non-empty body. Status "T" shows the masked account;
                    // any other status shows the bind placeholder. A body that cannot be parsed
                    // shows a toast and returns early.
                    if (responseCode.equalsIgnoreCase("0") && !TextUtils.isEmpty(response)) {
                        SignStatusParser parser = new SignStatusParser();
                        signStatusRsp = parser.parseSignStatus(response);
                        if (signStatusRsp == null) {
                            Toast.makeText(
                                    context,
                                    getResources().getString(R.string.query_sign_status_fail),
                                    Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        if ("T".equals(signStatusRsp.getStatus())) {
                            if (alipayStatus != null) {
                                alipayStatus.setText(AlipayUtils.getInstance().maskAccount(signStatusRsp));
                            }
                        } else {
                            if (alipayStatus != null) {
                                alipayStatus.setText(getResources().getString(R.string.to_bind_text));
                            }
                        }
                    } else {
                        Toast.makeText(context,
                                getResources().getString(R.string.query_sign_status_fail),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
                }
                handled = true;
            }
        } else {
            skipMessage = false;
            handled = true;
        }
        return handled;
    }
    
    /**
     * Passed to LoginManager.loginForResult when a sign reply carries code "9009".
     */
    public LoginRequiredAction loginCallback = new LoginExecuteCallback(this);
	
}
