/*
 * Lets the user edit a short message and post it, with an optional picture, to Weibo through the
 * Weibo SDK. onCreate reads every share field from the launching Intent, may start a cover
 * download (loadShareImage) and a share-link request (sendShareRequest), and fills the editor with
 * text trimmed to MAX_LENGTH. Presenter results come back on handler; authorisation goes through
 * checkWeiboAuth, SsoHandler and onActivityResult. sendWeibo then builds the final status text
 * around shareUrl and posts it asynchronously to requestListener. A static activeInstance keeps
 * one live instance, and many methods use it as their Context for toasts and resources.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.bookshelf.cover.BookCoverHelper;
import com.obletec.bplusc.dragview.SupportActivity;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.presenter.FeedbackSharePresenter;
import com.obletec.bplusc.presenter.ShareLinkPresenter;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.presenter.xml.XmlElement;
import com.obletec.bplusc.reader.ui.share.shareNoteImage;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.FileUtils;
import com.obletec.bplusc.util.IntentKeys;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.view.LoadingDialog;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class ShareWeiboActivity extends SupportActivity {
    /**
     * The most recently created instance; onCreate finishes any other instance it finds here
     * before replacing it, and getInstance hands it to other classes.
     */
    static ShareWeiboActivity activeInstance;

    /**
     * Loaded once in onCreate from AppPreferences; sendWeibo takes its token as the access_token
     * parameter, while checkWeiboAuth reads AppPreferences again instead of this field.
     */
    Oauth2AccessToken userSession;

    private Button sendButton;

    EditText contentEdit;

    TextView wordCountView;

    private ImageView logoView;

    private TextView descView;

    /**
     * Created lazily by showProgressDialog and set back to null by dismissProgressDialog, so each
     * show after a dismiss builds a fresh dialog.
     */
    LoadingDialog progressDialog;

    private LinearLayout rootLayout;

    private final String logTag = "ShareWeiboActivity";

    // 书籍名称
    String bookName;

    // 书籍ID
    String contentId;

    // 章节ID
    private String chapterId;

    // 章节名称
    private String chapterName;

    /**
     * rtid, ppid, std, status and extend are only copied from the Intent and passed unchanged to
     * the share-link request in sendShareRequest.
     */
    private String rtid;

    private String ppid;

    private String std;

    private String status;

    private String extend;

    // 分享的不同类型
    String shareType;

    /**
     * Chooses how onCreate prepares the initial text, whether the image option appears ("7"),
     * which Weibo endpoint sendWeibo uses and what sendShareFeedback reports; null or empty makes
     * onCreate finish at once.
     */
    String shareObj;

    // 书封面图片
    String bigLogoUrl;

    /**
     * Starts as the Intent text, is trimmed and defaulted in onCreate, and is overwritten in
     * sendWeibo with the final status text, which is URL-encoded in some branches.
     */
    String content;

    // 编码
    private String code;

    // 分享的url地址
    String shareUrl = null;

    /**
     * Only passed to shareNoteImage when the text is rendered as an image.
     */
    String authorName;

    // 默认平台为2
    String platformId = "2";

    private RelativeLayout convertLayout;

    /**
     * Checked by default in onCreate; for shareObj "7", checked means the text is rendered into a
     * picture and uploaded, unchecked means a text-only update.
     */
    CheckBox convertCheckBox;

    TextView convertedText;
    
    /**
     * Built at field initialisation with this activity; onCreate attaches it to the send button
     * only when shareObj is non-empty.
     */
    private View.OnClickListener sendClickListener = new WeiboAuthClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is added, so this runs before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Enforces a single live share screen: an older instance is finished before this one
        // registers itself.
        if (activeInstance != null && activeInstance != this) {
            activeInstance.finish();
            activeInstance = null;
        }
        activeInstance = this;
        activityState = 1;
        userSession = AppPreferences.getWeiboToken();
        
        Intent getIntent = getIntent();
        bookName = getIntent.getStringExtra(IntentKeys.bookName);
        contentId = getIntent.getStringExtra("contentID");
        bigLogoUrl = getIntent.getStringExtra(IntentKeys.bigLogo);
        content = getIntent.getStringExtra(IntentKeys.content);
        shareObj = getIntent.getStringExtra(IntentKeys.shareObj);
        chapterId = getIntent.getStringExtra("chapterID");
        chapterName = getIntent.getStringExtra("CHAPTER_NAME_TAG");
        rtid = getIntent.getStringExtra(IntentKeys.rtid);
        ppid = getIntent.getStringExtra(IntentKeys.ppid);
        std = getIntent.getStringExtra(IntentKeys.std);
        shareType = getIntent.getStringExtra(IntentKeys.type);
        status = getIntent.getStringExtra(IntentKeys.status);
        extend = getIntent.getStringExtra(IntentKeys.extend);
        code = getIntent.getStringExtra(IntentKeys.code);
        shareUrl = getIntent.getStringExtra(IntentKeys.url);
        authorName = getIntent.getStringExtra("AUTHOR_NAME_TAG");

        // Read from the Intent here; no shown method of this class reads it afterwards.
        fromIntent = getIntent.getBooleanExtra(IntentKeys.fromBplusc, false);
        Logger.debug(
            logTag,
            "mShareObj = " + shareObj + "\n" + "mBookName = " + bookName
                + "\n" + "mBiglogo = " + bigLogoUrl + "\n" + "mContent = "
                + content + "\n" + "mContentId = " + contentId + "\n"
                + "mCid = " + chapterId + "\n" + "mChapterName = "
                + chapterName + "\n" + "mRtid = " + rtid + "\n" + "mPpid = "
                + ppid + "\n" + "mStd = " + std + "\n" + "mType = "
                + shareType + "\n" + "mshareURl = " + shareUrl + "\n"
                + "mAutherName = " + authorName);

        // May rewrite bigLogoUrl to a local cache path and start a download, so every later use of
        // bigLogoUrl sees the cache path.
        loadShareImage(bigLogoUrl);

        // Without a share URL from the caller, one is requested from the server and its result
        // comes back on handler; with one, pendingShareUrl is forced true even if loadShareImage
        // cleared it.
        if (shareUrl == null || "".equals(shareUrl)) {
            sendShareRequest();
        } else {
            pendingShareUrl = true;
        }

        setContentView(R.layout.share_sina_wibo);

        rootLayout = (LinearLayout) findViewById(R.id.layout);
        // activeInstance is this activity at this point, so these resource lookups act on the
        // current screen.
        rootLayout.setBackgroundColor(activeInstance.getResources().getColor(R.color.background_color_oct));

        logoView = (ImageView) findViewById(R.id.share_wibo_logo);
        descView = (TextView) findViewById(R.id.share_wibo_desc);
        descView.setTextColor(activeInstance.getResources().getColor(R.color.Unite_Black_Text));

        // These strings are loaded before the text is prepared because topicText and atText are
        // stripped from it below; atHint and shareFromText are later used as format strings in
        // sendWeibo.
        shareFromText = getResources().getString(R.string.share_text_from);
        atHint = getResources().getString(R.string.share_weibo_hint_aite);
        topicText = getResources().getString(R.string.share_weibo_topic);
        atText = '@' + getResources().getString(R.string.share_weibo_aite);

        // platformId keeps its initial "2" in this class, so the Sina logo and description are
        // always applied.
        if ("2".equals(platformId)) {
            logoView.setBackgroundDrawable(activeInstance.getResources().getDrawable(R.drawable.share_weibo_to_sina));
            descView.setText(getString(R.string.share_wibo_sina_desc));
        }
        wordCountView = (TextView) findViewById(R.id.word_share);
        wordCountView.setTextColor(activeInstance.getResources().getColor(R.color.Unite_Black_Text));
        contentEdit = (EditText) findViewById(R.id.share_wibo_content);
        contentEdit.setBackgroundDrawable(activeInstance.getResources().getDrawable(
            R.drawable.search_block_editview_style));
        contentEdit.setPadding(10, 15, 10, 15);
        contentEdit.setTextColor(getResources().getColor(R.color.Unite_hint_text));

        if (shareObj != null && !shareObj.equals("")) {
            // For "5" an empty text falls back to a service hint; any text of 140 or more
            // characters keeps only its first 140, e.g. a 200-character text becomes its first
            // 140.
            if ("5".equals(shareObj)) {
                if (content == null 
                    || "".equals(content)) {
                    content = getResources().getString(R.string.share_service_hint);
                }
                if (content.length() >= MAX_LENGTH) {
                    content = content.substring(0, MAX_LENGTH);
                }
            } else if ("1".equals(shareObj)) {
                // For "1" with no text: no book name gives the service hint, shareType "5" formats
                // a hint with the book and chapter names, and anything else uses the plain book
                // hint; each result is then cut to 140 characters.
                if (content == null || "".equals(content)) {
                    if (bookName == null || "".equals(bookName)) {
                        content = getResources().getString(R.string.share_service_hint);
                    } else {
                        if ("5".equals(shareType)) {
                            content = getResources().getString(R.string.share_listen_book_hint);
                            content = String.format(content, bookName, chapterName);
                        } else {
                            content = getResources().getString(R.string.share_book_hint);
                        }
                        if (content != null && content.length() >= MAX_LENGTH) {
                            content = content.substring(0, MAX_LENGTH);
                        }
                    }
                } else {
                    if (content != null && content.length() >= MAX_LENGTH) {
                        content = content.substring(0, MAX_LENGTH);
                    }
                }
            }else if ( "7".equals(shareObj) ) {
                if (content != null && content.length() >= MAX_LENGTH) {
                    content = content.substring(0, MAX_LENGTH);
                }
            }else {
                if (content != null && content.length() >= MAX_LENGTH) {
                    content = content.substring(0, MAX_LENGTH);
                }
            }

            // The topic tag and the @ mention are removed from what the user sees; replaceAll
            // treats both resource strings as regular expressions.
            String wordToShow = content == null ? "" : content;
            if (wordToShow.contains(topicText)) {
                wordToShow = wordToShow.replaceAll(topicText, "");
            }
            if (wordToShow.contains(atText)) {
                wordToShow = wordToShow.replaceAll(atText, "");
            }

            // wordToShow is never null here, so this only picks between its length and 0 for an
            // empty string.
            if (wordToShow != null && !"".equals(wordToShow)) {
                wordCount = wordToShow.length();
            }else {
                wordCount = 0;
            }

            contentEdit.setText(wordToShow);
            // The watcher is attached after setText, so filling in the initial text does not
            // trigger it.
            contentEdit.addTextChangedListener(new ShareTextWatcher(this));

            // Shows the count against the limit, e.g. a 37-character text shows "37/140".
            wordCountView.setText(wordCount + "/" + MAX_LENGTH);
            // Decodes the cover from its resolved local path; it stays null when the file is not
            // on disk yet, and sendWeibo then supplies a fallback picture.
            if (bigLogoUrl != null) {
                shareBitmap = loadBitmap(bigLogoUrl);
            }
            convertLayout = (RelativeLayout) findViewById(R.id.convert_to_image_layout);
            convertCheckBox = (CheckBox) findViewById(R.id.select_checkbox);
            convertedText = (TextView) findViewById(R.id.converted_text);
            // Checked by default, so for shareObj "7" rendering the text as a picture is the
            // default choice.
            convertCheckBox.setChecked(true);
            convertCheckBox.setOnCheckedChangeListener(new CheckedVisibilityListener(this));
            
            // Only shareObj "7" makes the image option visible here; for other values the layout
            // keeps its visibility from the XML.
            if (shareObj.equals("7")) {
                convertLayout.setVisibility(View.VISIBLE);
            }
            // Tapping anywhere on the row toggles the checkbox, not just the box itself.
            convertLayout.setOnClickListener(new CheckToggleClickListener(this));

            sendButton = (Button) findViewById(R.id.share_wibo_send);
            sendButton.setTextColor(activeInstance.getResources().getColor(R.color.Title_MainTitle_Text));
            sendButton.setOnClickListener(sendClickListener);
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard when the screen loses focus so it does not stay up over the next
        // screen.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        imm.hideSoftInputFromInputMethod(contentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the state flag and the share fields; activeInstance itself is not cleared here.
        activityState = 0;
        
        bookName = null;
        content = null;
        bigLogoUrl = null;
        contentId = null;
        shareObj = null;
        chapterId = null;
        rtid = null;
        ppid = null;
        std = null;
        shareType = null;
        status = null;
        extend = null;
        shareUrl = null;
        code = null;
    }

    /**
     * Returns the instance registered by the latest onCreate, or null if none has run.
     */
    public static ShareWeiboActivity getInstance() {
        return activeInstance;
    }

    private int activityState = 0;

    AuthInfo weiboAuth;

    SsoHandler ssoHandler;

    String shareFromText;

    String atHint;

    FeedbackSharePresenter sharePresenter;

    /**
     * False only while loadShareImage has a cover download running and the caller supplied no
     * share URL; true otherwise.
     */
    boolean pendingShareUrl;

    Bitmap shareBitmap;

    /**
     * Weibo's character limit, used for truncation in onCreate, the counter text and the length
     * budget in sendWeibo.
     */
    final int MAX_LENGTH = 140;

    int wordCount = 0;

    /**
     * When set, leaving via back skips the quit confirmation even if the editor holds text; no
     * shown method of this class sets it.
     */
    boolean edited;

    /** Set while a Weibo authorisation or post is running, so a second tap does not start another. */
    boolean authorizing = false;

    final void sendShareRequest() {
        // Offline, only a network error toast is shown and no request or progress dialog starts.
        if (NetState.getInstance().isConnected()) {
            showProgressDialog();
            // The response arrives on handler, which is expected to dismiss the progress dialog
            // shown just above.
            ShareLinkPresenter linkPresenter = new ShareLinkPresenter(
                handler);
            Bundle options = new Bundle();
            // actionType and shareType are fixed values, while the other fields are forwarded from
            // the Intent as they arrived.
            options.putString("actionType", "2");
            options.putString("shareObj", shareObj);
            options.putString("bid", contentId);
            options.putString("cid", chapterId);
            options.putString("rtid", this.rtid);
            options.putString("ppid", this.ppid);
            options.putString("std", this.std);
            options.putString("type", shareType);
            options.putString("shareType", "3");
            options.putString("status", status);
            options.putString("extend", extend);
            options.putString("code", code);
            linkPresenter.send(options);
        } else {
            Toast.makeText(activeInstance,
                AppConfig.getServerResponseMessage("-1"),
                Toast.LENGTH_SHORT).show();
        }
    }

    final void showProgressDialog() {
        // The dialog is non-cancelable and ignores outside touches, so the user cannot dismiss it
        // while a request runs.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.disableOutsideTouch();
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    final void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Dropping the reference makes the next showProgressDialog build a new dialog.
            progressDialog = null;
        }
    }

    // 未授权时发起新浪微博授权
    final boolean checkWeiboAuth() {
        boolean authorized;
        // When the stored token is empty, SSO authorisation starts and false is returned, so the
        // caller must wait for WeiboAuthListener; any non-empty token counts as authorised without
        // checking its expiry.
        if (AppPreferences.getWeiboToken().getToken().equals("")) {
            weiboAuth = new AuthInfo(activeInstance, "YOUR_WEIBO_APP_KEY",
                "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            ssoHandler = new SsoHandler(activeInstance, weiboAuth);
            // The SSO result arrives through onActivityResult, which forwards it to this handler
            // and from there to WeiboAuthListener.
            ssoHandler.authorize(new WeiboAuthListener(this));
            authorized = false;
        } else {
            authorized = true;
        }
        return authorized;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ssoHandler exists only after checkWeiboAuth started an authorisation; other results are
        // ignored here.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private void showQuitDialog() {
        // Confirm runs CancelShareClickListener and cancel runs DismissButtonClickListener, each
        // given the dialog so it can close it.
        CustomAlertDialog dialog = new CustomAlertDialog(this, 2);
        dialog.setMessageResId(R.string.alert_quit_sharewibo);
        dialog.setConfirmButton(R.string.button_confirm,
            new CancelShareClickListener(this, dialog)).setCancelButton(
            R.string.button_cancel, new DismissButtonClickListener(this, dialog));
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK: {
            String text = contentEdit.getText().toString().trim();
            // A blank editor or the edited flag leaves at once; otherwise the user must confirm
            // losing the text. The back key is consumed either way.
            if (edited || text == null || text.length() <= 0) {
                finish();
            } else {
                showQuitDialog();
            }
            return true;
        }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Walks every Parameter element under the user-info path, takes the text of its first name and
     * value children and stores each pair; pairs with a null side are skipped and a repeated name
     * keeps its last value. On any exception a network error toast is shown and the map holds the
     * pairs gathered so far.
     */
    protected final Hashtable parseUserInfo(final XmlDocument document) {
        Hashtable<String, String> results = null;
        try {
            results = new Hashtable<String, String>();
            final ArrayList list = document
                .getElementList("Response.GetUserInfoRsp.UserInfo.ParameterList.Parameter");
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    final XmlElement element = (XmlElement) list.get(i);
                    if (element != null) {
                        final XmlElement name = (XmlElement) element
                            .getChildList("name")
                            .get(0);
                        String Name = name.getText();
                        final XmlElement value = (XmlElement) element
                            .getChildList("value")
                            .get(0);
                        String Value = value.getText();
                        if (Name != null && Value != null) {
                            results.put(Name, Value);
                        }
                    }
                }
            }
        } catch (final Exception exception) {
            exception.printStackTrace();
            Toast.makeText(this, getString(R.string.network_error_hint),
                Toast.LENGTH_LONG).show();
        }
        return results;
    }

    private String atText;

    private String topicText;

    /**
     * Maps ids "1" to "5" to platform name strings and returns an empty string for any other id; a
     * null id throws NullPointerException at the first equalsIgnoreCase.
     */
    public static String getPlatformName(final Context context,
                         final String platformId) {
        String platformName = "";
        if (platformId.equalsIgnoreCase("1")) {
            platformName = context
                .getString(R.string.platform_china_mobile_web);
        } else if (platformId.equalsIgnoreCase("2")) {
            platformName = context.getString(R.string.platform_sina_wibo);
        } else if (platformId
            .equalsIgnoreCase("3")) {
            platformName = context.getString(R.string.platform_tencent_wibo);
        } else if (platformId
            .equalsIgnoreCase("4")) {
            platformName = context.getString(R.string.platform_kaixin_web);
        } else if (platformId
            .equalsIgnoreCase("5")) {
            platformName = context.getString(R.string.platform_renren_web);
        }
        return platformName;
    }

    /**
     * Receives results from the share-link, cover-download and feedback presenters, all created
     * with this handler.
     */
    Handler handler = new ShareResultHandler(this);

    public final Handler getHandler() {
        return handler;
    }

    /**
     * Returns null when the cover path cannot be resolved, the file does not exist, or decoding
     * fails; exceptions are only logged.
     */
    static Bitmap loadBitmap(final String bigLogoUrl) {
        String resolveCoverPath = BookCoverHelper.resolveCoverPath(bigLogoUrl);
        Bitmap b = null;
        if (resolveCoverPath != null && !"".equals(resolveCoverPath)) {
            try {
                File file = new File(resolveCoverPath);
                if (file.exists()) {
                    b = BitmapFactory.decodeFile(resolveCoverPath);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return b;
    }

    final void sendWeibo() {
        if (!NetState.getInstance().isConnected()) {
            Toast.makeText(activeInstance, AppConfig.getServerResponseMessage("-1"), Toast.LENGTH_SHORT).show();
        } else {
            showProgressDialog();
            // Without a cover, the app icon is the fallback picture; screens narrower than 480
            // pixels pass 2 instead of 1 to the compressed decode.
            if (shareBitmap == null) {
                if (AppConfig.getScreenWidth() < 480) {
                    shareBitmap = BitmapUtil.decodeResourceCompressed(R.drawable.cmcc_mainmenu_mobilereader, 2);
                } else {
                    shareBitmap = BitmapUtil.decodeResourceCompressed(R.drawable.cmcc_mainmenu_mobilereader, 1);
                }
            }
            // Every branch budgets the user text so the final status, with the mention,
            // attribution and URL, stays near MAX_LENGTH.
            if (shareUrl != null) {
                int urlLength = shareUrl.length();
                if (shareObj.equals("7") && convertCheckBox.isChecked()) {
                    content = contentEdit.getText().toString().trim();
                    Bitmap cover = loadBitmap(bigLogoUrl);
                    // A missing cover falls back to the default book picture so the rendered note
                    // always has an image.
                    if (cover == null) {
                        if (AppConfig.getScreenWidth() < 480) {
                            cover = BitmapUtil.decodeResourceCompressed(R.drawable.cmcc_bookshelf_defaultbook, 2);
                        } else {
                            cover = BitmapUtil.decodeResourceCompressed(R.drawable.cmcc_bookshelf_defaultbook, 1);
                        }
                    }
                    // 将分享内容渲染为图片作为配图
                    View noteView = new shareNoteImage(activeInstance, content, cover, bookName, authorName);
                    // The note view is never attached to a window, so it is measured and laid out
                    // by hand before it can draw into a cache.
                    ViewGroup.LayoutParams layoutParams = noteView.getLayoutParams();
                    if (layoutParams == null) {
                        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    // With parent spec 0 (UNSPECIFIED), MATCH_PARENT and WRAP_CONTENT both yield
                    // an UNSPECIFIED width and the view chooses its own size; only a fixed
                    // positive width becomes EXACTLY.
                    int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);
                    int height = layoutParams.height;
                    noteView.measure(widthSpec,
                        height > 0 ? View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
                            : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    noteView.layout(0, 0, noteView.getMeasuredWidth(), noteView.getMeasuredHeight());
                    noteView.buildDrawingCache();
                    // The earlier picture is recycled before the rendered note takes its place as
                    // the upload image.
                    if (shareBitmap != null && !shareBitmap.isRecycled()) {
                        shareBitmap.recycle();
                    }
                    shareBitmap = noteView.getDrawingCache();
                    // Replaces the placeholder in the attribution with the book name.
                    shareFromText = String.format(shareFromText, bookName);
                    int len = MAX_LENGTH - (atHint.length() + urlLength + shareFromText.length() + 7);
                    // When the fixed parts leave no room, the share fails with a toast and the
                    // screen closes.
                    if (len <= 0) {
                        Logger.debug(logTag, "len = " + len + " UrlLen = " + urlLength);
                        Toast.makeText(activeInstance,
                            activeInstance.getResources().getString(R.string.wx_share_fail),
                            Toast.LENGTH_SHORT).show();
                        activeInstance.finish();
                        return;
                    }
                    if (content.length() >= len) {
                        content = content.substring(0, len);
                    }
                    // The text is quoted with an ellipsis and followed by the attribution, then
                    // inserted into atHint with the URL appended after a space.
                    content = " \u201c" + content + "...\u201d " + shareFromText;
                    content = String.format(atHint, content) + " " + shareUrl;
                    Logger.debug(logTag, "mContent.len = " + content.length());
                    try {
                        // The image branch and the default branch URL-encode the status; the
                        // text-only "7" branch below does not.
                        content = URLEncoder.encode(content, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (shareObj.equals("7") && !convertCheckBox.isChecked()) {
                    // Same budget and wrapping as the image branch, but no picture is rendered and
                    // the status is not URL-encoded.
                    shareFromText = String.format(shareFromText, bookName);
                    content = contentEdit.getText().toString().trim();
                    int len = MAX_LENGTH - (atHint.length() + urlLength + shareFromText.length() + 7);
                    if (len <= 0) {
                        Logger.debug(logTag, "len = " + len + " UrlLen = " + urlLength);
                        Toast.makeText(activeInstance,
                            activeInstance.getResources().getString(R.string.wx_share_fail),
                            Toast.LENGTH_SHORT).show();
                        activeInstance.finish();
                        return;
                    }
                    if (content.length() >= len) {
                        content = content.substring(0, len);
                    }
                    content = " \u201c" + content + "...\u201d " + shareFromText;
                    content = String.format(atHint, content) + " " + shareUrl;
                    Logger.debug(logTag, "mContent.len = " + content.length());
                } else {
                    content = contentEdit.getText().toString().trim();
                    // The 1 accounts for the space before the URL. Example: URL 20 and atHint 10
                    // leave 140 - 31 = 109 characters for the user text.
                    int len = MAX_LENGTH - urlLength - atHint.length() - 1;
                    if (len <= 0) {
                        Logger.debug(logTag, "len = " + len + " UrlLen = " + urlLength);
                        Toast.makeText(activeInstance,
                            activeInstance.getResources().getString(R.string.wx_share_fail),
                            Toast.LENGTH_SHORT).show();
                        activeInstance.finish();
                        return;
                    }
                    if (content.length() >= len) {
                        content = content.substring(0, len);
                    }
                    content = String.format(atHint, content) + " " + shareUrl;
                    Logger.debug(logTag, "mContent.len = " + content.length());
                    try {
                        content = URLEncoder.encode(content, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                WeiboParameters params = new WeiboParameters("YOUR_WEIBO_APP_KEY");
                // The token comes from userSession as loaded in onCreate, not from a fresh
                // AppPreferences read.
                params.put("access_token", userSession.getToken());
                params.put("status", content);
                params.put("visible", "0");
                // A text-only "7" share uses the update endpoint; all other cases upload
                // shareBitmap (the rendered note, the cover or the app icon) as the picture.
                if (shareObj.equals("7") && !convertCheckBox.isChecked()) {
                    new AsyncWeiboRunner(getApplicationContext())
                        .requestAsync("https://api.weibo.com/2/statuses/update.json", params, "POST", requestListener);
                } else {
                    params.put("pic", shareBitmap);
                    new AsyncWeiboRunner(getApplicationContext())
                        .requestAsync("https://api.weibo.com/2/statuses/upload.json", params, "POST", requestListener);
                }
            } else {
                // Without a share URL nothing is posted; a failure toast is shown and the screen
                // closes.
                Toast.makeText(activeInstance,
                    activeInstance.getResources().getString(R.string.wx_share_fail),
                    Toast.LENGTH_SHORT).show();
                activeInstance.finish();
            }
        }
    }

    final void sendShareFeedback() {
        // The presenter is created once and reused; its result is sent to the same handler as the
        // other requests.
        if (sharePresenter == null) {
            getApplicationContext();
            sharePresenter = new FeedbackSharePresenter(handler);
        }
        Bundle options = new Bundle();
        // The pattern gives a 17-digit local timestamp down to milliseconds, e.g.
        // 20240101123045123.
        options.putString("timestamp", new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()));
        options.putString("shareChannel", "2");
        // shareObj "9", "5" and "8" are reported as they are; any other value is reported as "1"
        // with shareType added as objType.
        if (!"9".equals(shareObj) && !"5".equals(shareObj)) {
            if ("8".equals(shareObj)) {
                options.putString("shareObj", shareObj);
            } else {
                options.putString("shareObj", "1");
                options.putString("objType", shareType);
            }
        } else {
            options.putString("shareObj", shareObj);
        }
        options.putString("productid", contentId);
        sharePresenter.send(options);
    }

    final void loadShareImage(final String imageUrl) {
        // Starts true; only a download actually started below clears it.
        this.pendingShareUrl = true;
        if (imageUrl != null && imageUrl.startsWith("http://")) {
            Bundle option = new Bundle();
            String fileName = StorageUtil.toFileName(imageUrl);
            if (fileName != null) {
                // bigLogoUrl becomes the cache path even when the file already exists, so later
                // loads read the local copy.
                this.bigLogoUrl = StorageUtil.getImageCacheDir() + fileName;
                // A download starts only when the cached file is missing and the network is up;
                // its result arrives on handler.
                if (!FileUtils.fileExists(this.bigLogoUrl)
                    && NetState.getInstance().isConnected()) {
                    this.pendingShareUrl = false;
                    showProgressDialog();
                    AbsPresenter downloadContentPresenter = new DownloadContentPresenter(
                        handler,
                        DownloadAction.DOWNLOAD_IMAGE_HTTP);
                    option.putString("url", imageUrl);
                    downloadContentPresenter.send(option);
                }
            }
        }
    }

    boolean initialized = false;
    
    boolean fromIntent = false;

    /**
     * Mirrors onKeyDown's back handling for the title-bar back button: a blank editor or the
     * edited flag leaves at once, otherwise the quit dialog appears.
     */
    @Override
    public void onBackClickListener() {
        String text = contentEdit.getText().toString().trim();
        if (edited || text == null || text.length() <= 0) {
            super.onBackClickListener();
        } else {
            showQuitDialog();
        }
    }

    /**
     * Receives the asynchronous response from both Weibo endpoints used in sendWeibo.
     */
    RequestListener requestListener = new WeiboShareCallback(this);

}
