package com.obletec.bplusc.login;

import android.app.Activity;
import android.content.Context;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.cache.BookCacheManager;
import com.obletec.bplusc.drm.HexCodec;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.httpservice.network.PhoneStateManager;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.preferences.LoginPrefs;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.Authenticate4Presenter;
import com.obletec.bplusc.presenter.GetTouristInfoPresenter;
import com.obletec.bplusc.presenter.SmsLoginInfoAckPresenter;
import com.obletec.bplusc.presenter.TokenPresenter;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.util.ContextUtil;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;

/**
 * The login state of the reader and the ways to log in: with an account and password (type 3),
 * by SMS token (type 2), with a third-party token (type 5) or as a visitor (type 4). Every login
 * ends in an authenticate4 request; the handler that the caller passes then gets what 1 (logged
 * in), 3 (logged in, an update is offered), 2 (an upgrade is required), 5 with the server's code in
 * arg1 (failed), 4 (no network) or -2 (cancelled). Replies of the presenters come back through
 * LoginMessageHandler, which calls the accessors below. The model itself handles the network
 * changes that NetStateReceiver posts to it (what 0, the NetworkInfo in obj).
 */
public final class LoginModel extends Handler {

    /**
     * These values are saved as the last login type and sent in the x-obletec-login-type header,
     * so a changed number no longer matches logins saved under the old one.
     */
    public static final int TYPE_NONE = -1;

    public static final int TYPE_WAP = 1;

    public static final int TYPE_SMS = 2;

    public static final int TYPE_ACCOUNT = 3;

    public static final int TYPE_VISITOR = 4;

    public static final int TYPE_THIRD_PARTY = 5;

    /**
     * Seconds that an SMS token login waits for the message to be sent.
     */
    private static final int SMS_WAIT_STEPS = 8;

    private static final String TAG = "LoginModel";

    /**
     * An SMS token login is under way.
     */
    public static boolean useToken = false;

    /**
     * The server has not yet confirmed an SMS login.
     */
    public static boolean smsAckPending = false;

    /**
     * The fields below are static and survive reset(). A model made later still sees the same
     * user, credentials and login type; reset() clears only authenticated.
     */
    private static LoginModel instance = null;

    private static boolean authenticated = false;

    private static String userId = "";

    private static String account = "";

    private static String password = "";

    private static int loginType = TYPE_NONE;

    public Context appContext;

    /**
     * Gets the result of the login under way.
     */
    public Handler uiHandler;

    public boolean autoLoggingIn = false;

    /**
     * A failed SMS login falls back to a visitor login without asking.
     */
    public boolean loginEnabled = false;

    public boolean pendingDialog = false;

    public boolean includeResponse = false;

    public int nextStep = 0;

    public int failCount = 0;

    public String loginAccount = null;

    public String loginImageId = null;

    public final PhoneStateManager simManager = PhoneStateManager.getInstance();

    public TokenPresenter tokenPresenter = null;

    public final Handler tokenHandler;

    final Handler messageHandler;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private boolean cancelable = true;

    private Authenticate4Presenter authPresenter = null;

    private GetTouristInfoPresenter touristPresenter = null;

    /**
     * Where the picture of the login page that the last reply named is fetched from.
     */
    private String loginImageUrl = null;

    private LoginModel(Context context) {
        // Network messages from NetStateReceiver are always handled on the main thread, whichever
        // thread made the model.
        super(Looper.getMainLooper());
        // The application context is kept so the singleton does not hold on to an Activity. The
        // given context is used only when there is no application context.
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.messageHandler = new LoginMessageHandler(this);
        this.tokenHandler = new TokenTimerHandler(this, Looper.getMainLooper());
    }

    /**
     * A network came up: a pending SMS acknowledgement goes out, and a user who was logged in
     * before and has no session logs in again.
     */
    @Override
    public void handleMessage(Message msg) {
        // Anything other than what 0 carrying a connected NetworkInfo is ignored, including a
        // network going down.
        if (msg.what != 0 || !(msg.obj instanceof NetworkInfo) || !((NetworkInfo) msg.obj).isConnected()) {
            return;
        }
        if (smsAckPending) {
            registerNetworkHandler();
        }
        // autoLoggingIn keeps a second login from starting while one is running. A last login type
        // of TYPE_NONE means nobody ever logged in, so nothing starts.
        if (!authenticated && !autoLoggingIn && AppPreferences.getLastLoginType() != TYPE_NONE) {
            autoLogin(uiHandler);
        }
    }

    /**
     * This returns the handler that presenters reply to, not mainHandler.
     */
    public Handler getMainHandler() {
        return messageHandler;
    }

    /**
     * The app is closing: requests are dropped, the session ends and the next getInstance makes
     * a new model.
     */
    public void reset() {
        releaseSession();
        release(tokenPresenter);
        tokenPresenter = null;
        resetLoginState();
        uiHandler = null;
        authenticated = false;
        useToken = false;
        // This uses the same lock as the synchronized getInstance, so a concurrent getInstance
        // sees either the old model or null.
        synchronized (LoginModel.class) {
            instance = null;
        }
    }

    public static synchronized LoginModel getInstance(Context context) {
        if (instance == null) {
            instance = new LoginModel(context);
        }
        return instance;
    }

    public static LoginModel getInstance() {
        // Only the context of the first call that makes the model counts; later contexts are
        // ignored.
        return getInstance(ContextUtil.getContext());
    }

    /**
     * Reads the stored user, credentials and login type; the session itself starts unauthenticated.
     */
    public static void initialize(Context context) {
        // The model is made and the preferences are initialised before anything is read from them;
        // a null stored value becomes "".
        getInstance(context);
        AppPreferences.init(context);
        LoginPrefs.initialize(context);
        userId = nullToEmpty(AppPreferences.getUserId());
        account = nullToEmpty(AppPreferences.getEptAccountNumber());
        password = nullToEmpty(AppPreferences.getEptPassword());
        refreshLoginType();
    }

    /**
     * A session that is not a visitor's.
     */
    public static boolean hasUserPermission() {
        return authenticated && loginType != TYPE_VISITOR;
    }

    public static boolean isAuthenticated() {
        return authenticated;
    }

    /**
     * True before the first login on this device has ended, when books already on the shelf may
     * still be opened.
     */
    public static boolean isFt() {
        return AppPreferences.getLastLoginType() == TYPE_NONE;
    }

    public static void loginSuccess() {
        authenticated = true;
        refreshLoginType();
    }

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String id) {
        userId = nullToEmpty(id);
    }

    public static String getLoginId() {
        return account;
    }

    public static String getAccountName() {
        String name = LoginPrefs.getAccountName();
        // When no account name is stored, the login account is shown instead.
        return StringUtils.isEmpty(name) ? account : name;
    }

    public static String getMsisdn() {
        return LoginPrefs.getMsisdn();
    }

    public static boolean isMobileLogin() {
        return loginType == TYPE_WAP || loginType == TYPE_SMS;
    }

    /**
     * The number that the server knows the user by, sent as x-obletec-msisdn.
     */
    public static String getDymPwdKey() {
        String msisdn = LoginPrefs.getMsisdn();
        return StringUtils.isEmpty(msisdn) ? account : msisdn;
    }

    /**
     * Both values are kept in memory and written to preferences; null is stored as "".
     */
    public static void setCredentials(String accountNumber, String pwd) {
        account = nullToEmpty(accountNumber);
        password = nullToEmpty(pwd);
        AppPreferences.setEptAccountNumber(account);
        AppPreferences.setEptPassword(password);
    }

    public static void refreshLoginType() {
        loginType = AppPreferences.getLastLoginType();
    }

    public int getLoginType() {
        return loginType;
    }

    /**
     * The way the next automatic login goes: stored credentials, a third-party token, the
     * operator's WAP network, else a visitor login.
     */
    public void computeLoginType() {
        // Stored credentials win over everything. A third-party token counts only when the last
        // login was a third-party one. WAP depends on the network in use at the time of the call.
        if (!StringUtils.isEmpty(account) && !StringUtils.isEmpty(password)) {
            loginType = TYPE_ACCOUNT;
        } else if (AppPreferences.getLastLoginType() == TYPE_THIRD_PARTY
                && !StringUtils.isEmpty(AppPreferences.getTpAuthToken())) {
            loginType = TYPE_THIRD_PARTY;
        } else if (NetState.getInstance().getNetworkType() == com.obletec.bplusc.httpservice.network.NetworkType.MOBILE_WAP) {
            loginType = TYPE_WAP;
        } else {
            loginType = TYPE_VISITOR;
        }
    }

    public boolean isPasswordEmpty() {
        return StringUtils.isEmpty(password);
    }

    public void markRemembered() {
        AppPreferences.setRememberPassword();
        AppPreferences.setAutoLogin(true);
    }

    /**
     * The MD5 of the password in lower-case hex, the form the server takes.
     */
    public String encryptPassword(String pwd) {
        try {
            // A null password is hashed as the empty string. On any failure "" is returned and
            // only a log line is written.
            byte[] digest = MessageDigest.getInstance("MD5").digest(nullToEmpty(pwd).getBytes("UTF-8"));
            return HexCodec.encode(digest);
        } catch (Exception e) {
            Logger.error(TAG, "encryptPassword: " + e);
            return "";
        }
    }

    public void userPasswordLogin(boolean cancelable, Handler handler, String accountNumber, String pwd) {
        // startLogin resets the step and fail counters, so it runs before the new credentials are
        // set. A null account sends no x-obletec-msisdn header.
        startLogin(cancelable, handler, TYPE_ACCOUNT);
        this.loginAccount = accountNumber;
        account = nullToEmpty(accountNumber);
        password = nullToEmpty(pwd);
        Bundle args = new Bundle();
        args.putString("password", password);
        authenticate(args, accountNumber);
    }

    public void smsDirectLogin(boolean cancelable, Handler handler) {
        startLogin(cancelable, handler, TYPE_SMS);
        useToken = true;
        requestTokenFromServer();
    }

    public void tpAuthLogin(boolean cancelable, Handler handler) {
        startLogin(cancelable, handler, TYPE_THIRD_PARTY);
        Bundle args = new Bundle();
        args.putString("tpAuthToken", AppPreferences.getTpAuthToken());
        authenticate(args, null);
    }

    /**
     * A visitor login: the server hands out a visitor account, with which authenticate4 is sent.
     */
    public void visitorLogin(boolean cancelable, Handler handler, boolean includeResponse) {
        startLogin(cancelable, handler, TYPE_VISITOR);
        this.includeResponse = includeResponse;
        // The previous visitor request is released, so only the newest reply (message 127)
        // continues the login.
        release(touristPresenter);
        touristPresenter = new GetTouristInfoPresenter(messageHandler);
        touristPresenter.sendDefault();
    }

    public void touristLogin(Handler handler) {
        visitorLogin(true, handler, false);
    }

    /**
     * Logs in again the way the user last did.
     */
    public void autoLogin(Handler handler) {
        autoLoggingIn = true;
        // A stored WAP type is worked out again each time, since it holds only while the WAP
        // network is in use.
        if (loginType == TYPE_NONE || loginType == TYPE_WAP) {
            computeLoginType();
        }
        int type = loginType;
        // An account login with no account name falls through to a visitor login.
        if (type == TYPE_ACCOUNT && !StringUtils.isEmpty(account)) {
            userPasswordLogin(true, handler, account, password);
        } else if (type == TYPE_SMS) {
            smsDirectLogin(true, handler);
        } else if (type == TYPE_THIRD_PARTY) {
            tpAuthLogin(true, handler);
        } else {
            visitorLogin(true, handler, false);
        }
        autoLoggingIn = true;
        // If this login fails over SMS, it falls back to a visitor login.
        loginEnabled = true;
    }

    /**
     * At start-up: true when a session already stands, else an automatic login is started.
     */
    public boolean autoLoginForStart(Handler handler) {
        if (authenticated) {
            return true;
        }
        autoLogin(handler);
        return false;
    }

    public void cancelAuthenticate() {
        // A login started as not cancelable ignores cancel entirely and keeps running.
        if (!cancelable) {
            return;
        }
        release(authPresenter);
        release(touristPresenter);
        release(tokenPresenter);
        authPresenter = null;
        touristPresenter = null;
        tokenPresenter = null;
        autoLoggingIn = false;
        resetLoginState();
    }

    public void resetLoginState() {
        // This stops the SMS wait timer, so a late tick cannot go on after a cancel or a restart.
        tokenHandler.removeMessages(0);
        nextStep = 0;
        failCount = 0;
    }

    /**
     * Frees the requests still held when the app leaves the screen; the session stays.
     */
    public void releaseSession() {
        // Unlike cancelAuthenticate, tokenPresenter is kept and the authenticated flag is left as
        // it is.
        release(authPresenter);
        release(touristPresenter);
        authPresenter = null;
        touristPresenter = null;
        tokenHandler.removeMessages(0);
    }

    /**
     * Asks for an SMS login token: the SMS goes out, then TokenTimerHandler waits for it to be sent
     * before the token request.
     */
    public void requestTokenFromServer() {
        release(tokenPresenter);
        tokenPresenter = new TokenPresenter(messageHandler);
        // The wait counts down from SMS_WAIT_STEPS, with ticks posted 1000 ms apart: 8 steps is
        // about 8 s.
        nextStep = SMS_WAIT_STEPS;
        failCount = 0;
        simManager.sendAuthSms(appContext);
        // Any tick still queued is removed first, so only one timer is running.
        tokenHandler.removeMessages(0);
        tokenHandler.sendEmptyMessageDelayed(0, 1000L);
    }

    /**
     * The SMS could not go out for want of a network: the login ends as a network failure.
     */
    public void startLoginRequestSms() {
        tokenHandler.removeMessages(0);
        // Result 4 is reported with arg1 -1.
        notifyResult(4, -1);
    }

    /**
     * The SMS result is still unknown: wait one more second for it.
     */
    public void startCancleSendSmsReq_timeout() {
        nextStep = 1;
        tokenHandler.sendEmptyMessageDelayed(0, 1000L);
    }

    /**
     * Sends the SMS login acknowledgement when the network is there, else leaves it pending.
     */
    public void registerNetworkHandler() {
        if (NetState.getInstance().isConnected()) {
            new SmsLoginInfoAckPresenter(messageHandler).sendDefault();
        } else {
            // The flag makes the next connected NetworkInfo in handleMessage send the
            // acknowledgement.
            smsAckPending = true;
        }
    }

    public void addToShelf(ShelfBook book) {
        BookCacheManager.getInstance().insertBook(book);
        // The shelf refresh runs on the main looper, whichever thread inserted the book.
        mainHandler.post(new ShelfRefreshTask(this));
    }

    public void sendBookmarkUpdate() {
        mainHandler.post(new ShelfBookmarkTask(this));
    }

    /**
     * Fetches the picture of the login page into the cache, where the welcome screen reads it.
     */
    public void loadInBackground() {
        // The field is read once, so a reply that arrives during the download cannot change the
        // URL halfway.
        String imageUrl = loginImageUrl;
        if (StringUtils.isEmpty(imageUrl)) {
            return;
        }
        File target = new File(StorageUtil.getCachePath() + "LoginPage.png");
        try {
            target.getParentFile().mkdirs();
            InputStream in = new URL(imageUrl).openStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
            } finally {
                in.close();
                out.close();
            }
        } catch (Exception e) {
            Logger.error(TAG, "loadInBackground: " + e);
            // A partly written picture is deleted, so the welcome screen never reads a cut-off
            // file.
            target.delete();
        }
    }

    private void startLogin(boolean cancelable, Handler handler, int type) {
        this.cancelable = cancelable;
        // A null handler keeps the previous uiHandler, so the result still goes to the screen that
        // asked before.
        if (handler != null) {
            this.uiHandler = handler;
        }
        // authenticate reads loginType for its header, so it has to be set here first.
        loginType = type;
        resetLoginState();
    }

    private void authenticate(Bundle args, String msisdn) {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("x-obletec-login-type", String.valueOf(loginType));
        if (msisdn != null) {
            headers.put("x-obletec-msisdn", msisdn);
        }
        args.putSerializable("hesders", headers);
        args.putBoolean("includeResponse", includeResponse);
        // The request that is still open is released, so only the newest reply is acted on.
        release(authPresenter);
        authPresenter = new Authenticate4Presenter(messageHandler);
        authPresenter.send(args);
    }

    private void notifyResult(int what, int code) {
        if (uiHandler != null) {
            // The server code goes in arg1. With no uiHandler the result is dropped.
            uiHandler.sendMessage(uiHandler.obtainMessage(what, code, 0));
        }
    }

    private static void release(AbsPresenter presenter) {
        if (presenter != null) {
            presenter.release();
        }
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    private static int toCode(String code) {
        // A missing or non-numeric code becomes -1.
        return StringUtils.parseInt(code, -1);
    }

    /**
     * The authenticate4 reply (message 16): code "0" starts the session, with the user and the
     * way of login kept for the next start.
     */
    private void onAuthenticated(String code, String path) {
        // Both flags are cleared before the code is checked, so a failure also ends the auto-login
        // and the SMS mode.
        autoLoggingIn = false;
        useToken = false;
        if (!"0".equals(code)) {
            authenticated = false;
            notifyResult(5, toCode(code));
            return;
        }
        AuthenticateXmlParser reply = new AuthenticateXmlParser(appContext, path);
        // An empty user id in the reply keeps the stored one.
        if (!StringUtils.isEmpty(reply.getUserId())) {
            setUserId(reply.getUserId());
            AppPreferences.setUserId(userId);
        }
        // Account credentials are written to preferences only after a successful login. A failed
        // attempt changes only the in-memory copies.
        if (loginType == TYPE_ACCOUNT) {
            setCredentials(account, password);
        }
        LoginPrefs.setGuestAccountFlag(loginType == TYPE_VISITOR);
        // Once saved, isFt turns false and a network coming back can start an automatic login.
        AppPreferences.setLastLoginType(loginType);
        authenticated = true;
        messageHandler.sendEmptyMessage(111);
        // The picture is fetched only when the reply names an image id that is not the stored one.
        if (!StringUtils.isEmpty(reply.imageId) && !reply.imageId.equals(AppPreferences.getLoginImageId())) {
            loginImageId = reply.imageId;
            loginImageUrl = reply.imageUrl;
            messageHandler.sendEmptyMessage(1);
        }
        if (loginType == TYPE_VISITOR) {
            mainHandler.post(new ShelfLoadTask(this));
        }
        // An update is reported (3) only when the reply carries client info and an update version
        // is stored; otherwise the result is 1.
        boolean updateOffered = reply.hasClientInfo() && !StringUtils.isEmpty(AppPreferences.getUpdateVersion());
        notifyResult(updateOffered ? 3 : 1, 0);
    }

    /**
     * The token reply (message 18): the token authenticates the SMS login.
     */
    private void onToken(String code, XmlDocument doc) {
        tokenHandler.removeMessages(0);
        // A token is parsed only for code "0". Code "0" with no token still fails, with arg1 0.
        String token = "0".equals(code) ? TokenParser.parseToken(doc) : "";
        if (StringUtils.isEmpty(token)) {
            useToken = false;
            notifyResult(5, toCode(code));
            return;
        }
        Bundle args = new Bundle();
        args.putString("stoken", token);
        // The number of failed tries so far goes to the server as the counter.
        args.putInt("counter", failCount);
        args.putString("random", simManager.getRandomCode());
        args.putString("simsi", simManager.getCachedImsiDigest());
        authenticate(args, null);
    }

    /**
     * The visitor account reply (message 127).
     */
    private void onTouristInfo(String code) {
        String touristAccount = LoginPrefs.getTouristAccount();
        // A "0" reply with no stored visitor account still fails, with arg1 0.
        if (!"0".equals(code) || StringUtils.isEmpty(touristAccount)) {
            notifyResult(5, toCode(code));
            return;
        }
        Bundle args = new Bundle();
        args.putString("password", LoginPrefs.getTouristPassword());
        // The visitor account goes in the x-obletec-msisdn header.
        authenticate(args, touristAccount);
    }

    /**
     * The user info reply (message 17) updates what the parser keeps of the user.
     */
    private void onUserInfo(Message msg) {
        if (msg.arg1 == 0 && msg.obj instanceof XmlDocument) {
            UserInfoParser.getInstance().parse((XmlDocument) msg.obj);
        }
    }

    static void handleUserInfo(LoginModel owner, Message msg) {
        owner.onUserInfo(msg);
    }

    static void handleTouristInfo(LoginModel owner, String code) {
        owner.onTouristInfo(code);
    }

    /**
     * The SMS login acknowledgement (message 116) clears the pending flag once accepted.
     */
    static void handleSmsLoginAck(int code) {
        // Any non-zero code leaves the acknowledgement pending, so it is sent again when the
        // network next comes up.
        smsAckPending = code != 0;
    }

    static void logRequestConfirmed(LoginModel owner, long requestId) {
        Logger.debug(TAG, "request " + requestId + " confirmed");
    }

    /**
     * Descriptions (message 29) go on to the screen that asked for the login.
     */
    static void forwardDescriptions(LoginModel owner, String code, XmlDocument doc) {
        if (owner.uiHandler != null) {
            owner.uiHandler.sendMessage(owner.uiHandler.obtainMessage(29, toCode(code), 0, doc));
        }
    }

    /**
     * A login that ended while its dialog was pending is reported on the current screen.
     */
    static void reportPendingLoginFailure(LoginModel owner, Activity activity, boolean includeResponse) {
        owner.pendingDialog = false;
        // The failure alert shows only when there is an Activity and no session stands.
        if (activity != null && !authenticated) {
            LoginAlertDialogs.showLoginFailedAlert(activity, -1, owner.uiHandler);
        }
    }

    static void markSmsAckPending() {
        smsAckPending = true;
    }

    static void handleToken(LoginModel owner, String code, XmlDocument doc) {
        owner.onToken(code, doc);
    }

    static void handleAuthenticated(LoginModel owner, String code, String path) {
        owner.onAuthenticated(code, path);
    }

    /**
     * The login page is up to date on the server (message 126): its picture is fetched again.
     */
    static void reloadLoginImage(LoginModel owner) {
        if (!StringUtils.isEmpty(owner.loginImageUrl)) {
            owner.messageHandler.sendEmptyMessage(1);
        }
    }

    static String currentDate() {
        return StringUtils.getCurrentDate();
    }

    /**
     * The long-token login reply: 1 logged in, 2 an upgrade is required.
     */
    static void applyLongTokenLogin(LoginModel owner, int result, String clientKey) {
        owner.loginAccount = clientKey;
        if (result == 1) {
            // Only result 1 starts a session. Result 2 is passed on as it is and leaves
            // authenticated unchanged.
            authenticated = true;
        }
        owner.notifyResult(result, 0);
    }

    static void enableTokenLogin() {
        useToken = true;
    }

    /**
     * The session timed out on the server.
     */
    static void clearAuthenticated() {
        authenticated = false;
    }
}
