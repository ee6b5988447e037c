/*
 * Submits a monthly ticket for one content item. onCreate reads the content ID, ticket code and
 * price text from the intent, finishes any earlier live instance and hooks the buy button to a
 * retry listener. submitTicket sends a Bundle through a fresh SubmitMonthlyTicketPresenter bound
 * to uiHandler. handleResult3 reads the reply for request 15: 7114 offers to buy, "0" parses the
 * ticket and finishes with result 0x20f, and 7107 parses details and resubmits with type 2 and the
 * returned code. progressDialog is shared by showProgressDialog and dismissProgress, and
 * ticketPresenter is kept so cancelRequest can stop the latest request.
 */
package com.obletec.bplusc.reader;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.dragview.SupportActivity;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.SubmitMonthlyTicketPresenter;
import com.obletec.bplusc.presenter.parser.MonthlyTicketParser;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.LoadingDialog;

public class BuyMonthticket extends SupportActivity {


    
    private final String logTag = "BuyMonthticket";

    /**
     * 1 from onCreate until onDestroy, 0 otherwise.
     */
    private int activeState = 0;

    /**
     * handleResult3 ignores any request equal to this value.
     */
    private final int defaultType = 0;

    private final String screenName = "BuyMonthticket";

    /**
     * Only one screen stays live: a newer onCreate finishes the previous one.
     */
    private static BuyMonthticket instance;
    
    /**
     * Null whenever no progress dialog is on screen.
     */
    Dialog progressDialog;

    /** 书籍内容标识 */
    private String contentId;

    private String priceDesc;

    /**
     * Starts as the intent value; a 7107 reply replaces it before resubmitting.
     */
    String ticketCode;

    /**
     * Holds the parsed ticket reply; its getters are logged on success.
     */
    private ChapterInfo monthlyTicket;

    private Button buyButton;

    private ErrorDialogManager errorDialog;

    /**
     * Set by onActivityResult when request 0 returns result 1, 2 or 3.
     */
    boolean resultReceived = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.buy_monthticket);

        // Finishing and dropping the old instance keeps one live screen at a time.
        if (instance != null && instance != this) {
            instance.finish();
            instance = null;
        }

        instance = this;

        this.activeState = 1;

        Intent intent = getIntent();
        contentId = intent.getStringExtra("CONTENT_ID_TAG");
        ticketCode = intent.getStringExtra("TICKETCODE");

        Logger.error(logTag, "initData(), mTicketCode = " + ticketCode);

        // finish() does not end onCreate, so the rest of the setup still runs after the toast.
        if (null == ticketCode || "".equals(ticketCode)) {
            Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_LONG).show();
            finish();
        }

        priceDesc = intent.getStringExtra("PRICEDESC");

        TextView view = (TextView) findViewById(R.id.price_info);
        buyButton = (Button) findViewById(R.id.buy_monthticket_btn);

        this.setTitleBarText(getString(R.string.buy_monthticket_title));
        Logger.debug("Xiaoming","setTitle : " + this.getClass());

        view.setText(priceDesc);
        buyButton.setText(R.string.buy_monthticket_buy);
        buyButton.setOnClickListener(buyClickListener);
    }

    /**
     * A field initializer, so the listener exists before onCreate attaches it.
     */
    private View.OnClickListener buyClickListener = new BuyMonthticketRetryListener(BuyMonthticket.this);

    @Override
    public void onDestroy() {

        super.onDestroy();
        this.activeState = 0;
        // The static reference is cleared, so a later screen starts fresh.
        instance = null;
    }

    /**
     * Activity跳转的响应
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 0 is inspected, and results 1, 2 and 3 all set the same flag.
        switch (requestCode) {
        case 0:
            switch (resultCode) {
            case 2:
            case 3:
            case 1:
                resultReceived = true;
                break;
            }
            break;
        }
    }

    /**
     * @param obj
     * @param request
     */
    public final boolean handleResult3(String obj, int request, XmlDocument xmlDoc) {

        // Every path returns true.
        boolean handleOver = true;

        if (defaultType != request) {
            // The progress dialog is closed first; if an error dialog is already up nothing more
            // is shown, otherwise a resend listener is offered.
            if (obj != null && (obj.equalsIgnoreCase("-1") || obj.equalsIgnoreCase("7071"))) {
                dismissProgress();
                if (ErrorDialogManager.isShowing(this)) {
                    return true;
                }
                ErrorDialogManager dialog = new ErrorDialogManager(BuyMonthticket.this);
                dialog.showError(obj, new BuyMonthticketResendListener(BuyMonthticket.this));
            }

            else if (obj != null && obj.equals("-2")) {
                // -2 shows the server's message and closes the screen.
                dismissProgress();
                Toast.makeText(this, AppConfig.getServerResponseMessage(obj), Toast.LENGTH_SHORT).show();
                finish();
            } else if ("7187".equals(obj)) {
                dismissProgress();
                com.obletec.bplusc.login.LoginAlertDialogs.showWarningDialog(this);
            }
            // 正常状态
            else {
                // Only request 15 is handled; a null reply reaches none of its branches and leaves
                // the progress dialog as it is.
                switch (request) {
                case 15:

                    // 7114 asks whether to buy a ticket, and its pay listener keeps both this
                    // screen and the dialog.
                    if (null != obj && obj.equalsIgnoreCase("7114")) {
                        // 弹出确认是否购买月票
                        dismissProgress();
                        NeedBuyMonthTicketDialog needBuyMonthticketDialog = new NeedBuyMonthTicketDialog(this);
                        needBuyMonthticketDialog.setPayListener(new BuyMonthticketPayListener(BuyMonthticket.this, needBuyMonthticketDialog));
                        needBuyMonthticketDialog.setMessage(getResources().getString(R.string.book_coupon_notenough));
                        needBuyMonthticketDialog.setTitleText(getResources().getString(R.string.buy_monthticket_remind));
                        // The dialog is stretched to full width before it is shown.
                        needBuyMonthticketDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        needBuyMonthticketDialog.show();
                    } else if (null != obj && obj.equalsIgnoreCase("0")) {
                        dismissProgress();
                        try {
                            if (xmlDoc == null) {
                                dismissProgress();
                                Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_LONG).show();
                            } else {
                                // 解析XML数据
                                MonthlyTicketParser monthlyTicketParser = MonthlyTicketParser
                                    .getInstance();
                                // A null parse result is reported as a network error and keeps the
                                // screen open.
                                monthlyTicket = monthlyTicketParser
                                    .parseMonthlyTicket(xmlDoc);
                                if (null == monthlyTicket) {
                                    dismissProgress();
                                    Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_LONG)
                                        .show();
                                } else {
                                    Logger.error(logTag, "handleResult(int request),getContentId = "
                                        + monthlyTicket.getChapterName());
                                    Logger.error(logTag, "handleResult(int request),getMonthlyTicketValue = "
                                            + monthlyTicket.getPageIndex());
                                    Logger.error(logTag, "handleResult(int request),getRankValue = "
                                        + monthlyTicket.getPageCount());
                                    Toast.makeText(this, R.string.submit_minthly_ticket_successed,
                                        Toast.LENGTH_LONG).show();
                                    // 0x20f is 527, the result the caller sees after a successful
                                    // submit.
                                    setResult(0x20f);
                                    this.finish();
                                }

                            }
                        } catch (Exception xmlParserException) {

                            // A parse exception shows a generic error toast and leaves the screen
                            // open.
                            errorDialog = new ErrorDialogManager(this);
                            errorDialog.showErrorToast();
                            xmlParserException.printStackTrace();
                            dismissProgress();
                        }
                    } else if (null != obj && obj.equalsIgnoreCase("7107")) {

                        try {
                            if (xmlDoc == null) {
                                dismissProgress();
                                Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_LONG).show();
                            } else {
                                // 解析XML数据
                                MonthlyTicketParser monthlyTicketParser = MonthlyTicketParser
                                    .getInstance();
                                // The detail reply is parsed with a separate parser method from
                                // the success reply.
                                monthlyTicket = monthlyTicketParser
                                    .parseMonthlyTicketDetail(xmlDoc);
                                if (null == monthlyTicket) {
                                    dismissProgress();
                                    Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_LONG)
                                        .show();
                                } else {
                                    // The returned code becomes the new ticketCode and is
                                    // resubmitted as type 2; the progress dialog stays up until
                                    // that reply comes back.
                                    ticketCode = monthlyTicket.getBookmarkText();
                                    submitTicket(2, ticketCode);
                                }
                            }
                        } catch (Exception xmlParserException) {

                            dismissProgress();
                            xmlParserException.printStackTrace();
                        }

                    }

                    else if (null != obj && (!obj.equalsIgnoreCase("0"))) {
                        dismissProgress();
                        Toast.makeText(this, AppConfig.getServerResponseMessage(obj), Toast.LENGTH_LONG)
                            .show();
                        // 锁定提示结束界面
                        if (obj.equalsIgnoreCase("7111") || obj.equalsIgnoreCase("2049")) {
                            finish();
                        }
                    }

                    break;
                
                default:
                    break;
                }
            }
        }
        return handleOver;
    }
    
    /**
     * The handler passed to every submit presenter.
     */
    private Handler uiHandler = new BuyMonthticketHandler(BuyMonthticket.this);
    
    /**
     * Can be called more than once: nulling the field makes later calls do nothing.
     */
    private void dismissProgress(){
        if(null != progressDialog){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 显示不可取消的进度框
     */
    final void showProgressDialog() {
        // Back cannot dismiss it, so it stays until a reply closes it.
        progressDialog = LoadingDialog.showDialog(this,
                getString(R.string.boutique_reserve_progress_info), true, false);
        if (progressDialog != null) {
            progressDialog.setCancelable(false);
        }
    }

    /**
     * The action to resume after a required login.
     */
    com.obletec.bplusc.login.LoginRequiredAction loginListener = new BuyMonthticketLoginTask(BuyMonthticket.this);
    
    /** 当前的月票提交请求 */
    AbsPresenter ticketPresenter;

    /**
     * Static entry point so helper classes can show the dialog.
     */
    static void showProgress(BuyMonthticket monthticket) {
        monthticket.showProgressDialog();
    }

    /**
     * 放弃购买时取消未完成的月票请求
     */
    static void cancelRequest(BuyMonthticket monthticket) {
        // Only the latest presenter can be cancelled, because submitTicket replaces the reference
        // each time.
        if (monthticket.ticketPresenter != null) {
            monthticket.ticketPresenter.cancel();
            monthticket.ticketPresenter = null;
        }
    }

    /**
     * 提交购买月票
     * @param prompt 支付类型
     * @param code 月票码
     */
    final void submitTicket(int prompt, String code) {
        // A new presenter is made for each submit and held so cancelRequest can reach it.
        ticketPresenter = new SubmitMonthlyTicketPresenter(uiHandler);
        
        Bundle bundle = new Bundle();
        bundle.putString("contentId", contentId);
        bundle.putInt("type", prompt);
        bundle.putString("ticketCode", code);
        // Both verification keys go out as null in every submit from this screen.
        bundle.putString("verifyCode", null);
        bundle.putString("needSubVC", null);
        
        ticketPresenter.send(bundle);
    }
    
}
