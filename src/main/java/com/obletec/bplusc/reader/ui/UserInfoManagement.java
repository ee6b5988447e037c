/*
 * Account settings screen that shows the login account name, lets guest accounts bind a phone
 * number, offers a password change or reset row, and binds or unbinds Sina Weibo. onCreate builds
 * the Weibo AuthInfo and calls initViews, which reads login and preference state to set each row's
 * visibility and text; the click listeners are created as fields. Weibo binding goes through
 * startWeiboBind, whose SsoHandler needs the results forwarded from onActivityResult. unbindWeibo
 * shows a LoadingDialog, which dismissLoadingDialog closes and clears. Child-screen result codes 5
 * and 7 either update the phone row or rebuild all rows.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.dragview.SupportActivity;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.preferences.LoginPrefs;
import com.obletec.bplusc.reader.recentlyread.AccountBindManager;
import com.obletec.bplusc.reader.ui.share.WeiboRevokeRequest;
import com.obletec.bplusc.view.LoadingDialog;

import java.util.regex.Pattern;

/**
 * 绑定微博
 */
public class UserInfoManagement extends SupportActivity 
{
    private RelativeLayout bindPhoneLayout;

  
    private TextView bindPhoneText;

    private TextView accountNameText;

    private Drawable arrowDrawable;
    private TextView bindPhoneStatus;
    
    private RelativeLayout accountNameLayout;
    private RelativeLayout passwordModifyLayout;
    private TextView passwordModifyText;
    
    // 绑定微博模块
    private RelativeLayout bindThirdLayout;
    private TextView bindThirdText;
    private TextView bindThirdStatus;

    /**
     * Phone number returned in the PAY_ACCOUNT extra with result code 5; shown after the have-bind
     * text.
     */
    private String payAccount;
    /**
     * Two-button dialog whose content is dialogView; it is built in initViews, so it is null until
     * the layout has been set.
     */
    CustomAlertDialog bindDialog;
    private boolean bindInProgress = false;

    private LinearLayout userInfoSingleLayout;
    private TextView userInfoSingleText;
    private TextView accountNameStatus;
    
    
    /** 微博授权认证类 */
    com.sina.weibo.sdk.auth.AuthInfo weiboAuth;
    com.sina.weibo.sdk.auth.Oauth2AccessToken weiboShareHandler;    
    View dialogView;
    
    /** 标志位，判断是否已经绑定微博  */
    boolean weiboBound;
    
    /** 处理security单点登录 */
    com.sina.weibo.sdk.auth.sso.SsoHandler weiboSsoHandler;  
    
    /** 加载对话框  */
    LoadingDialog loadingDialog;
    
    /**
     * Listener for the revoke request sent by unbindWeibo; onDestroy sets it to null, so no
     * revoke can be started after that.
     */
    private UnbindWeiboListener shareCallback = new UnbindWeiboListener(this);
    
    private AccountBindManager recentReadManager;
   
    
    private final String tag = "BindWeiBo";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        // Must run before any content view is set, because Android rejects window feature requests
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        // Without a live LocalMainActivity, the activity stack is cleared and the bookshelf is
        // reopened instead. This screen then has no layout and every view field stays null, which
        // is why onDestroy checks each one.
        if (LocalMainActivity.getInstance() == null) {
            CMActivity.popAllActivity();
            Intent intent = new Intent(
                getApplicationContext(),
                com.obletec.bplusc.bookshelf.LocalMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        } else {
            setContentView(R.layout.userinfo_management);
            
            
            // Read once here; refreshWeiboStatus renders the Weibo row from this flag.
            weiboBound = AppPreferences.isBindWeibo();

            // 微博授权认证
            weiboAuth = new com.sina.weibo.sdk.auth.AuthInfo(
                    this,
                    "YOUR_WEIBO_APP_KEY",
                    "https://api.weibo.com/oauth2/default.html",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            
            initViews();
        }
    }
    
    private void initViews()
    {
        //如果是游客帐号，显示绑定手机号码选项
        accountEnabled = LoginPrefs.isGuestAccount();
        // Prefers the drawable from ResourceHelper and falls back to the app's own resource when
        // that returns null.
        arrowDrawable = ResourceHelper.getDrawable(R.drawable.setting_plugin_arrow);
        if(arrowDrawable == null){
            arrowDrawable = getResources().getDrawable(R.drawable.setting_plugin_arrow);
        }
        // setCompoundDrawables draws with the drawable's current bounds, so the arrow is sized
        // here by screen width. At most 320 px gives half size, below 720 two thirds, above 800
        // one and a half, and 720 to 800 the intrinsic size. For example, a 30 px arrow on a 480
        // px screen becomes 20 by 20.
        DisplayMetrics screen = getResources().getDisplayMetrics();
        if(screen.widthPixels <= 320){
            arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth() / 2,
                    arrowDrawable.getIntrinsicHeight() / 2);
        }else if (screen.widthPixels < 720){
            arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth() * 2 / 3,
                    arrowDrawable.getIntrinsicHeight() * 2 / 3);
        }else if (screen.widthPixels > 800){
            arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth() * 3 / 2,
                    arrowDrawable.getIntrinsicHeight() * 3 / 2);
        } else{
            arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth(),
                    arrowDrawable.getIntrinsicHeight());
        }
        
        bindThirdLayout = (RelativeLayout) findViewById(R.id.bind_third_number_layout);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Weibo dialog content: its own title, title line, single OK button and divider are
        // hidden, leaving the message area for the two-button CustomAlertDialog.
        dialogView = layoutInflater.inflate(R.layout.wxpay_wxnotify_dialog, null);
    
        TextView titleTextView = (TextView) dialogView
                .findViewById(R.id.cm_dialog_title);
        LinearLayout wxLine = (LinearLayout) dialogView
                .findViewById(R.id.cm_wx_dialog_title_line);
        titleTextView.setVisibility(View.GONE);
        wxLine.setVisibility(View.GONE);
        
        View divideLinearLayout = dialogView
                .findViewById(R.id.single_btn_ok);
        View divideLine = dialogView
                .findViewById(R.id.message_btn_divider_line);
        divideLinearLayout.setVisibility(View.GONE);
        divideLine.setVisibility(View.GONE);
        
        // 双按钮对话框
        bindDialog = new CustomAlertDialog(this, 2);
        bindDialog.setContentLayout(dialogView);
        // bindWeiboListener already exists here, because field initializers run when the activity
        // is constructed, before onCreate.
        bindThirdLayout.setOnClickListener(bindWeiboListener);
    
        bindThirdText = (TextView) findViewById(R.id.bind_third_number_txt);
        bindThirdStatus = (TextView) findViewById(R.id.bind_third_number_status);
        bindThirdText.setCompoundDrawables(null, null, arrowDrawable, null);
        bindThirdText.setTextColor(ResourceHelper.getColor(R.color.center_item_text_color));
         
        
        bindPhoneLayout = (RelativeLayout) findViewById(R.id.bind_phone_layout);
        bindPhoneLayout.setOnClickListener(bindPhoneListener);
        bindPhoneText = (TextView) findViewById(R.id.bind_phone_txt);
        bindPhoneStatus = (TextView) findViewById(R.id.bind_phone_status);
        bindPhoneText.setCompoundDrawables(null, null, arrowDrawable, null);
        bindPhoneText.setTextColor(ResourceHelper.getColor(R.color.center_item_text_color));
        
        
        accountNameLayout = (RelativeLayout) findViewById(R.id.account_name);
        accountNameText = (TextView) findViewById(R.id.account_name_txt);
        accountNameStatus = (TextView) findViewById(R.id.account_name_status);
        accountNameStatus.setCompoundDrawables(null, null, null, null);
        accountNameText.setTextColor(ResourceHelper.getColor(R.color.center_item_text_color));
        
       
        userInfoSingleLayout = (LinearLayout) findViewById(R.id.userInfoSingleLine);
        userInfoSingleText = (TextView) findViewById(R.id.userInfoSingleLineTxt);
        
        LoginModel.getInstance();
        // Account name shown for every user; the guest branch below replaces it with the name
        // stored in LoginPrefs.
        accountNameStatus.setText(LoginModel.getAccountName());
        
        passwordModifyLayout = (RelativeLayout) findViewById(R.id.password_modify_layout);
        passwordModifyText = (TextView) findViewById(R.id.password_modify_txt);
        passwordModifyText.setCompoundDrawables(null, null, arrowDrawable, null);
        passwordModifyLayout.setOnClickListener(passwordModifyListener);
        // 如果是登陆用户，但是没有开通动态密码登陆
        if (LoginModel.isAuthenticated()
                && LoginModel.getInstance().getLoginType() == 3
                && !AppPreferences.isDymPwdLogin()) {
            passwordModifyText.setTextColor(ResourceHelper.getColor(R.color.center_item_text_color));
            passwordModifyLayout.setVisibility(View.VISIBLE);
        } else {
            passwordModifyLayout.setVisibility(View.GONE);
        }
        
        // Runs after the password check above and overrides it for guests: a bound guest always
        // sees the row, retitled as reset password, and an unbound guest never sees it.
        if(accountEnabled){
            bindPhoneLayout.setVisibility(View.VISIBLE);
            // 显示用户名
            accountNameStatus.setText(LoginPrefs.getAccountName());
            String accountTouristType = LoginPrefs.getTouristAccountType();
            
            //如果已经绑定手机号码，显示已帮的的手机号码
            if("3".equals(accountTouristType)){
                //绑定状态
                accountBound = true;
                // Tourist type "3" is the only value treated as bound; the status then shows the
                // bound number from LoginPrefs after the have-bind text.
                String bindText = getResources().getString(R.string.have_bind_account) 
                    + LoginPrefs.getTouristBindAccount();
                bindPhoneStatus.setText(bindText);
                
                passwordModifyLayout.setVisibility(View.VISIBLE);
                passwordModifyText.setText(getResources().getString(R.string.reset_password_main_title));
                
                userInfoSingleLayout.setVisibility(View.VISIBLE);
            }else{
                // Any other type, including null, counts as unbound; writing "3".equals keeps a
                // null type from throwing.
                accountBound = false;
                bindPhoneStatus.setText(getResources().getString(R.string.go_bind_account));
                
                passwordModifyLayout.setVisibility(View.GONE);
            }
            bindPhoneLayout.setOnClickListener(bindPhoneListener);
        }else {
            // Non-guest accounts hide both the phone row and the single-line info block.
            bindPhoneLayout.setVisibility(View.GONE);
            userInfoSingleLayout.setVisibility(View.GONE);
        }
        
        
        
        // Runs last so the Weibo row texts match weiboBound on every call, including the rebuild
        // after result code 7.
        refreshWeiboStatus();
    }
    
    /**
     * Created with the activity; initViews attaches it to the Weibo row.
     */
    private View.OnClickListener bindWeiboListener = new UnbindSinaClickListener(this);
    
    /** 判断帐号名是否为邮箱格式 */
    static boolean isAccountNameEmail() {
        return Pattern.compile("^(\\w+([-_.]*\\w+))@(\\w+[-]*\\w+.){1,63}\\w+$")
                .matcher(LoginModel.getAccountName()).matches();
    }
    
    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Each layout drops its children and background before its field is cleared.
        if(bindPhoneLayout != null){
            bindPhoneLayout.removeAllViews();
            bindPhoneLayout.setBackgroundDrawable(null);
            bindPhoneLayout = null;
        }
        if(accountNameLayout != null){
            accountNameLayout.removeAllViews();
            accountNameLayout.setBackgroundDrawable(null);
            accountNameLayout = null;
        }
        if(userInfoSingleLayout != null){
            userInfoSingleLayout.removeAllViews();
            userInfoSingleLayout.setBackgroundDrawable(null);
            userInfoSingleLayout = null;
        }
        
       
        if(accountNameText != null){  
            accountNameText = null;
        }
        if(accountNameStatus != null){  
            accountNameStatus = null;
        }
        if(userInfoSingleText != null){  
            userInfoSingleText = null;
        }
        
        if(bindPhoneText != null){  
            bindPhoneText = null;
        }
        
        
        if(arrowDrawable != null){  
            arrowDrawable = null;
        }

        if(bindPhoneStatus != null){  
            bindPhoneStatus = null;
        }

        if(bindThirdStatus != null){  
            bindThirdStatus = null;
        }
        if(bindThirdLayout != null){
            bindThirdLayout.removeAllViews();
            bindThirdLayout.setBackgroundDrawable(null);
            bindThirdLayout = null;
        }
        if(bindThirdText != null){  
            bindThirdText = null;
        }
        
        if(passwordModifyLayout != null){
            passwordModifyLayout.removeAllViews();
            passwordModifyLayout.setBackgroundDrawable(null);
            passwordModifyLayout = null;
        }
        if(passwordModifyText != null){  
            passwordModifyText = null;
        }

        if(recentReadManager != null){
            recentReadManager.release();
        }
        
        weiboAuth = null;
        weiboSsoHandler = null;
        weiboShareHandler = null;
        shareCallback = null;
        loadingDialog = null;
        shareCallback = null;

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Code 5 means a phone number was bound: the number comes from the PAY_ACCOUNT extra and
        // the password row reappears as reset password. Code 7 rebuilds every row through
        // initViews.
        if (resultCode == 5) {
            accountBound = true;
            payAccount = result.getStringExtra("PAY_ACCOUNT");
            bindPhoneStatus.setText(getResources().getString(R.string.have_bind_account) +
                    payAccount);
            passwordModifyLayout.setVisibility(View.VISIBLE);
            passwordModifyText.setText(getResources().getString(R.string.reset_password_main_title));
        } else if (resultCode == 7) {
            initViews();
        }
        
        // 调用微博SDK的回调入口
        if (weiboSsoHandler != null) {
            // weiboSsoHandler exists only after startWeiboBind. Forwarding every result lets the
            // Weibo SDK finish the SSO authorization, whose outcome goes to the BindWeiboListener
            // passed to authorize.
            weiboSsoHandler.authorizeCallBack(requestCode, resultCode, result);
        }
        
        super.onActivityResult(requestCode, resultCode, result);
    }
    
    /** 通过单点登录进行微博授权 */
    static void startWeiboBind(UserInfoManagement management) {
        // Stored on the activity so onActivityResult can forward results to it; each bind replaces
        // any earlier handler.
        management.weiboSsoHandler = new com.sina.weibo.sdk.auth.sso.SsoHandler(management, management.weiboAuth);
        management.weiboSsoHandler.authorize(new BindWeiboListener(management));
    }
    
    
    /** 是否为游客帐号 */
    boolean accountEnabled = false;
    /** 是否已绑定手机 */
    boolean accountBound = false;
    
    private View.OnClickListener bindPhoneListener = new BindPhoneClickListener(this);
    private View.OnClickListener passwordModifyListener = new ModifyPasswordClickListener(this);
    
    // 显示加载框并撤销微博授权
    public final void unbindWeibo()
    {
        // 加载框
        if(loadingDialog == null){
            // Created lazily; dismissLoadingDialog sets it back to null, so the next unbind builds
            // a fresh dialog.
            loadingDialog = new LoadingDialog(this);
        }
        
        if(!loadingDialog.isShowing()){
            loadingDialog.show();
        }
   
        // Revokes with the token saved in AppPreferences; the outcome goes to shareCallback.
        WeiboRevokeRequest request = new WeiboRevokeRequest(this,
            "YOUR_WEIBO_APP_KEY",
            AppPreferences.getWeiboToken());

        request.revokeAuthorization(shareCallback);
    }
    
    /** The login account is an e-mail address, whose password cannot be changed here. */
    static boolean isEmailAccount() {
        String account = LoginModel.getAccountName();
        // True only when '@' appears after at least one character: "a@b" gives index 1 and true,
        // "@b" gives 0 and false, and a null name gives false. Unlike isAccountNameEmail, it
        // checks no domain form.
        return account != null && account.indexOf('@') > 0;
    }

    /** 关闭并释放加载框 */
    static void dismissLoadingDialog(UserInfoManagement management) {
        // Does nothing when no dialog exists; otherwise it hides the dialog if shown and drops the
        // reference so unbindWeibo creates a new one.
        if (management.loadingDialog != null) {
            if (management.loadingDialog.isShowing()) {
                management.loadingDialog.dismiss();
            }
            management.loadingDialog = null;
        }
    }

    
    final void refreshWeiboStatus()
    {
        // Both states use the same title; only the status text switches between the unbind and
        // bind prompts.
        if (weiboBound) {
            bindThirdText.setText(R.string.bind_sina_weibo);
            bindThirdStatus.setText(R.string.to_unbind_third_text);
        } else {
            bindThirdText.setText(R.string.bind_sina_weibo);
            bindThirdStatus.setText(R.string.to_bind_text);
        }
    }
    
}
