/*
 * Acts on the calls that pages make through the inherited script bridge and then hands each call
 * to the host's JsObserver. Each call reaches onCallBack on the UI thread and is dispatched by
 * action. Login actions store the target url in the static mSuccessUrl and start a login flow
 * whose callback reloads the page or reopens the host. Downloads, prompts and unbinding show
 * CustomAlertDialogs, and the one shown last is kept in mDialog. Requests report to
 * mResultHandler, which routes them to handleResult. Values go back to the page as
 * javascript:setClientValue calls, and the static fields are shared by every instance.
 */
package com.obletec.bplusc.web;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.CheckBox;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.bookshelf.LocalLoginUtil;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookshelf.LoginCallback;
import com.obletec.bplusc.bookshelf.ShelfBookmarkHelper;
import com.obletec.bplusc.bookshelf.ShelfDialogHost;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.httpservice.network.NetworkType;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.login.LoginAlertDialogs;
import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.DownloadImagePresenter;
import com.obletec.bplusc.presenter.UnbindPayMsisdnPresenter;
import com.obletec.bplusc.reader.RecommendBook;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.shakelottery.ResultDialog;
import com.obletec.bplusc.shakelottery.ShakelotteryActivity;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.Cancellable;
import com.obletec.bplusc.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app's web view: acts on the calls of its pages (login, downloads, dialogs, readers) and
 * passes every call on to the page's JsObserver.
 */
public class JSWebView extends BPlusCWebView {

    /** The page that hosts the view, told of each call from the script. */
    public interface JsObserver {
        void handleJSCallback(Actions action, Bundle bundle);
    }

    /**
     * Preference file that holds only the flag set by ticking the box in the mobile-network
     * download prompt.
     */
    private static final String PREFS = "jswebview";
    private static final String KEY_NOT_PROMPT = "download_not_prompt";

    /** The page to load after a login that a page asked for. */
    public static String mSuccessUrl;
    /** The parameters of the last video a page offered. */
    public static HashMap playViedoparams;
    /** Set while a voice search is open. */
    public static boolean vs_OpenFlag = false;
    /** Set when a page wants a refresh after the bind-account login. */
    public static boolean isRefresh = false;
    /** The url of the page last loaded in any of these views. */
    public static String mCurrentURL;
    /**
     * Static like mCurrentURL, so the url of the page that last offered a video is readable from
     * anywhere through getmClickUrl.
     */
    private static String mClickUrl;

    /**
     * Kept so later code can test the host's type (CommonWebPage, RechargeWebPage, ResultDialog,
     * Activity) and start activities from it.
     */
    protected Context mContext;
    /**
     * Built when openMyPaper arrives and started only by MyPaperLogin on success. A second call
     * before the login ends replaces it, so the later url wins.
     */
    Intent MyPaperIntent;
    Intent shakeIntent;
    /**
     * The url from the last checkImage call. handleResult sends this same value back to the page
     * once the fetch succeeds.
     */
    String mBigLogo;
    /**
     * The dialog this view showed last; every show method replaces it. sendUnBindPayRequest
     * dismisses it and DialogDismissHost clears it.
     */
    CustomAlertDialog mDialog;
    /** Set when a login asked by a page has loaded the success url; the refresh is then skipped. */
    public boolean mLoginB = false;
    /** The product id of each app package a page had downloaded, to report its install. */
    public HashMap<String, String> productIdMap = new HashMap<String, String>();
    /** Set when a page reported that the session ran out. */
    public boolean sessionOut = false;
    /**
     * Told of every action after the view has done its own part, including actions that the switch
     * ignores.
     */
    private JsObserver mJsObserver;
    private String mIsbnRes;
    private LoadingDialog mProgressDialog;
    private UnbindPayMsisdnPresenter mUnbindPresenter;
    private DownloadImagePresenter mImagePresenter;

    /** Runs goBack and viewRefresh, which arrive as Actions ordinals. */
    final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == Actions.goBack.ordinal())
                goBackHistory();
            else if (msg.what == Actions.viewRefresh.ordinal())
                refreshView();
        }
    };

    /** The result of the automatic login that a page's session-out started. */
    final Handler mWebAutoLoginResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any what other than 5 takes the success path below. msg.arg1 is passed on to the
            // failure alert.
            if (msg.what == 5) {
                LoginAlertDialogs.showLoginFailedAlert(LocalMainActivity.getInstance(), msg.arg1, mDialogHandler);
            } else {
                // Old cookies go before the success url loads, so the page sees the session of the
                // new login.
                clearCookies(mContext);
                if ((mSuccessUrl != null) && (!mSuccessUrl.equalsIgnoreCase(""))) {
                    mLoginB = true;
                    // A CommonWebPage host is closed and a fresh one is opened on the url.
                    // Recharge and result hosts reload their own way, and any other host loads the
                    // url in this view.
                    if ((mContext instanceof CommonWebPage)) {
                        ((CommonWebPage) mContext).finish();
                        Intent intent = new Intent(HttpUtils.getContext(), CommonWebPage.class);
                        intent.putExtra("URL", mSuccessUrl);
                        LocalMainActivity.getInstance().startActivity(intent);
                    } else if ((mContext instanceof RechargeWebPage)) {
                        ((RechargeWebPage) mContext).refresh();
                    } else if ((mContext instanceof ResultDialog)) {
                        ((ResultDialog) mContext).reload();
                    } else {
                        loadUrl(mSuccessUrl);
                    }
                }
            }
        }
    };

    /** The choice made in the login-failed alert. */
    final Handler mDialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // 202 starts the automatic login again, with the same result handler. Whatever was
            // chosen, a CommonWebPage host is then closed.
            case 202:
                LoginModel.getInstance(mContext).autoLogin(mWebAutoLoginResultHandler);
                break;
            default:
                break;
            }
            if ((mContext instanceof CommonWebPage))
                ((CommonWebPage) mContext).finish();
        }
    };

    /** The results of the requests this view sends. */
    final Handler mResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.debug("JSWebView", "Jswebview:handleMessage");
            // The request's arg1 becomes the result code as text, so an arg1 of 0 gives "0", which
            // handleResult counts as success.
            handleResult(String.valueOf(msg.arg1), msg.what, msg.obj);
        }
    };

    public JSWebView(Context context) {
        super(context);
        init(context);
    }

    public JSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        WebSettings settings = getSettings();
        // JavaScript must stay on, or pages could neither call the bridge nor run the
        // setClientValue calls this view sends.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The listener returns false, so long presses are not consumed and the web view's own
        // long-press handling still runs.
        setOnLongClickListener(new LongClickPass());
    }

    public final void setJsObserver(JsObserver observer) {
        mJsObserver = observer;
    }

    @Override
    public void loadUrl(String url) {
        // Script urls are skipped, so the setClientValue calls do not replace the url of the real
        // page in mCurrentURL.
        if (url != null && !url.startsWith("javascript:")) {
            mCurrentURL = url;
        }
        super.loadUrl(url);
    }

    /** Loads the url bypassing the cache when clearCache is set, else from the cache first (as the pages do). */
    public final void loadUrl(String url, boolean clearCache) {
        // The cache mode stays on the settings, so later loads through the one-argument loadUrl
        // use it too.
        getSettings().setCacheMode(clearCache ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_CACHE_ELSE_NETWORK);
        loadUrl(url);
    }

    /**
     * Acts on a page's call, then hands it with its parameters to the observer.
     */
    @Override
    public void onCallBack(Actions action, HashMap params) {
        Logger.debug("JSWebView", "onCallBack " + action + " " + params);
        // Parameters come from the bridge as strings, so the casts hold; a missing "URL" gives
        // null, and login actions then store null as the success url.
        String url = (String) params.get("URL");
        switch (action) {
        case goBack:
        case viewRefresh:
            mHandler.sendEmptyMessage(action.ordinal());
            break;
        case login:
            mSuccessUrl = url;
            // The success url is static, so the last view to ask for a login decides which page
            // loads afterwards.
            LoginManager.loginIfNeeded(mContext, new SuccessUrlLogin());
            break;
        case switchAccount:
            mSuccessUrl = url;
            LoginManager.openSwitchAccountPage(mContext, new SwitchAccountLogin());
            break;
        case sessionOut:
            // The automatic login reports to mWebAutoLoginResultHandler, which clears cookies and
            // loads mSuccessUrl when it succeeds.
            sessionOut = true;
            mSuccessUrl = url;
            LoginModel.getInstance(mContext).autoLogin(mWebAutoLoginResultHandler);
            break;
        case openMyPaper:
            MyPaperIntent = new Intent(mContext, CommonWebPage.class);
            MyPaperIntent.putExtra("URL", url);
            LocalLoginUtil.getInstance().startLoginWithCallback(new MyPaperLogin());
            break;
        case recommendBook:
            LoginManager.loginIfNeeded(mContext, new RecommendLogin());
            break;
        case shakeLottery:
            shakeIntent = new Intent(mContext, ShakelotteryActivity.class);
            shakeIntent.putExtra("URL", url);
            LocalLoginUtil.getInstance().startLoginWithCallback(new ShakeLogin());
            break;
        case stealBook:
            LoginManager.loginIfNeeded(mContext, new StealBookLogin());
            break;
        case checkImage:
            mBigLogo = (String) params.get("bigLogo");
            LoginManager.loginIfNeeded(mContext, new CheckImageLogin());
            break;
        case downloadContent:
            // The product id is recorded only when the page names a package. A missing productID
            // is stored as null under that package.
            if (params.get("packageName") != null) {
                productIdMap.put((String) params.get("packageName"), (String) params.get("productID"));
            }
            // The page's parameters (contentID, contentName, contentType, chapterID, ...) are one book's,
            // as the download controller reads them under "DownloadParams".
            Bundle download = new Bundle();
            download.putSerializable("DownloadParams", params);
            download.putInt("DownloadType", 1);
            showDownloadPrompt(download);
            break;
        case openLocalPaper:
            showLocalPaperDialog((String) params.get("contentID"));
            break;
        case addToBookshelf:
            ShelfBookmarkHelper helper = new ShelfBookmarkHelper(mContext);
            helper.setDialogHost(new DialogDismissHost());
            helper.addBookmark((String) params.get("contentID"), 0, (String) params.get("chapterID"), true);
            break;
        case showDialog:
            showConfirmDialog(params);
            break;
        case unBindPay:
            showUnbindDialog();
            break;
        case downloadApp:
            showDownloadAppDialog();
            break;
        case playVideo:
            // Both values are static, so they outlive this view and belong to the last page that
            // offered a video.
            playViedoparams = params;
            mClickUrl = getUrl();
            break;
        case getNewsContent:
            getNewsContentCallback((String) params.get("contentID"));
            break;
        case setActivityParams:
            // A book's page names the book that a drag to the right opens in its reader.
            if (mContext instanceof CommonWebPage) {
                ((CommonWebPage) mContext).setActivityParams(params);
            } else if (mContext instanceof SimpleWebPage) {
                ((SimpleWebPage) mContext).setActivityParams(params);
            } else if (mContext instanceof MonthlyWebPage) {
                ((MonthlyWebPage) mContext).setActivityParams(params);
            }
            break;
        default:
            break;
        }
        if (mJsObserver != null) {
            mJsObserver.handleJSCallback(action, toBundle(params));
        }
    }

    static Bundle toBundle(HashMap params) {
        Bundle bundle = new Bundle();
        // Each key and value is stored as text through String.valueOf, and a null value is kept as
        // a null string.
        for (Object key : params.keySet()) {
            Object value = params.get(key);
            bundle.putString(String.valueOf(key), value == null ? null : String.valueOf(value));
        }
        return bundle;
    }

    /** A page asked for the content of a news item; subclasses show it. */
    public void getNewsContentCallback(String contentId) {
        Logger.debug("JSWebView", "getNewsContentCallback " + contentId);
    }

    /**
     * Hands a value that the client produced for an action to the page, through its
     * setClientValue(name, value) function; a list is joined with commas.
     */
    public final void submitToServer(Actions action, ArrayList<String> values) {
        StringBuilder value = new StringBuilder();
        // A null list gives an empty value, and a null entry leaves an empty slot: ["a", null,
        // "c"] gives "a,,c".
        for (int i = 0; values != null && i < values.size(); i++) {
            if (i > 0) {
                value.append(',');
            }
            value.append(values.get(i) == null ? "" : values.get(i));
        }
        setClientValue(action.name(), value.toString());
    }

    /** Tells the page how a download goes: its status, progress and content id. */
    public final void notifyDownloadProgress(String status, String progress, String contentId) {
        // The three parts are joined with commas, so "2", "50" and "b1" give "2,50,b1"; a null
        // part becomes the text "null".
        setClientValue("downloadStatus", status + "," + progress + "," + contentId);
    }

    /** Keeps the result of an isbn search for the page that shows it. */
    public final void setIsbnRes(String result) {
        mIsbnRes = result;
        // The result is also kept in the field as well as sent to the page.
        setClientValue("isbnResult", result);
    }

    private void setClientValue(String name, String value) {
        // The value goes inside single quotes in the script, so escape must keep a quote in the
        // text from closing the string.
        loadUrl("javascript:setClientValue('" + escape(name) + "','" + escape(value) + "')");
    }

    private static String escape(String text) {
        // Backslashes are doubled before quotes get theirs. Done the other way, "'" would become
        // "\\'" and the quote would end the string.
        return text == null ? "" : text.replace("\\", "\\\\").replace("'", "\\'");
    }

    /** A script from the assets, "" when there is none. */
    public final String getJavaScript(String name) {
        // Reads the named asset through AppConfig.
        return AppConfig.readAssetFile(mContext, name);
    }

    /** 1 while a user is logged in, else 0; a page reloads when it changes. */
    public final int getMMState(Context context) {
        // Reads the token saved by the login; the context argument is not used.
        String token = AppPreferences.getToken();
        return (token != null && token.length() > 0) ? 1 : 0;
    }

    /** Clears the cookies, so that a page loaded next sees the new login. */
    public final void clearCookies(Context context) {
        CookieManager.getInstance().removeAllCookie();
    }

    /** Reloads the page; hosts override it to load their own way. */
    protected void refreshView() {
        // Runs for viewRefresh and after a successful unbind; subclasses can load their own way.
        reload();
    }

    final void goBackHistory() {
        // With no history left, a host that is an Activity is closed. Any other host is left as it
        // is.
        if (canGoBack()) {
            goBack();
        } else if (mContext instanceof android.app.Activity) {
            ((android.app.Activity) mContext).finish();
        }
    }

    final void openExternalUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Without NEW_TASK, starting an activity fails when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    final void saveNotPrompt(boolean notPrompt) {
        // commit writes at once, so the next prompt check already reads the new flag.
        mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_NOT_PROMPT, notPrompt).commit();
    }

    final boolean isNotPrompt() {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getBoolean(KEY_NOT_PROMPT, false);
    }

    /** Starts a download, first asking on a mobile network unless the user said not to. */
    final void showDownloadPrompt(Bundle bundle) {
        // On Wi-Fi, or after the box was ticked once, the download starts without asking.
        if (isNotPrompt() || NetState.getNetworkType() == NetworkType.WIFI) {
            DownloadContentController.getInstance(mContext).startDownload(bundle);
            return;
        }
        CustomAlertDialog dialog = new CustomAlertDialog(mContext);
        CheckBox box = new CheckBox(mContext);
        box.setText(R.string.not_prompt);
        dialog.setTitleResId(R.string.wlan_registering);
        dialog.setMessageResId(R.string.download_mobile_network_prompt);
        dialog.setContentLayout(box);
        box.setOnClickListener(new CheckToggle(box));
        // Confirm starts the download and saves the ticked box. Cancel saves the ticked box too,
        // so later downloads start without asking even after a cancel.
        dialog.setConfirmButton(R.string.wlan_error_dialog_confirm_button, new DownloadConfirm(bundle, box, dialog));
        dialog.setCancelButton(R.string.button_cancel, new DownloadCancel(box, dialog));
        mDialog = dialog;
        dialog.show();
    }

    /** Offers the downloaded copy of a paper on the shelf before the online one. */
    final void showLocalPaperDialog(String contentId) {
        ShelfBook book = contentId == null ? null : ShelfBook.queryById(contentId);
        // Returns without a dialog when there is no id, the book is not on the shelf, or it has no
        // imageUrl2, which OpenLocalPaper passes to the reader as the paper's path.
        if (book == null || book.imageUrl2 == null) {
            return;
        }
        CustomAlertDialog dialog = new CustomAlertDialog(mContext);
        dialog.setTitleResId(R.string.wlan_registering);
        dialog.setMessageText(book.bookName);
        dialog.setConfirmButton(R.string.wlan_error_dialog_confirm_button, new OpenLocalPaper(book, dialog));
        dialog.setCancelButton(R.string.button_cancel, new DismissOnClick(dialog));
        mDialog = dialog;
        dialog.show();
    }

    /** A page's own dialog: title, message and the url that its confirm button loads. */
    final void showConfirmDialog(HashMap params) {
        CustomAlertDialog builder = new CustomAlertDialog(mContext);
        // A title or message the page left out is passed on as null.
        builder.setTitleText((String) params.get("title"));
        builder.setMessageText((String) params.get("message"));
        builder.setConfirmButton(R.string.wlan_error_dialog_confirm_button, new ConfirmAction(builder, params));
        builder.setCancelButton(R.string.button_cancel, new DismissOnClick(builder));
        mDialog = builder;
        builder.show();
    }

    final void showUnbindDialog() {
        CustomAlertDialog dialog = new CustomAlertDialog(mContext);
        dialog.setTitleResId(R.string.unbind_phone_number_title);
        dialog.setMessageResId(R.string.unbind_phone_number);
        dialog.setConfirmButton(R.string.wlan_error_dialog_confirm_button, new UnbindConfirm());
        dialog.setCancelButton(R.string.button_cancel, new DismissOnClick(dialog));
        mDialog = dialog;
        dialog.show();
    }

    final void showDownloadAppDialog() {
        CustomAlertDialog dialog = new CustomAlertDialog(mContext);
        dialog.setTitleResId(R.string.wlan_registering);
        dialog.setMessageResId(R.string.share_app_qrcode_desc);
        dialog.setConfirmButton(R.string.wlan_error_dialog_confirm_button, new StoreLinkClick(dialog));
        dialog.setCancelButton(R.string.button_cancel, new DismissOnClick(dialog));
        mDialog = dialog;
        dialog.show();
    }

    final void sendUnBindPayRequest() {
        if (mDialog != null) {
            // Reached from the unbind dialog's confirm button, so mDialog here is that dialog.
            mDialog.dismiss();
        }
        showProgressDialog();
        mUnbindPresenter = new UnbindPayMsisdnPresenter(mResultHandler);
        // The presenter reports to mResultHandler, which handleResult reads with what 87.
        mUnbindPresenter.send((Bundle) null);
    }

    /** Fetches the big logo of a content, which the page shows once it is there. */
    final void checkImage(String url) {
        // An empty url returns before the progress dialog, so no dialog is left waiting for a
        // result that will not come.
        if (url == null || url.length() == 0) {
            return;
        }
        showProgressDialog();
        mImagePresenter = new DownloadImagePresenter(mResultHandler, url);
        mImagePresenter.sendDefault();
    }

    final void showProgressDialog() {
        // Made once and reused. Cancelling only hides it: the request goes on, and its result
        // still reaches handleResult.
        if (mProgressDialog == null) {
            mProgressDialog = new LoadingDialog(mContext);
            mProgressDialog.setCancelCallback(new ProgressCancel());
        }
        mProgressDialog.show();
    }

    final void dismissProgressDialog() {
        // Checking isShowing lets a result arrive after a cancel without a second dismiss.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /** What the requests of this view answered: 87 unbind, 1 image; code "0" is success. */
    final void handleResult(String code, int what, Object data) {
        // Runs for every result, known or not, so the dialog from showProgressDialog never stays
        // open.
        dismissProgressDialog();
        boolean ok = "0".equals(code);
        switch (what) {
        case 87:
            Toast.makeText(mContext, ok ? R.string.unbind_success : R.string.network_error_hint, Toast.LENGTH_SHORT).show();
            if (ok) {
                refreshView();
            }
            break;
        case 1:
            // On failure the page gets "" in place of the logo url.
            setClientValue("bigLogo", ok ? mBigLogo : "");
            break;
        default:
            break;
        }
    }

    public static String getSuccessUrl() {
        return mSuccessUrl;
    }

    public static String getmClickUrl() {
        return mClickUrl;
    }

    /** Clears the web cache that the views share. */
    public static void clearHTTPCache() {
        Context context = HttpUtils.getContext();
        if (context != null) {
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
            // Children go before their folder, since File.delete cannot remove a folder that still
            // holds files.
            deleteDir(new java.io.File(context.getCacheDir(), "webviewCache"));
        }
    }

    private static void deleteDir(java.io.File dir) {
        // listFiles gives null for a missing folder, so the loop is skipped and the last delete
        // simply fails.
        java.io.File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory()) {
                deleteDir(files[i]);
            }
            files[i].delete();
        }
        dir.delete();
    }

    /** The "title" parameter of a url, decoded, or "" when it has none. */
    public static String getTitleInUrl(String url) {
        if (url == null) {
            return "";
        }
        try {
            // Query parameters come back decoded, so "?title=A%20B" gives "A B". Exceptions, such
            // as those from urls that have no query part, give "".
            String title = Uri.parse(url).getQueryParameter("title");
            return title == null ? "" : title;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reading parameters compared with the shelf: a book on the shelf opens where its reader left
     * it, so its chapter replaces the page's.
     */
    public static HashMap getComparedParams(HashMap params) {
        // The map is changed in place and returned. With chapterID "c1" and offset "200" from the
        // page and "c9" on the shelf, it leaves chapterID "c9" and no offset.
        ShelfBook book = ShelfBook.queryById((String) params.get("contentID"));
        if (book != null && book.chapterId != null && book.chapterId.length() > 0) {
            params.put("chapterID", book.chapterId);
            params.remove("offset");
        }
        return params;
    }

    final class MyPaperLogin implements LoginCallback {
        @Override
        public void loginFailed() {
        }

        @Override
        public void loginSuccess() {
            // A failed login does nothing, and the page stays as it was.
            if (MyPaperIntent != null)
                mContext.startActivity(MyPaperIntent);
        }
    }

    final class RecommendLogin extends LoginRequiredAction {
        @Override
        public void execute() {
            // Opens the recommend screen with recommend_style 1 and sends nothing back to the
            // page.
            Intent intent = new Intent(mContext, RecommendBook.class);
            intent.putExtra("recommend_style", 1);
            mContext.startActivity(intent);
        }
    }

    final class ShakeLogin implements LoginCallback {
        @Override
        public void loginFailed() {
        }

        @Override
        public void loginSuccess() {
            if (shakeIntent != null)
                mContext.startActivity(shakeIntent);
        }
    }

    final class CheckImageLogin extends LoginRequiredAction {
        @Override
        public void execute() {
            // Offline, only a toast is shown. Online, checkImage fetches the url that the
            // checkImage call stored in mBigLogo.
            if (!NetState.getInstance().isConnected())
                Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
            else
                checkImage(mBigLogo);
        }
    }

    final class StealBookLogin extends LoginRequiredAction {
        @Override
        public void execute() {
            // Only shows a toast; no request is made.
            Toast.makeText(mContext, mContext.getString(R.string.no_stealbook), Toast.LENGTH_SHORT).show();
        }
    }

    final class LongClickPass implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }

    final class SuccessUrlLogin extends LoginRequiredAction {
        @Override
        public void execute() {
            // Unlike the automatic-login path, cookies are not cleared here, and only a
            // CommonWebPage host is replaced.
            if ((mSuccessUrl != null) && (!mSuccessUrl.equalsIgnoreCase(""))) {
                mLoginB = true;
                if ((mContext instanceof CommonWebPage)) {
                    ((CommonWebPage) mContext).finish();
                    Intent intent = new Intent(LocalMainActivity.getInstance(), CommonWebPage.class);
                    intent.putExtra("URL", mSuccessUrl);
                    LocalMainActivity.getInstance().startActivity(intent);
                } else {
                    loadUrl(mSuccessUrl);
                }
            }
        }
    }

    /**
     * Set on the checkbox itself in showDownloadPrompt, so clicks on the box take the early return
     * below.
     */
    final class CheckToggle implements View.OnClickListener {
        private final CheckBox box;

        CheckToggle(CheckBox box) {
            this.box = box;
        }

        @Override
        public void onClick(View view) {
            // Toggles the box, so a click on the row acts like a click on the checkbox; the box toggles itself.
            if (view == this.box)
                return;
            if (this.box.isChecked()) {
                this.box.setChecked(false);
                return;
            }
            this.box.setChecked(true);
        }
    }

    final class DownloadConfirm implements View.OnClickListener {
        private final Bundle bundle;
        private final CheckBox box;
        private final CustomAlertDialog dialog;

        DownloadConfirm(Bundle bundle, CheckBox box, CustomAlertDialog dialog) {
            this.bundle = bundle;
            this.box = box;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            // The download starts before the flag is saved and before the dialog closes.
            DownloadContentController.getInstance(mContext).startDownload(this.bundle);
            if (this.box.isChecked())
                saveNotPrompt(true);
            this.dialog.dismiss();
        }
    }

    final class DownloadCancel implements View.OnClickListener {
        private final CheckBox box;
        private final CustomAlertDialog dialog;

        DownloadCancel(CheckBox box, CustomAlertDialog dialog) {
            this.box = box;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            if (this.box.isChecked())
                saveNotPrompt(true);
            this.dialog.dismiss();
        }
    }

    /**
     * Opens the shelf copy in the paper reader: bookId as content id, imageUrl2 as path and
     * bookId2 as paper name.
     */
    final class OpenLocalPaper implements View.OnClickListener {
        private final ShelfBook data;
        private final CustomAlertDialog dialog;

        OpenLocalPaper(ShelfBook data, CustomAlertDialog dialog) {
            this.data = data;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(mContext, MnPaperReader.class);
            intent.putExtra("MN_PAPER_FROM_LOCAL_MEB", true);
            intent.putExtra("MN_PAPER_MEB_CONTENT_ID", this.data.bookId);
            intent.putExtra("MN_PAPER_MEB_PATH", this.data.imageUrl2);
            intent.putExtra("MN_PAPER_MEB_PAPER_NAME", this.data.bookId2);
            mContext.startActivity(intent);
            this.dialog.dismiss();
        }
    }

    /** A button that closes its dialog and does nothing else. */
    final class DismissOnClick implements View.OnClickListener {
        private final CustomAlertDialog dialog;

        DismissOnClick(CustomAlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            this.dialog.dismiss();
        }
    }

    /**
     * Handed to ShelfBookmarkHelper by addToBookshelf. The dialog it touches is whatever this view
     * showed last, not one made by the helper.
     */
    final class DialogDismissHost implements ShelfDialogHost {
        @Override
        public void dismissDialog() {
            // Spacing is adjusted only when setMessageLineSpacing returns the dialog. mDialog is
            // cleared in every case.
            if (mDialog != null) {
                if (mDialog.setMessageLineSpacing() != null)
                    mDialog.setButtonsSpacing();
            }
            mDialog = null;
        }
    }

    final class SwitchAccountLogin extends LoginRequiredAction {
        @Override
        public void execute() {
            // Behaves like SuccessUrlLogin and also logs which branch was taken.
            if ((mSuccessUrl != null) && (!mSuccessUrl.equalsIgnoreCase(""))) {
                mLoginB = true;
                if ((mContext instanceof CommonWebPage)) {
                    ((CommonWebPage) mContext).finish();
                    Intent intent = new Intent(LocalMainActivity.getInstance(), CommonWebPage.class);
                    intent.putExtra("URL", mSuccessUrl);
                    LocalMainActivity.getInstance().startActivity(intent);
                    Logger.debug("zh.d", "[JSWebView] 11111");
                } else {
                    loadUrl(mSuccessUrl);
                    Logger.debug("zh.d", "[JSWebView] 22222");
                }
            }
        }
    }

    final class ConfirmAction implements View.OnClickListener {
        private final CustomAlertDialog builder;
        private final HashMap params;

        ConfirmAction(CustomAlertDialog builder, HashMap params) {
            this.builder = builder;
            this.params = params;
        }

        @Override
        public void onClick(View view) {
            // The dialog closes first. A missing or empty confirmAction leaves the page as it is;
            // any other value is loaded as a url.
            this.builder.dismiss();
            if ((this.params.get("confirmAction") != null) && (((String) this.params.get("confirmAction")).length() > 0)) {
                String str = (String) this.params.get("confirmAction");
                loadUrl(str);
            }
        }
    }

    final class UnbindConfirm implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Sends the request at once; the result comes back through mResultHandler with what
            // 87.
            sendUnBindPayRequest();
        }
    }

    final class StoreLinkClick implements View.OnClickListener {
        private final CustomAlertDialog dialog;

        StoreLinkClick(CustomAlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            // Opens the link outside the app in a new task, then closes the dialog.
            openExternalUrl("http://appstore.example/pams2/l/s.do?c=1427&j=l&p=72&src=YOUR_CHANNEL_ID");
            this.dialog.dismiss();
        }
    }

    final class ProgressCancel implements Cancellable {
        @Override
        public void cancel() {
            // Only hides the dialog and leaves the running request as it is.
            dismissProgressDialog();
        }
    }
}
