/*
 * Lets the user choose SMS recipients, edit a short message and hand both to SendSMSService.
 * onCreate reads the share parameters from the launching intent, trims the preset text to 40
 * characters and attaches listener classes to the contact field, search list and message field.
 * Recipients come back from ContactsActivity in onActivityResult and are drawn as removable chips
 * by showSelectedContacts. On send, the input is validated. Share object "10" appends the intent
 * URL and sends at once; other objects first request a share link through ShareLinkPresenter,
 * whose reply handleShareResponse turns into transaction fields and an appended link.
 * sendViaService then stores up to three recent recipients in SharedPreferences and closes the
 * screen.
 */
package com.obletec.bplusc.reader.ui.share;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.dragview.SupportActivity;
import com.obletec.bplusc.presenter.ShareLinkPresenter;
import com.obletec.bplusc.presenter.model.recommendTran;
import com.obletec.bplusc.presenter.parser.ShareLinkParser;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.presenter.xml.XmlElement;
import com.obletec.bplusc.util.IntentKeys;
import com.obletec.bplusc.view.EditTextWithDel;
import com.obletec.bplusc.view.LoadingDialog;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareSMSActivity extends SupportActivity implements View.OnClickListener {
    /**
     * Book id from the intent. handleShareResponse overwrites it with the reply's contentId before
     * sendViaService forwards it.
     */
    String contentId;
    /**
     * Typed recipient number. When non-empty it must be all digits and at least 11 characters long
     * to send. sendViaService passes it as the "contact" extra, and dispatchKeyEvent checks it to
     * decide whether delete removes a chip.
     */
    String phoneNumber;
    EditTextWithDel contactEditText;
    TextView totalCountView;
    LinearLayout searchResultLayout;
    EditText contentEditText;
    ContactSearchAdapter searchAdapter;
    LinearLayout selectedContactsLayout;
    /** ContactsResult处理的handler */
    Handler callbackHandler = new ContactsResultHandler(ShareSMSActivity.this);

    /** 联系人搜索ListView */
    ListView searchListView;

    /** 选中联系人 */
    ArrayList<AddressInfo> selectedContacts;

    /** 最近联系人 */
    private ArrayList recentContacts;
    private RelativeLayout contactEditLayout;
    private ImageButton selectContactButton;
    private ImageButton sendButton;

    /**
     * Message text: the intent value cut to 40 characters, replaced by the edit field's text when
     * send is pressed, then extended with a link.
     */
    String shareContent = null;
    private String chapterId;
    private String rtId;
    private String partnerId;
    private String shareStd;

    /**
     * Created anew by each submitShare call and released in onDestroy.
     */
    private ShareLinkPresenter shareLinkPresenter;
    private String shareObj;
    private String contentType;
    private String extend;
    private String code;
    String status;

    /**
     * Short link parsed from the share-link reply by handleShareResponse.
     */
    String shortLinkText = "";
    /**
     * URL from the intent. It is appended when no short link is parsed, and always appended for
     * share object "10".
     */
    String shortLinkFallback = null;

    /**
     * These transaction fields are filled by handleShareResponse and forwarded unchanged as extras
     * by sendViaService. recommendWay starts at "1"; the others start null.
     */
    String transId = null;
    String recommendTime = null;
    String recommendType = null;

    String recommendWay = "1";
    String portalType = null;
    String catalogId = null;
    LoadingDialog loadingDialog;
    Thread workerThread;

    /**
     * Length of the preset text, shown in the counter when the screen opens.
     */
    int contentLength = 0;
    /**
     * Pixel height of one chip row. showSelectedContacts uses it both for each row and for the
     * height of the recipient area.
     */
    private int topTitleHeight = 0;
    private Handler shareHandler = new SmsShareHandler(ShareSMSActivity.this);

    /**
     * Chips per row. It stays 3 until showSelectedContacts recomputes it from the screen width.
     */
    private int columnCount = 3;
    /**
     * Set through setSendInProgress and cleared at the start of submitShare.
     */
    boolean sendInProgress = false;

    /**
     * True between a qualifying delete key-down and its key-up, when dispatchKeyEvent removes the
     * last recipient.
     */
    private boolean backspaceArmed = false;
    boolean pendingFlag = false;
    /**
     * Intent flag under IntentKeys.fromBplusc, forwarded to the service.
     */
    private boolean isFromOutside = false;

    /**
     * Static helper that marks a send as in progress on the given activity.
     */
    static void setSendInProgress(ShareSMSActivity activity) {
        activity.sendInProgress = true;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_sms_layout);
        // Both lists start empty and non-null. The send check in onClick therefore sees an empty
        // selection rather than a missing one.
        selectedContacts = new ArrayList();
        recentContacts = new ArrayList();

        Intent intent;
        intent = getIntent();

        // All share parameters come from the launching intent. A missing extra leaves its field
        // null, and submitShare and onClick later call equalsIgnoreCase on shareObj.
        shareContent = intent.getStringExtra(IntentKeys.content);
        contentId = intent.getStringExtra("contentID");
        chapterId = intent.getStringExtra("chapterID");
        shareObj = intent.getStringExtra(IntentKeys.shareObj);
        rtId = intent.getStringExtra(IntentKeys.rtid);
        partnerId = intent.getStringExtra(IntentKeys.ppid);
        shareStd = intent.getStringExtra(IntentKeys.std);
        contentType = intent.getStringExtra(IntentKeys.type);
        shortLinkFallback = intent.getStringExtra(IntentKeys.url);
        status = intent.getStringExtra(IntentKeys.status);
        extend = intent.getStringExtra(IntentKeys.extend);
        code = intent.getStringExtra(IntentKeys.code);
        isFromOutside = intent.getBooleanExtra(IntentKeys.fromBplusc, false);
        // 定义短信最大输入文本大小
        final int MAX_SHARE_SMS_STR_LEN = 40;

        // Preset text longer than 40 characters is cut, e.g. a 55-character summary keeps
        // characters 0 to 39. Null stays null.
        if (null != shareContent && shareContent.length() > MAX_SHARE_SMS_STR_LEN) {
            shareContent = shareContent.substring(0, MAX_SHARE_SMS_STR_LEN);
        }

        loadingDialog = new LoadingDialog(ShareSMSActivity.this, false);
        // ShareSMSCancelListener receives this activity and runs when the loading dialog is
        // cancelled.
        loadingDialog.setCancelCallback(new ShareSMSCancelListener(ShareSMSActivity.this));
        topTitleHeight = getResources().getDimensionPixelSize(R.dimen.top_title_height);
        contactEditText = (EditTextWithDel) findViewById(R.id.contact_edittext);
        // The contact field is shown without an icon and without its own background.
        contactEditText.setIconDrawable(null, false);
        contactEditText.setBackgroundDrawable(null);
        contentEditText = (EditText) findViewById(R.id.content_edittext);
        selectContactButton = (ImageButton) findViewById(R.id.select_contact);
        sendButton = (ImageButton) findViewById(R.id.share_sms_send);
        totalCountView = (TextView) findViewById(R.id.number);
        searchResultLayout = (LinearLayout) findViewById(R.id.sms_search_listview_layout);
        searchListView = (ListView) findViewById(R.id.sms_search_listview);
        searchListView.setVerticalScrollBarEnabled(false);
        selectedContactsLayout = (LinearLayout) findViewById(R.id.contact_selected_layout);
        contactEditLayout = (RelativeLayout) findViewById(R.id.contact_edit_layout);
        // The search result list stays hidden until contact search shows it.
        searchResultLayout.setVisibility(View.GONE);
        setTitleBarText(getString(R.string.share_sms_title));
        com.neusoft.track.g.TrackLog.debug("TestUser", "setTitle : " + getClass());
        selectContactButton.setOnClickListener(this);
        contactEditText.setPadding((int) getResources().getDimension(R.dimen.share_sms_content_padding_left), 0, (int) getResources()
                .getDimension(R.dimen.share_sms_content_padding_left), 0);
        contactEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // The key listener and PhoneNumberWatcher both get this activity, so they act on its
        // fields directly.
        contactEditText.setOnKeyListener(new ShareSMSKeyListener(ShareSMSActivity.this));
        contactEditText.addTextChangedListener(new PhoneNumberWatcher(ShareSMSActivity.this));

        // The adapter starts with no items and shows nothing until a search fills them.
        searchAdapter = new ContactSearchAdapter(getBaseContext());
        searchListView.setAdapter(searchAdapter);
        searchListView.setOnItemClickListener(new ContactItemClickListener(ShareSMSActivity.this));
        // ScrollHideKeyboardListener receives this activity and is called while the search list
        // scrolls.
        searchListView.setOnScrollListener(new ScrollHideKeyboardListener(ShareSMSActivity.this));

        // The cursor is placed at the end of the preset text so typing continues after it.
        contentEditText.setText(shareContent);
        if (null != shareContent) {
            contentLength = shareContent.length();
            contentEditText.setSelection(shareContent.length());
        }
        contentEditText.addTextChangedListener(new ContentLengthWatcher(ShareSMSActivity.this));
        // 更新字数
        String countStr = new StringBuilder(String.valueOf(contentLength)).append("<font color='")
                .append("#000000").append("'>")
                .append(getResources().getString(R.string.share_sms_total_text_size))
                .append("</font>").toString();
        // The counter reads the length followed by the share_sms_total_text_size string in black,
        // e.g. "12" plus that label.
        totalCountView.setText(Html.fromHtml(countStr));

        sendButton.setOnClickListener(this);
        // The contact field takes focus first, ahead of the message field.
        contactEditText.requestFocus();
    }

    @Override
    protected void onDestroy() {
        // Dismisses a showing dialog before dropping it and releases the presenter. It then
        // empties the lists and layouts and nulls every view reference. Code that runs after this,
        // such as dismissLoadingDialog, must cope with those nulls.
        super.onDestroy();
        if (null != loadingDialog) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
        if (null != shareLinkPresenter) {
            shareLinkPresenter.release();
            shareLinkPresenter = null;
        }
        if (null != selectedContacts) {
            selectedContacts.clear();
            selectedContacts = null;
        }
        if (null != recentContacts) {
            recentContacts.clear();
            recentContacts = null;
        }
        if (null != searchResultLayout) {
            searchResultLayout.removeAllViews();
            searchResultLayout = null;
        }
        if (null != selectedContactsLayout) {
            selectedContactsLayout.removeAllViews();
            selectedContactsLayout = null;
        }
        if (null != contactEditLayout) {
            contactEditLayout.removeAllViews();
            contactEditLayout = null;
        }
        if (null != searchListView) {
            searchListView.setAdapter(null);
        }
        searchListView = null;
        searchAdapter = null;
        contactEditText = null;
        contentEditText = null;
        selectContactButton = null;
        sendButton = null;
        totalCountView = null;
    }

    /**
     * 显示选中好友
     * 
     * @param selectedContacts
     */
    final void showSelectedContacts(ArrayList selectedContacts) {
        // 页面布局优化
        LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // This method only appends rows. Both callers therefore clear selectedContactsLayout
        // first, or chips would repeat. The screen width decides how many chips fit in one row.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        int height = metric.heightPixels;
        // A 1152x1920 screen is fixed at three columns. Otherwise the count is the usable width
        // divided by the chip width, truncated: e.g. (1080 − 60 − 2×20) / 200 = 4.9 gives 4. If
        // the chip-width dimension is not positive, the previous count is kept.
        if (width == 1152 && height == 1920) {
            this.columnCount = 3;
        } else if (getResources().getDimension(R.dimen.share_sms_contact_selected_width) > 0) {
            this.columnCount = (int) ((metric.widthPixels - (getResources().getDimension(
                    R.dimen.share_sms_select_icon_margin_right) + getResources()
                    .getDimension(R.dimen.share_sms_contact_select_item_margin_left) * 2)) / getResources()
                    .getDimension(R.dimen.share_sms_contact_selected_width));
        }
        int rows; // 计算欲显示的好友栏目行数
        // Rows is the ceiling of contacts divided by columns, e.g. 7 contacts in 3 columns need 3
        // rows.
        if (selectedContacts.size() % this.columnCount == 0) {
            rows = selectedContacts.size() / this.columnCount;
        } else {
            rows = selectedContacts.size() / this.columnCount + 1;
        }

        // 根据实际联系人所占行数调整收件人编辑域高度
        ViewGroup.LayoutParams lp = this.contactEditLayout.getLayoutParams();
        int baseMargin = (int) this.getResources().getDimension(R.dimen.share_sms_contact_edit_bg_margin_bottom);
        final int MAX_SHOW_CONTACT = 4;
        // The bottom margin is scaled by 1.2 with integer maths, e.g. 10 becomes 12.
        baseMargin = baseMargin * 6 / 5;
        // The height is one title height per row plus one for the input line, capped at four title
        // heights once there are more than three rows. E.g. 2 rows with height 48 and margin 12
        // give 48×3+12 = 156 pixels.
        if (rows > 3) {
            lp.height = topTitleHeight * MAX_SHOW_CONTACT + baseMargin;
        } else {
            lp.height = topTitleHeight * (rows + 1) + baseMargin;
        }
        this.contactEditLayout.setLayoutParams(lp);
        LinearLayout layout = null;
        // At most 51 chips (indices 0 to 50) are drawn. A new horizontal row layout starts
        // whenever i is a multiple of columnCount.
        for (int i = 0; (i < selectedContacts.size()) && (i <= 50); i++) {
            if (i % this.columnCount == 0) {
                layout = new LinearLayout(getBaseContext());
                ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, topTitleHeight);
                layout.setLayoutParams(layoutParam);
                layout.setOrientation(LinearLayout.HORIZONTAL);
            }
            LinearLayout rowLayout = (LinearLayout) layoutInflater.inflate(R.layout.contact_selected,
                    null, false);
            TextView name = (TextView) rowLayout.findViewById(R.id.contact_name);
            ImageView removeContact = (ImageView) rowLayout.findViewById(R.id.remove_contact);
            name.setText(((AddressInfo) selectedContacts.get(i)).getName());
            // The remove icon carries the contact object as its tag, and each chip gets its own
            // RecipientRemoveListener.
            removeContact.setTag(selectedContacts.get(i));
            removeContact.setOnClickListener(new RecipientRemoveListener(ShareSMSActivity.this));
            LinearLayout.LayoutParams contactLayoutParam = new LinearLayout.LayoutParams(
                    (int) this.getResources().getDimension(R.dimen.share_sms_contact_selected_width),
                    (int) this.getResources().getDimension(R.dimen.share_sms_contact_selected_height));
            contactLayoutParam.setMargins((int) this.getResources().getDimension(
                    R.dimen.share_sms_contact_select_item_margin_left), 0, 0, 0);
            contactLayoutParam.gravity = Gravity.BOTTOM;
            layout.addView(rowLayout, contactLayoutParam);

            // A row is attached when it is full, at the last contact, or at the 51st chip, so a
            // partly filled final row is still shown.
            if (i % this.columnCount == this.columnCount - 1 || i == selectedContacts.size() - 1
                    || i == 50) {
                this.selectedContactsLayout.addView(layout);
            }
        }
        this.selectedContactsLayout.setGravity(Gravity.CENTER_VERTICAL);
        this.selectedContactsLayout.invalidate();
    }

    final void submitShare() {
        // Clears the in-progress flag and shows the loading dialog. It then sends a share-link
        // request whose reply is delivered to shareHandler.
        sendInProgress = false;
        loadingDialog.show();

        Bundle bundle = new Bundle();
        getBaseContext();
        Handler handler = shareHandler;
        shareLinkPresenter = new ShareLinkPresenter(handler);
        // Share objects 6, 8 and 9 request action type "2"; all others request "1".
        if (shareObj.equalsIgnoreCase("6") || shareObj.equalsIgnoreCase("8")
                || shareObj.equalsIgnoreCase("9")) {
            bundle.putString("actionType", "2");
        } else {
            bundle.putString("actionType", "1");
        }

        bundle.putString("shareObj", shareObj);
        bundle.putString("bid", contentId);
        bundle.putString("cid", chapterId);
        bundle.putString("rtid", rtId);
        bundle.putString("ppid", partnerId);
        bundle.putString("std", shareStd);
        bundle.putString("type", contentType);
        // shareType is always "1" for this SMS screen.
        bundle.putString("shareType", "1");
        bundle.putString("extend", extend);
        bundle.putString("code", code);

        shareLinkPresenter.send(bundle);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the ContactsActivity pick started from onClick. Only RESULT_OK changes
        // anything.
        switch (requestCode) {
        case 1:
            switch (resultCode) {
            case RESULT_OK:
                if (null != this.selectedContacts) {
                    this.selectedContacts.clear();
                }
                // The returned "result" list replaces the selection entirely. If the extra is
                // missing, selectedContacts becomes null and the chips are not redrawn.
                this.selectedContacts = data.getParcelableArrayListExtra("result");

                ArrayList tempRecentContacts = data
                        .getParcelableArrayListExtra("recent");
                // recentContacts is replaced only when the picker returned a "recent" list;
                // otherwise the earlier list is kept.
                if (null != tempRecentContacts) {
                    this.recentContacts = data.getParcelableArrayListExtra("recent");
                }
                if (this.selectedContacts != null) {
                    // 选完联系人再次选择联系人则清空布局，本次选中内容显示。防止选中联系人信息重复
                    if (this.selectedContactsLayout != null
                            && this.selectedContactsLayout.getChildCount() > 0) {
                        this.selectedContactsLayout.removeAllViews();
                    }

                    showSelectedContacts(this.selectedContacts);
                }
                default:
                    break;
            }
            break;
        default:
            break;
        }
    }

    /*
     * 保存最近联系人
     */
    private void saveRecentContacts() {

        // 将选中的联系人放入最近联系人列表中，越后选中的，排序靠后
        if (null != selectedContacts && selectedContacts.size() > 0) {

            // 维护recentContacts,将当前选择联系人保存即可
            // 如果本次选中联系人不在最近联系人中，则加入
            if (null != recentContacts && recentContacts.size() > 0) {

                // 循环选中联系人，
                for (int i = 0; i < selectedContacts.size(); i++) {

                    // For each selected contact, a recent entry with the same name and address,
                    // ignoring case, is removed and the contact is appended. Re-selected contacts
                    // thus move to the end, e.g. recents [A,B] and selection [B,C] give [A,B,C].
                    // The names and addresses of recent entries must be non-null for the
                    // comparison.
                    boolean exist = false;
                    int repeatIndex = -1;

                    // 循环最近联系人(如果之间再包含选中联系人即判断加入，不包含则加入)
                    for (int j = 0; j < recentContacts.size(); j++) {
                        // 如果出现重复
                        if (((AddressInfo) recentContacts.get(j)).getName().equalsIgnoreCase(
                                ((AddressInfo) selectedContacts.get(i)).getName())
                                && ((AddressInfo) recentContacts.get(j)).getAddress()
                                        .equalsIgnoreCase(
                                                ((AddressInfo) selectedContacts.get(i))
                                                        .getAddress())) {
                            exist = true;
                            repeatIndex = j;
                            break;
                        }
                    }

                    // 如果存在，移除最近联系人中之前旧数据
                    // 每次移除旧结点
                    if (exist) {
                        recentContacts.remove(repeatIndex);
                    }

                    // 每次追加在末尾
                    recentContacts.add((AddressInfo) selectedContacts.get(i));
                }

            } else {
                // With no earlier recents, the selection list object itself becomes the recent
                // list.
                recentContacts = selectedContacts;
            }
        }

        if (null != recentContacts && recentContacts.size() != 0) {

            // recentContacts最多存放3个
            if (recentContacts.size() > 3) {

                ArrayList tempStoreContacts = null;

                // 最近联系人列表
                int allRecentContactSum = recentContacts.size();

                // 实际应该保存的联系人数
                int shouldStoreContactsNum = 3;

                // 创建
                tempStoreContacts = new ArrayList();

                // Copies the last three entries in order. With 5 entries, indices 2, 3 and 4 are
                // copied, since 5 − (3 − i) for i = 0 to 2.
                for (int i = 0; i < shouldStoreContactsNum; i++) {
                    tempStoreContacts.add((AddressInfo) recentContacts.get(allRecentContactSum
                            - (shouldStoreContactsNum - i)));
                }

                recentContacts.clear();

                recentContacts = tempStoreContacts;
            }

            // 最后保存到SharedPreferences中
            SharedPreferences recentContactsPref = getSharedPreferences("recent_contacts", Context.MODE_PRIVATE);
            // The file ends up holding a single key, "recent". Its value is JSON of the form
            // {"recents":[{"name":…,"phone":…}]}, and the address is stored under "phone".
            SharedPreferences.Editor recentContactsEditor = recentContactsPref.edit();
            
            String key = "recent";

            String contactString = null;
            try {
                // 保存json字符串。包含当前用户最近联系人
                JSONArray contacts = null;
                JSONObject sendObj = null;
                contacts = new JSONArray();
                sendObj = new JSONObject();
                for (int i = 0, size = recentContacts.size(); i < size; i++) {

                    // 临时保存
                    AddressInfo authorInfo = (AddressInfo) recentContacts.get(i);
                    String name = authorInfo.getName();
                    String id = authorInfo.getAddress();

                    JSONObject singleObj = new JSONObject();

                    singleObj.put("name", name);
                    singleObj.put("phone", id);

                    contacts.put(singleObj);
                }

                sendObj.put("recents", contacts);
                contactString = sendObj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // 每次需要保存之前删除之前的所有内容
            recentContactsEditor.clear();
            // If building the JSON failed, contactString is still null when it is written.
            recentContactsEditor.putString(key, contactString);
            // commit writes synchronously on the calling thread.
            recentContactsEditor.commit();
        }
    }

    /**
     * 解析分享短链响应，并把短链拼接到分享内容后
     */
    static void handleShareResponse(ShareSMSActivity activity, XmlDocument response) {
        // Only the first recommendTrand element under Response.GetShareLinkRsp is read. Each child
        // that is present sets the matching field of tran; absent children leave that field unset.
        new ShareLinkParser();
        recommendTran tran = null;
        if (null != response) {
            tran = new recommendTran();
            if (null != response.getElementList("Response.GetShareLinkRsp.recommendTrand")) {
                XmlElement node = (XmlElement) response.getElementList("Response.GetShareLinkRsp.recommendTrand")
                        .get(0);
                if (null != node) {
                    if (null != node.getChildList("transId")) {
                        tran.setTransId(((XmlElement) node.getChildList("transId").get(0)).getText());
                    }
                    if (null != node.getChildList("recommender")) {
                        tran.setRecommender(((XmlElement) node.getChildList("recommender").get(0)).getText());
                    }
                    if (null != node.getChildList("recommended")) {
                        tran.setRecommended(((XmlElement) node.getChildList("recommended").get(0)).getText());
                    }
                    if (null != node.getChildList("recommendTime")) {
                        tran.setRecommendTime(((XmlElement) node.getChildList("recommendTime").get(0)).getText());
                    }
                    if (null != node.getChildList("recommendType")) {
                        tran.setRecommendType(((XmlElement) node.getChildList("recommendType").get(0)).getText());
                    }
                    if (null != node.getChildList("recommendWay")) {
                        tran.setRecommendWay(((XmlElement) node.getChildList("recommendWay").get(0)).getText());
                    }
                    if (null != node.getChildList("status")) {
                        tran.setStatus(((XmlElement) node.getChildList("status").get(0)).getText());
                    }
                    if (null != node.getChildList("portalType")) {
                        tran.setPortalType(((XmlElement) node.getChildList("portalType").get(0)).getText());
                    }
                    if (null != node.getChildList("contentId")) {
                        tran.setContentId(((XmlElement) node.getChildList("contentId").get(0)).getText());
                    }
                    if (null != node.getChildList("catalogId")) {
                        tran.setCatalogId(((XmlElement) node.getChildList("catalogId").get(0)).getText());
                    }
                }
            }
        }
        // Whenever the response is non-null, all eight activity fields are copied from tran. This
        // replaces earlier values such as the intent's contentId and the default recommendWay.
        if (null != tran) {
            activity.transId = tran.getTransId();
            activity.recommendTime = tran.getRecommendTime();
            activity.recommendType = tran.getRecommendType();
            activity.recommendWay = tran.getRecommendWay();
            activity.status = tran.getStatus();
            activity.portalType = tran.getPortalType();
            activity.contentId = tran.getContentId();
            activity.catalogId = tran.getCatalogId();
        }
        // The parsed short link is preferred, then the intent URL. If neither exists, a toast is
        // shown and the text is left as it was. The link is appended with no separator, e.g.
        // "Great book" plus link "S" gives "Great bookS".
        activity.shortLinkText = ShareLinkParser.parseShareUrl(response);
        if (!TextUtils.isEmpty(activity.shortLinkText)) {
            activity.shareContent = activity.shareContent + activity.shortLinkText;
        } else if (!TextUtils.isEmpty(activity.shortLinkFallback)) {
            activity.shareContent = activity.shareContent + activity.shortLinkFallback;
        } else {
            String tip = activity.getResources().getString(R.string.share_sms_get_short_link_failed);
            Toast.makeText(activity.getBaseContext(), tip, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // The contact button opens ContactsActivity with the current selection under request code
        // 1. The send button validates the input and dispatches.
        int viewId = v.getId();
        switch (viewId) {
        case R.id.select_contact:
            Intent intent = new Intent(getBaseContext(), ContactsActivity.class);
            intent.putExtra("selected", selectedContacts);
            intent.putExtra("page_from", 1);
            startActivityForResult(intent, 1);
            break;
        case R.id.share_sms_send:
            shareContent = contentEditText.getText().toString();
            // There is no receiver when the selection list is empty and the typed number is null
            // or empty.
            if ((selectedContacts != null && selectedContacts.size() == 0)
                    && (phoneNumber == null || (phoneNumber != null && phoneNumber.length() <= 0))) {
                String tip = getResources().getString(R.string.share_sms_no_receiver);
                Toast.makeText(getBaseContext(), tip, Toast.LENGTH_LONG).show();
            } else {
                // A typed number must be all digits and at least 11 characters long: an 11-digit
                // string passes, while a 7-digit one or one with dashes is rejected. An empty
                // number skips this check and relies on the selected contacts.
                Pattern pattern = Pattern.compile("[0-9]*");
                if ((phoneNumber == null || phoneNumber.equalsIgnoreCase(""))
                        || (pattern.matcher(phoneNumber).matches() && phoneNumber.length() >= 11)) {
                    // 判断短信文本是否为空
                    if (null == shareContent || shareContent.length() == 0) {
                        String tip = getResources().getString(
                                R.string.share_sms_no_share_content);
                        Toast.makeText(getBaseContext(), tip, Toast.LENGTH_LONG).show();
                    } else {
                        // 隐藏软键盘
                        InputMethodManager imm = (InputMethodManager) this
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The soft keyboard is hidden before either send path runs.
                        if (imm != null)
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);

                        // Share object "10" skips the share-link request and appends the intent
                        // URL directly. Every other object goes through submitShare.
                        if (shareObj.equalsIgnoreCase("10")) {
                            shareContent = shareContent + shortLinkFallback;
                            sendViaService();
                        } else {
                            submitShare();
                        }
                    }
                } else {
                    String tip = getResources().getString(R.string.share_sms_wrong_receiver);
                    Toast.makeText(getBaseContext(), tip, Toast.LENGTH_LONG).show();
                }
            }
            break;
        default:
            break;
        }
    }

    final void sendViaService() {
        // Passes all transaction fields, the message text, the recipients and shareObj to
        // SendSMSService as extras. The typed number is added as "contact" only when it is
        // non-null.
        Intent intent = new Intent(this, SendSMSService.class);
        intent.putExtra("transId", transId);
        intent.putExtra("recommendTime", recommendTime);
        intent.putExtra("recommendType", recommendType);
        intent.putExtra("recommendWay", recommendWay);
        intent.putExtra("status", status);
        intent.putExtra("portalType", portalType);
        intent.putExtra("contentId", contentId);
        intent.putExtra("catalogId", catalogId);
        intent.putExtra("shareContent", shareContent);
        intent.putExtra("result", selectedContacts);

        intent.putExtra("shareObj", shareObj);

        intent.putExtra(IntentKeys.fromBplusc, isFromOutside);
        if (phoneNumber != null) {
            intent.putExtra("contact", phoneNumber);
        }
        startService(intent);
        // Recents are saved after the service starts and before finish, while selectedContacts is
        // still populated.
        saveRecentContacts();
        finish();
    }

    static void dismissLoadingDialog(ShareSMSActivity activity) {
        // The null and showing checks let this run after onDestroy has dropped the dialog, or when
        // the dialog was never shown.
        if (null != activity.loadingDialog && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 监听删除键，输入框为空时退格删除最后一个选中联系人
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            // Arming uses the state at key-down and the removal happens at the matching key-up, so
            // one press removes at most one recipient.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (contactEditText.hasFocus()
                        && ((phoneNumber != null && phoneNumber.length() == 0) || phoneNumber == null)
                        && selectedContacts != null) {
                    backspaceArmed = true;
                } else {
                    backspaceArmed = false;
                }

            } else if (KeyEvent.ACTION_UP == event.getAction() && backspaceArmed) {
                // With an empty selection, the armed flag stays set and the event passes on to the
                // superclass.
                if (selectedContacts.size() > 0) {
                    selectedContacts.remove(selectedContacts.size() - 1);
                    this.selectedContactsLayout.removeAllViews();
                    showSelectedContacts(selectedContacts);
                    backspaceArmed = false;
                    return true;
                }
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && this.searchResultLayout.getVisibility() == View.VISIBLE
                && this.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
            // Back first hides a visible search list instead of leaving the screen, but only while
            // the window's soft input mode is unspecified.
            this.searchResultLayout.setVisibility(View.GONE);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void finish() {
        // After finishing, hiding the keyboard is deferred by 300 ms. A one-shot Timer runs
        // HideKeyboardTask, which also receives the timer itself.
        super.finish();
        EditTextWithDel editText = this.contactEditText;
        if (this != null && editText != null) {
            // 延迟隐藏键盘
            final Timer timer = new Timer();
            TimerTask task = new HideKeyboardTask(ShareSMSActivity.this, editText, timer);
            timer.schedule(task, 300);
        }
    }
}
