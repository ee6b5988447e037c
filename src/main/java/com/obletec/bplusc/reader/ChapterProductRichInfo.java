/*
 * Builds an HTML purchase page for a book, comic, magazine, download or listening product from the
 * ContentProductInfo passed in the intent, shows it in a JSWebView, and runs the order flow
 * started by the page's buttons. loadPageHtml turns each offer (single product, monthly catalog,
 * batch orders, fascicle, batch fascicle) into a block of markup, and appendBlockHtml places the
 * blocks in an order a locally stored template can set. Clicks come back through handleJSCallback,
 * which picks a presenter request; replies come back through onRequestResult or
 * onRequestResultBundle, which handle network, login and balance status codes and pass successful
 * results to the open reader for contentType before finishing. pendingAction remembers which
 * request to resume after a recharge, and lastRequestCode remembers which request to resend after
 * a network retry. A static field keeps a single live instance, and onCreate finishes any older
 * one.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.bookshelf.LocalBookShelfFascicleList;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.dragview.SupportActivity;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.LoginAlertDialogs;
import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.presenter.BatchDownloadChapterPresenter;
import com.obletec.bplusc.presenter.BatchSubscribeChapterPresenter;
import com.obletec.bplusc.presenter.GetDescriptionsPresenter;
import com.obletec.bplusc.presenter.BatchSubscribeFasciclePresenter;
import com.obletec.bplusc.presenter.GetContentProductInfoPresenter;
import com.obletec.bplusc.presenter.BatchDownloadFasciclePresenter;
import com.obletec.bplusc.presenter.ReaderType;
import com.obletec.bplusc.presenter.SubscribeCatalogPresenter;
import com.obletec.bplusc.presenter.SubscribeContent2Presenter;
import com.obletec.bplusc.presenter.SubscribeContentPresenter;
import com.obletec.bplusc.presenter.UserTicketInfoPresenter;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.presenter.model.ChapterInfoRsp;
import com.obletec.bplusc.presenter.model.ContentProductInfo;
import com.obletec.bplusc.presenter.xml.BatchOrderItem;
import com.obletec.bplusc.presenter.parser.GetChapterInfoParser;
import com.obletec.bplusc.presenter.parser.DescriptionParser;
import com.obletec.bplusc.presenter.xml.UserTokenInfo;
import com.obletec.bplusc.presenter.xml.UserTokenParser;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.listeningbook.ListeningChapterManager;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.preferences.LoginPrefs;
import com.obletec.bplusc.preferences.UserPreferences;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.StatisticsHelper;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.util.PathUtil;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.web.BPlusCWebView;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.bplusc.web.JSWebView;
import com.obletec.bplusc.web.RechargeWebPage;
import com.neusoft.track.g.TrackLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类说明：章节产品详情页面，以HTML方式展示订购信息
 */
public class ChapterProductRichInfo extends SupportActivity implements JSWebView.JsObserver {
    /**
     * Integer status constants; of these, onCreate uses statusOne to set stepState.
     */
    private final int statusOk = 1;
    /** 页面栈 确保当前的Activity是唯一的 */
    private static ChapterProductRichInfo instance;
    /**
     * Step to resume once the recharge flow reports back through the REQUEST_USERTOKENINFO reply:
     * 0 dispatchPurchase(true), 1 promotion request, 2 handlePrepay(true), 3 content info request,
     * 4 chapter list request, 5 subscribe request, 6 retryRequest. -1 means nothing is pending;
     * request 11 sets 1 only while the value is still negative.
     */
    int pendingAction = -1;
    private final int statusFail = 0;
    private final int statusOne = 1;
    private final int statusTwo = 2;
    private final int statusThree = 3;
    private final int statusFour = 4;
    private final int statusFive = 5;
    private final int statusSix = 6;
    /**
     * 打印消息时用的tag
     */
    private final String logTag = "ChapterProductInfo";
    /**
     * 请求状态，初始为0
     */
    private int stepState = 0;
    /**
     * 首章序号
     */
    private int firstChapterNum = 0;
    /**
     * 阅读器带过来的页码，订购时作为pageOrder发送
     */
    private int pageOrder = 0;

    /**
     * 从普通目录开始获取内容产品信息key
     */
    private final String fromCommonCatalogKey = "requestIsFromCommonCatalog";

    /**
     * 从先享后付目录开始获取内容产品信息key
     */
    private final String fromPrepayCatalogKey = "requestIsFromPrepayCatalog";

    /**
     * 从产品开始获取内容产品信息key
     */
    private final String fromProductKey = "requestIsFromProduct";

    /** 请求内容产品信息key */
    private final String getContentInfoKey = "requestIsGetContentProductInfo";

    /**
     * 从刊物开始获取内容产品信息key
     */
    private final String fromFascicleKey = "requestIsFromFascicleSubscribeContent";

    /**
     * 从刊物整本目录开始获取内容产品信息key
     */
    private final String batchFascicleKey = "requestIsBatchFascicleDownload";

    /**
     * String and integer type constants kept alongside the content type codes that contentType is
     * compared against.
     */
    private final String typeOne = "1";
    private final String typeTwo = "2";
    private final int typeZero = 0;
    private final String typeTwoAlt = "2";
    private final String typeThree = "3";
    /**
     * Sent as versionCartoon in every content product request.
     */
    private String comicVersion = "2";
    /**
     * Set to this activity in onCreate, so it is the activity context and is used for toasts,
     * dialogs and intents.
     */
    private Context appContext;
    private JSWebView webView;
    private FrameLayout contentFrame;

 // for sending preview and buy book info
    private String contentId;
    private String catalogId;
    private String chapterId;
    /**
     * Copied unchanged into the book and listening preview bundles under fetchRemaining.
     */
    private String fetchRemaining;

    /**
     * Chooses the branch in dispatchPurchase and forwardToReader: "1" book, "2" comic, "3"
     * magazine, "4" download, "5" listening book. onCreate calls equals on it, so the
     * CONTENT_TYPE_TAG extra must be present.
     */
    String contentType;
    /**
     * Read only when contentType is "4"; the value "5" sends the order and its reply through the
     * listening book path.
     */
    private String downloadType;
    /**
     * Price parameters sent with content product requests. When the extra is absent, onCreate
     * builds the default before firstChapterNum is read, so the default is "0,1". The comic branch
     * later replaces it with the first chapter number alone.
     */
    private String requestParameters;
    /**
     * Null for comic requests and the app version for magazine requests; sent in the content
     * product bundle.
     */
    private String version;

 // for the book name
    private String bookName;

 // for the request type
    private int requestType;
    private String pageId;
    private String blockId;
    private String bigLogo;
    /**
     * With no chapterId, charge mode "2" or "3" makes the book, download and preview requests send
     * chapterId "-1". For comics, a null mode or "2" selects the content product request when
     * requestType is not 2.
     */
    private String chargeMode;
    /**
     * "_type" extra. 3 means the caller passed an explicit chapter list and bookId, and every
     * order path then goes to sendChapterListRequest instead of its own request.
     */
    private int entryType;

 // for sending commonCatalogPromotion info
    private String promotionType;

    private String bookId;
    /**
     * Chapters from the "_chapters" extra, read only when entryType is 3; sent under the
     * "chapterId" key.
     */
    private ArrayList chapterList;
    /**
     * One HTML string per offer, in the order product, monthly, batch orders, fascicle, batch
     * fascicle. loadPageHtml clears it, and appendBlockHtml removes the entries it places by
     * template order.
     */
    ArrayList buttonHtmlList = new ArrayList();
    /**
     * Starts as the intent's CONTENT_PRODUCT_INFO and is replaced by the server's object after a
     * successful preview or fascicle list reply, after which the page is rebuilt.
     */
    ContentProductInfo productInfo;
 // create the html page
    private StringBuilder htmlBuilder;
    /**
     * Set when any offer's bind flag is 1; appendBlockHtml then adds the bind prompt once after
     * the first block it places.
     */
    private boolean hasBindPrompt = false;
    private boolean bindTextAdded = false;
    /**
     * Makes the coupon and recharge markup go into the first block that matches the template
     * order, and into no other.
     */
    private boolean blockAdded = false;
    /**
     * The first rendered purchase button gets the blue class and sets this flag; later batch and
     * batch fascicle buttons are grey.
     */
    private boolean batchButtonShown = false;
    /**
     * Set when a child activity returns result code 4; retryRequest does nothing until then.
     */
    private boolean listeningRetry = false;
    /**
     * Request code saved when a network status arrives, so retryByStatus knows what to resend; any
     * other status clears it to 0.
     */
    private int lastRequestCode = 0;
    /**
     * Recharge page address, cached after the first lookup by requestRecharge or the rechargeable
     * query reply.
     */
    private String rechargeUrl;
    private String outLinkUrl = "";
    /**
     * False only when a template with productInfo's name and version is stored locally;
     * templateInfo is then non-null and supplies the title, block order, bind text and price tags.
     */
    private boolean useDefaultTemplate = true;
    /**
     * True links the stylesheet from the assets css folder; false links it from the folder
     * PathUtil.getTemplatePath returns.
     */
    private boolean useDefaultCss = true;
    private ProductTemplate templateInfo;
    boolean loadingShown = false;
    /**
     * Blocks a second JS click while one is handled. It is released at the end of the click
     * handler, but the bind-account paths leave it set until onResume clears it.
     */
    boolean clickLocked = false;
    /**
     * Request code of the reply to sendRechargeableQuery, and the retryByStatus case that resends
     * it.
     */
    private static final int REQUEST_REQUESTRECHARGEABLE = 29;
    /**
     * Created only when productInfo is present; it carries PRODUCT_PRICE and goes back with result
     * code 2.
     */
    private Intent resultIntent;

 // for the net error message
    private int reconnectCount = 0;
    /**
     * Counts bundle replies in onRequestResultBundle; a reload of the page from a preview or
     * fascicle reply sets it back to 0.
     */
    private int retryCount = 0;
    LoadingDialog loadingDialog;
    /**
     * Handler given only to cdPresenter; every other presenter reports through handler.
     */
    private Handler requestHandler = new ProductChargeHandler(this);

    /**
     * Each presenter sends one kind of request and reports the reply through its handler;
     * onDestroy releases them and sets them to null.
     */
    private GetContentProductInfoPresenter cdPresenter;
    private SubscribeContentPresenter subscribePresenter;
    private GetContentProductInfoPresenter detailPresenter;
    private SubscribeContent2Presenter readerPresenter;
    private SubscribeCatalogPresenter promotionPresenter;
    private BatchSubscribeFasciclePresenter contentInfoPresenter;
    private BatchSubscribeChapterPresenter chapterListPresenter;
    private GetDescriptionsPresenter rechargePresenter;
    private BatchDownloadFasciclePresenter batchDownloadPresenter;
    private BatchDownloadChapterPresenter fascicleListPresenter;

    private ShelfBook downloadData;
    /**
     * Product to order; set from productInfo by loadPageHtml and several purchase branches, and
     * switched to the fascicle product id by the fascicle button.
     */
    String productId;
    public Handler handler = new ProductChargeHandler(this);
    /**
     * Passed to LoginManager.loginForResult when a reply reports status 9009.
     */
    public LoginRequiredAction loginCallback = new ProductChargeTurnAgentTask(this);

    /**
     * Prepay alert text shown by handlePrepay when the charge type is not the free type.
     */
    private String bindText;

    /**
     * When non-empty, sendSubscribeRequest sends it with a null chapterId to order the fascicle
     * instead of a chapter.
     */
    String fascicleId;
    /**
     * Stops a second tap from opening the payment number binding page; onActivityResult sets it
     * back to true.
     */
    private boolean bindAllowed = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView adds content, so this call has
        // to stay ahead of the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Another live page is finished first, so the static field refers to the newest page only.
        if (instance != null && instance != ChapterProductRichInfo.this) {
            instance.finish();
            instance = null;
        }
        appContext = this;
        instance = this;

        setContentView(R.layout.common_simple_page_layout);
        contentFrame = (FrameLayout) findViewById(R.id.simple_page_content_frameLayout);
        webView = new JSWebView(this);

        // The page's stylesheets and scripts are not read from the WebView cache, so a changed
        // template file is picked up on the next load.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        // Button clicks in the page reach handleJSCallback through this observer.
        webView.setJsObserver(ChapterProductRichInfo.this);
        // 设置Web视图
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new ProductWebViewClient(this));
        webView.setBackgroundColor(ResourceHelper.getColor(R.color.background_color_oct));
        contentFrame.addView(webView);
        // Send methods show this dialog and reply handlers hide it; it can be cancelled by the
        // user.
        loadingDialog = new LoadingDialog(this, false);
        loadingDialog.setMessage(ChapterProductRichInfo.this.getString(R.string.boutique_reserve_progress_info));
        loadingDialog.setCancelable(true);

 // get chapter info
        // 获取章节信息
        Intent intent = getIntent();
        // With entryType 3 the chapter list and bookId come from the intent as well.
        entryType = intent.getIntExtra("_type", -1);
        if (entryType == 3) {
            chapterList = (ArrayList) intent.getSerializableExtra("_chapters");
            bookId = intent.getStringExtra("bookId");
        }
        contentId = intent.getStringExtra("CONTENT_ID_TAG");
        catalogId = intent.getStringExtra("CATALOG_ID_TAG");
        chapterId = intent.getStringExtra("CHAPTER_ID_TAG");
        fetchRemaining = intent.getStringExtra("CHAPTER_FETCHREMAINING_TAG");
        contentType = intent.getStringExtra("CONTENT_TYPE_TAG");
        // Only downloads ("4") read downloadType.
        if (contentType.equals("4")) {
            downloadType = intent.getStringExtra("downloadType");
        }
        bookName = intent.getStringExtra("BOOKNAME_TAG");

 // get request type
        // 获取请求类型
        requestType = intent.getIntExtra("REQUEST_TAG", -1);
        TrackLog.debug(logTag, "mRequest = " + requestType);

 // get price parameters
        // 获取价格参数
        requestParameters = intent.getStringExtra("REQUEST_PARAMETER_TAG");

        pageOrder = intent.getIntExtra("MORE_THAN_ONEPAGE", 0);
        TrackLog.log("BookReader", "4384.....mAutoSubsPageOrder=" + pageOrder);
        // firstChapterNum is still 0 at this point, so the default becomes "0,1".
        if (requestParameters == null) {
            requestParameters = String.valueOf(firstChapterNum) + "," + 1;
        }

        pageId = intent.getStringExtra("PAGE_ID_TAG");
        blockId = intent.getStringExtra("BLOCK_ID_TAG");
        chargeMode = intent.getStringExtra("CHARGEMODE");

        firstChapterNum = intent.getIntExtra("CHAPTER_FIRST_NUM_TAG", 0);
        productInfo = (ContentProductInfo) intent.getSerializableExtra("CONTENT_PRODUCT_INFO");

        // A template stored locally for this product's name and version replaces the built-in
        // layout; otherwise stored templates are cleared and the built-in layout is used.
        if (productInfo != null) {
            TemplateLoader templateLoader = new TemplateLoader(appContext);
            if (templateLoader.hasTemplate(productInfo.templateName, productInfo.templateVersion)) {

                templateInfo = ProductTemplate.parse(
                        templateLoader.readTemplate(productInfo.templateName, productInfo.templateVersion));
                TrackLog.debug("", "[ChapterProductRichInfo] parseTemplate" + " templeteName = "
                        + productInfo.templateName + ", templeteVersion = " + productInfo.templateVersion);
                useDefaultTemplate = false;

                boolean isCSSFile1Exist = templateLoader.hasFile("chapter_product_info.css");
                TrackLog.debug("", "[ChapterProductRichInfo] parseTemplate" + " isCSSFile1Exist = "
                        + isCSSFile1Exist);
                if (isCSSFile1Exist) {

                    boolean isImageFileExist = templateLoader.hasImageFiles();
                    TrackLog.debug("", "[ChapterProductRichInfo] parseTemplate" + " isImageFileExist = "
                            + isImageFileExist);
                }

            } else {

                // Removes templates that do not match the requested name and version, leaving
                // templateInfo null and useDefaultTemplate true.
                templateLoader.clearTemplates();
                templateInfo = null;
            }
        }

        bigLogo = intent.getStringExtra("BIG_LOGO_TAG");

        stepState = statusOne;

        // Without REQUEST_TAG the page has no request type to act on, so it finishes.
        if (-1 == requestType) {
            finish();
        }

        // Every presenter except cdPresenter reports to handler; cdPresenter reports to
        // requestHandler.
        subscribePresenter = new SubscribeContentPresenter(handler);
        cdPresenter = new GetContentProductInfoPresenter(requestHandler);
        readerPresenter = new SubscribeContent2Presenter(handler);
        promotionPresenter = new SubscribeCatalogPresenter(handler);
        detailPresenter = new GetContentProductInfoPresenter(handler);
        contentInfoPresenter = new BatchSubscribeFasciclePresenter(handler);
        chapterListPresenter = new BatchSubscribeChapterPresenter(handler);
        batchDownloadPresenter = new BatchDownloadFasciclePresenter(handler);
        fascicleListPresenter = new BatchDownloadChapterPresenter(handler);

        rechargePresenter = new GetDescriptionsPresenter(handler);

        // A non-empty template title replaces the default title; a NullPointerException here is
        // logged and the title setup is skipped.
        try {
            String titleString = getString(R.string.chapter_product_info_title);
            if (!useDefaultTemplate) {
                String templateTitleString = templateInfo.title;

                if (templateTitleString != null) {
                    templateTitleString = templateTitleString.replaceAll("", "");
                    if (!"".equals(templateTitleString)) {
                        titleString = templateTitleString;
                    }
                }
            }
            setTitleBarText(titleString);
            TrackLog.debug("titleTracer", "setTitle : " + getClass());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // The result intent exists only when there is product info to take the price from.
        if (productInfo != null) {
            resultIntent = new Intent();
            resultIntent.putExtra("PRODUCT_PRICE", productInfo.price);
        }

        // Builds and loads the page, or shows a network error, sets result 3 and finishes when no
        // offer can be shown.
        loadPageHtml();

        // Records a statistics event when a guest account opens the charge page.
        if (LoginPrefs.isGuestAccount()) {
            StatisticsHelper.onEvent(ChapterProductRichInfo.this, "visitor_enterCharge");
        }
    }

    @Override
    public void onResume() {
        // Clears the per-build flags and the click lock, so a click locked by a bind-account path
        // works again after returning.
        hasBindPrompt = false;
        bindTextAdded = false;
        batchButtonShown = false;
        clickLocked = false;
        blockAdded = false;
        webView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onDestroy() {
        // Each presenter is released and set to null; every send method checks for null, so a call
        // after destruction sends nothing.
        super.onDestroy();

        htmlBuilder = null;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.hide();
        }
        loadingDialog = null;

        if (cdPresenter != null) {
            cdPresenter.release();
            cdPresenter = null;
        }
        if (subscribePresenter != null) {
            subscribePresenter.release();
            subscribePresenter = null;
        }
        if (detailPresenter != null) {
            detailPresenter.release();
            detailPresenter = null;
        }
        if (readerPresenter != null) {
            readerPresenter.release();
            readerPresenter = null;
        }
        if (promotionPresenter != null) {
            promotionPresenter.release();
            promotionPresenter = null;
        }
        if (contentInfoPresenter != null) {
            contentInfoPresenter.release();
            contentInfoPresenter = null;
        }
        if (chapterListPresenter != null) {
            chapterListPresenter.release();
            chapterListPresenter = null;
        }
        if (rechargePresenter != null) {
            rechargePresenter.release();
            rechargePresenter = null;
        }
        if (batchDownloadPresenter != null) {
            batchDownloadPresenter.release();
            batchDownloadPresenter = null;
        }
        if (fascicleListPresenter != null) {
            fascicleListPresenter.release();
            fascicleListPresenter = null;
        }

        // Clears the WebView HTTP cache and destroys the view; the field is then null, so nothing
        // may touch webView after this.
        JSWebView.clearHTTPCache();
        webView.stopLoading();
        webView.destroy();
        webView = null;
    }

    public static ChapterProductRichInfo getInstance() {
        return instance;
    }

    /**
     * 添加批订购按钮
     */
    private boolean addBatchPayButtons() {
        // Builds one block per BatchOrderItem and stores them all as a single entry of
        // buttonHtmlList. Returns false when there are no batch orders. For two items the buttons
        // get ids btn_batch_pay_0 and btn_batch_pay_1, and handleJSCallback reads the index back
        // from the id. An empty list still returns true and adds an empty entry.
        boolean addBatchButtonsResult = true;
        StringBuilder batchHtmlBuilder = new StringBuilder();

        if (productInfo.getBatchOrders() == null) {
            return false;
        }

        ArrayList batchOrders = productInfo.getBatchOrders();

        for (int i = 0; i < batchOrders.size(); i++) {

            // A line count of 0 or less becomes 1; btn_type_0 marks the block type that
            // parseBtnType reads.
            int batchBtnLines = ((BatchOrderItem) batchOrders.get(i)).lines;
            if (batchBtnLines <= 0) {
                batchBtnLines = 1;
            }
            String batchHtmlString = "" + batchBtnLines + " btn_type_0\">";

            batchHtmlString += ((BatchOrderItem) batchOrders.get(i)).html;

            batchHtmlString = batchHtmlString + "<button id=\"";

            String buttonIdString = "btn_batch_pay_" + i;
            batchHtmlString = batchHtmlString + buttonIdString + "\"";

            batchHtmlString = batchHtmlString + " onclick=\"chapterProductInfoClicked('"
                    + buttonIdString + "')\"";

            // Only the first purchase button on the page is blue; a product button built earlier
            // already takes that place.
            if (batchButtonShown) {
                batchHtmlString = batchHtmlString + " class=\"btn_grey btn_big\">";
            } else {
                batchHtmlString = batchHtmlString + " class=\"btn_blue btn_big\">";
                batchButtonShown = true;
            }

            batchHtmlString = batchHtmlString
                    + ChapterProductRichInfo.this.getString(R.string.boutique_reserve_confirm);

            batchHtmlString = batchHtmlString + "</button>";
            batchHtmlBuilder.append(batchHtmlString + "</div>");
        }
        // All batch buttons form one list entry, so the template order places them together.
        buttonHtmlList.add(batchHtmlBuilder.toString());

        return addBatchButtonsResult;
    }

    /**
     * Appends the blocks to htmlBuilder. A template order such as "2|3|1" places, for each number,
     * the first remaining block whose digit after "block_" matches, and removes it from the list;
     * unmatched blocks follow in list order. The first placed block also gets the coupon balance
     * and, for button type 0, a recharge button ahead of its first button. The bind prompt follows
     * the first placed block, and the charge text comes last. Without a template order the blocks
     * are appended in list order.
     */
    private void appendBlockHtml(ArrayList in_buttonTextList) {
        String blockOrderString = "";

        if (!useDefaultTemplate) {
            String blocksPriorityOrderTag = templateInfo.blockOrder;

            if (blocksPriorityOrderTag != null) {
                blocksPriorityOrderTag = blocksPriorityOrderTag.replaceAll("", "");

                if (!"".equals(blocksPriorityOrderTag)) {
                    blockOrderString = blocksPriorityOrderTag;
                }
            }
        }

        // An empty order string skips the ordered pass below, since splitting it still yields one
        // empty entry.
        String blocksPriorityOrderString = blockOrderString.trim();

 // blocks order, e.g. 2|3|1
        String[] blocksPrioritySetString = blocksPriorityOrderString.split("\\|");

 // add block in setting order
        // 添加设置顺序的块
        if (blocksPriorityOrderString.length() > 0) {
            for (int i = 0; i < blocksPrioritySetString.length; i++) {

                // Each entry of the order must be an integer; Integer.parseInt throws
                // NumberFormatException otherwise, and nothing here catches it.
                int index = Integer.parseInt(blocksPrioritySetString[i]);
                String buttonTextTag;
                int loop = 0;
                boolean removeSuccess = false;
                for (loop = 0; loop < in_buttonTextList.size(); loop++) {
                    buttonTextTag = (String) in_buttonTextList.get(loop);
                    // Only the one character after "block_" is read, so block numbers run from 0
                    // to 9; for "block_3 ..." the block matches order entry 3.
                    int startIndex = buttonTextTag.indexOf("block_") + 6;
                    String blockIdString = String.valueOf((buttonTextTag.charAt(startIndex)));
                    if (index != Integer.parseInt(blockIdString)) {
                        continue;
                    }

                    // Only the first matched block receives the coupon markup, and only if it
                    // contains "<button id=".
                    if (!blockAdded) {
                        blockAdded = true;
                        int recharBtnIndex = buttonTextTag.indexOf("<button id=");
                        if (recharBtnIndex >= 0) {
                            String beforeBtn = buttonTextTag.substring(0, recharBtnIndex);
                            String afterBtn = buttonTextTag.substring(recharBtnIndex);
                            int btnType = parseBtnType(buttonTextTag);
                            // Type 0 always gets the recharge button: it shows the server's coupon
                            // text when given, else the stored coupon balance.
                            if (btnType == 0) {

                                if (productInfo.getCouponsText() == null) {

                                    String couponsText = "";
                                    // The balance is kept in hundredths; a stored 250 shows as
                                    // 2.5, and 0 shows no amount.
                                    if (UserPreferences.getCouponBalance() == 0) {
                                        couponsText = "";
                                    } else {
                                        couponsText = "" + (UserPreferences.getCouponBalance() / 100.0)
                                                + "";
                                    }
                                    // 书券余额与充值按钮
                                    String couponsHtmlText = "<br/><span class=\"bookCouponsStyle\">"
                                            + couponsText
                                            + "</span><div class='preference1'><div class='preference'></div><button id='buttonid' class=\"recharge_btn_blue\" ontouchstart='touchstart()' ontouchend='touchend()' onclick='rechargebtnclick()'>"
                                            + "充值 " + "</button></div><br/>";

                                    buttonTextTag = beforeBtn + couponsHtmlText + afterBtn;
                                } else {
                                    String couponsHtmlText = "<br/><span class=\"bookCouponsStyle\">"
                                            + productInfo.getCouponsText()
                                            + "</span><div class='preference1'><div class='preference'></div><button id='buttonid' class=\"recharge_btn_blue\" ontouchstart='touchstart()' ontouchend='touchend()' onclick='rechargebtnclick()'>"
                                            + "充值 " + "</button></div><br/>";

                                    buttonTextTag = beforeBtn + couponsHtmlText + afterBtn;
                                }
                            } else {

                                // Other button types show coupon text without a recharge button:
                                // server text first, else a non-zero stored balance, else nothing.
                                if (productInfo.getCouponsText() != null) {
                                    // 书券余额
                                    String couponsHtmlText = "<br/><span class=\"bookCouponsStyle\">"
                                            + productInfo.getCouponsText() + "</span><br/>";
                                    buttonTextTag = beforeBtn + couponsHtmlText + afterBtn;
                                } else if (UserPreferences.getCouponBalance() != 0) {
                                    String couponsText = "" + (UserPreferences.getCouponBalance() / 100.0)
                                            + "";
                                    String couponsHtmlText = "<br/><span class=\"bookCouponsStyle\">"
                                            + couponsText + "</span><br/>";
                                    buttonTextTag = beforeBtn + couponsHtmlText + afterBtn;
                                }
                            }
                        }
                    }

                    htmlBuilder.append(buttonTextTag);
                    // The bind prompt goes after the first block placed and is skipped for guest
                    // accounts.
                    if (hasBindPrompt && !bindTextAdded) {

                        if (LoginPrefs.isGuestAccount()) {
                            TrackLog.debug("", "[ChapterProductRichInfo] buildHtmlBodyPart"
                                    + " GuestAccount not bind text");
                        } else {
                            String bindString = "";
                            StringBuilder stringBuilder = htmlBuilder;

                            bindString += "<div class=\"bindTextStyle\"";
                            bindString += " id=\"btn_bind\"";
                            bindString += " onclick=\"chapterProductInfoClicked('btn_bind')\">";
                            if (useDefaultTemplate) {
                                bindString += getString(R.string.bindText1);
                                bindString += "<span class=\"bindPhoneNumStyle\">";
                                bindString += getString(R.string.bindText2);
                                bindString += "</span>";
                                TrackLog.debug("", "[ChapterProductRichInfo] addBindText()"
                                        + " isUseDefaultTemplate bindString = " + bindString);
                            } else {
                                // Template bind text is used when present and non-empty; otherwise
                                // the built-in two-part text is used.
                                String bindTemplateInfoString = templateInfo.bindText;
                                if (bindTemplateInfoString != null
                                        && !"".equals(bindTemplateInfoString)) {

                                    bindString += bindTemplateInfoString;
                                } else {
                                    bindString += getString(R.string.bindText1);
                                    bindString += "<span class=\"bindPhoneNumStyle\">";
                                    bindString += getString(R.string.bindText2);
                                    bindString += "</span>";
                                }

                                TrackLog.debug("",
                                        "[ChapterProductRichInfo] addBindText() cPITTemplateInfo.bindText = "
                                                + bindTemplateInfoString);
                            }

                            bindString += "</div>";
                            stringBuilder.append(bindString);

                            bindTextAdded = true;
                        }
                    }

                    // The break leaves loop at the matched index, which the removal below relies
                    // on.
                    removeSuccess = true;
                    break;
                }

                // When no block matches an order number, nothing is removed and the next number is
                // tried.
                if (removeSuccess) {
                    in_buttonTextList.remove(loop);
                }
            }

 // the remaining blocks
            // 剩余的数据块
            if (in_buttonTextList.size() != 0) {
                for (int i = 0; i < in_buttonTextList.size(); i++) {
                    htmlBuilder.append((String) in_buttonTextList.get(i));
                }
            }
        } else {
            for (int i = 0; i < in_buttonTextList.size(); i++) {
                htmlBuilder.append((String) in_buttonTextList.get(i));
            }
        }

 // add ChargeText
        // 添加费用文字
        if (productInfo.getChargeText() != null) {
            String btnTextString = "";
            btnTextString += "<div class=\"block_charge_text\">";
            btnTextString += productInfo.getChargeText();
            btnTextString += "</div>";
            htmlBuilder.append(btnTextString);
        }
    }

    /**
     * 方法说明：获取HTML中bntType的值
     * 
     * @param in_html
     * @return int 解析失败时返回0
     */
    private static int parseBtnType(String in_html) {
        // Reads the single character after "btn_type_"; for "... btn_type_1\">" the result is 1. A
        // missing marker or a parse exception gives 0, which appendBlockHtml treats as the
        // recharge-button case.
        int parseResult = 0;
        try {
            String typeContent = "btn_type_";
            int mTypeStartIndex = in_html.indexOf(typeContent);

            if (mTypeStartIndex >= 0) {
                mTypeStartIndex += typeContent.length();
                int mTypeEndIndex = mTypeStartIndex + 1;

                String mTypeStr = in_html.substring(mTypeStartIndex, mTypeEndIndex);
                parseResult = StringUtils.parseInt(mTypeStr);
            }
        } catch (Exception e) {
            TrackLog.log("", "[ChapterProductRichInfo] getBtnType exception = " + e.toString());
        }

        return parseResult;
    }

    /**
     * 方法描述：构造标记
     * 
     * @return 返回
     */
    private String buildPriceTag(int in_btnLines, String in_bottomDefaultTitle,
            String in_rightDefaultTitle, boolean in_needOutLink) {
        // Builds the title row of a block. With a template, the price tag slot is in_btnLines - 1,
        // so the monthly block with its default 3 lines uses slot 2 and falls back to the monthly
        // and member titles. Without a template or a usable slot, the default titles given by the
        // caller are used with a border. An out-link element gets an id that handleJSCallback
        // turns back into the slot index.
        String buildPriceTagResult = "";
        String priceTagString;

        if (!useDefaultTemplate) {
            int templateSettingIndex = in_btnLines - 1;
            if (templateSettingIndex < templateInfo.priceTags.length
                    && templateInfo.priceTags[templateSettingIndex] != null) {
                String templateBottomTitle = templateInfo.priceTags[templateSettingIndex].bottomTitle;
                String templateRightTitle = templateInfo.priceTags[templateSettingIndex].rightTitle;
                String templateOutLinkTitle = templateInfo.priceTags[templateSettingIndex].outLinkTitle;

                // Empty template titles fall back to built-in strings: slot 2 takes the monthly
                // and member texts, any other slot the batch and preferential texts.
                if (templateBottomTitle == null || "".equals(templateBottomTitle)) {

                    if (2 == templateSettingIndex) {
                        templateBottomTitle = getString(R.string.monthly_payment);
                    } else {
                        templateBottomTitle = getString(R.string.batch_order);
                    }
                }
                if (templateRightTitle == null || "".equals(templateRightTitle)) {

                    if (2 == templateSettingIndex) {
                        templateRightTitle = getString(R.string.member);
                    } else {
                        templateRightTitle = getString(R.string.preferential);
                    }
                }
                if (templateOutLinkTitle == null || "".equals(templateOutLinkTitle)) {
                    templateOutLinkTitle = getString(R.string.membership);
                }

                String firstLineString = buildPriceTagResult;
                // Only a template slot with hasBorder set adds the border class; the default path
                // adds it unconditionally.
                if (templateInfo.priceTags[templateSettingIndex].hasBorder) {
                    firstLineString = "" + " add_border";
                }

                firstLineString += "\">";
                firstLineString += "<span class=\"bookTitleStyle\">" + templateBottomTitle + "</span>";

                // The right-hand badge is the member style only when the title equals the member
                // string; any other text gets the preferential style.
                if (getString(R.string.member).equals(templateRightTitle)) {
                    firstLineString += "<span class=\"member\"></span>";
                } else {
                    firstLineString += "<span class=\"preferential\"></span>";
                }
                priceTagString = firstLineString;

                // The out-link id carries the slot index, for example btn_outLink_2 for slot 2.
                if (in_needOutLink) {
                    String secondLineString = "<textView id=\"";
                    String outLinkId = "btn_outLink_" + templateSettingIndex;
                    secondLineString += outLinkId + "\"";
                    secondLineString += "onclick=\"chapterProductInfoClicked('" + outLinkId + "";
                    secondLineString += "<span class=\"outLinkStyle\">" + templateOutLinkTitle + "</span>";
                    secondLineString += "</textView>";

                    priceTagString += secondLineString;
                }
                return priceTagString;
            }
        }

        // Default layout: bordered title row, with the fixed out-link id btn_outLink_2 when a link
        // is wanted.
        String firstLineString = "" + " add_border";

        firstLineString += "\">";

        firstLineString += "<span class=\"bookTitleStyle\">";

        firstLineString += in_bottomDefaultTitle;

        firstLineString += "</span>";

        if (getString(R.string.member).equals(in_rightDefaultTitle)) {
            firstLineString += "<span class=\"member\"></span>";
        } else {
            firstLineString += "<span class=\"preferential\"></span>";
        }
        priceTagString = firstLineString;

        if (in_needOutLink) {
            String secondLineString = "";
            secondLineString += "<textView id=";
            secondLineString += "\"btn_outLink_2\"";
            secondLineString += "onclick=\"chapterProductInfoClicked('btn_outLink_2')\">";

            secondLineString += "<span class=\"outLinkStyle\">";
            secondLineString += getString(R.string.membership);
            secondLineString += "</span>";
            secondLineString += "</textView>";

            priceTagString += secondLineString;
        }

        return priceTagString;
    }

    /**
     * 方法描述：加载页面
     */
    private void loadPageHtml() {

        boolean hasPageData = false;

        if (productInfo != null) {

            // Button type 1 means the user must recharge first, so these buttons get the
            // recharge-and-subscribe text.
            if (productInfo.getProductButtonType() == 1) {
                productInfo.setProductButtonText(appContext
                        .getString(R.string.charge_and_subscribe));
            }

            if (productInfo.getCatalogButtonType() == 1) {
                productInfo.setCatalogButtonText(appContext
                        .getString(R.string.charge_and_subscribe));
            }

            productId = productInfo.getProductId();
        }

        if (productInfo != null) {
            // Flags and the list are reset so a rebuild after a server reply starts from an empty
            // page.
            buttonHtmlList.clear();
            batchButtonShown = false;
            hasBindPrompt = false;
            bindTextAdded = false;
            blockAdded = false;
            htmlBuilder = new StringBuilder();

            htmlBuilder.append("<html>");
            htmlBuilder.append("<head>");
            htmlBuilder
                    .append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />");
            htmlBuilder
                    .append("<meta name=\"viewport\" content=\"user-scalable=no, "
                            + "initial-scale=1, maximum-scale=1, minimum-scale=1, width=device-width, "
                            + "height=device-height, target-densitydpi=device-dpi\" />  ");
            htmlBuilder.append("<title></title>");
            htmlBuilder
                    .append("<link href=\"css/media.css\" rel=\"stylesheet\" type=\"text/css\" />");
            if (useDefaultCss) {
                htmlBuilder
                        .append("<link href=\"css/chapter_product_info.css\" rel=\"stylesheet\" type=\"text/css\" />");
            } else {

                String templatePath = PathUtil.getTemplatePath();
                htmlBuilder
                        .append("<link href=\"" + templatePath + "/chapter_product_info.css\" "
                                + "rel=\"stylesheet\" type=\"text/css\" />");
            }
            htmlBuilder.append("<script src=\"js/jquery-1.8.2.min.js\"></script>");
            htmlBuilder.append("<script src=\"js/product_rich_info.js\"></script>");
            htmlBuilder.append("</head>");
            htmlBuilder.append("<body>");
            htmlBuilder.append("<div class=\"main\">");

            boolean hasCommonOrder = false;
            // The product block needs both a product id and HTML. Lines default to 1. Type 0 gets
            // btn_product_pay, type 1 btn_product_recharge, other types no button. The button is
            // blue and claims the blue slot.
            if (productInfo.getProductId() != null
                    && productInfo.getProductHtml() != null) {
                int commonOrderButtonLine = productInfo.getProductLines();
                if (commonOrderButtonLine <= 0) {
                    commonOrderButtonLine = 1;
                }
                int priceButtonType = productInfo.getProductButtonType();
                String htmlText = "" + commonOrderButtonLine + " btn_type_" + priceButtonType
                        + "\">";

                htmlText += productInfo.getProductHtml();

                if (priceButtonType == 0 || 1 == priceButtonType) {
                    htmlText += "<button id=\"";
                    String commonBtnId;
                    if (priceButtonType == 0) {
                        commonBtnId = "btn_product_pay";
                    } else {
                        commonBtnId = "btn_product_recharge";
                    }

                    htmlText += commonBtnId + "\"";

                    htmlText += " onclick=\"chapterProductInfoClicked('" + commonBtnId + "')\"";

                    htmlText += " class=\"btn_blue btn_big\">";
                    batchButtonShown = true;

                    if (productInfo.getProductButtonText() != null) {
                        htmlText += productInfo.getProductButtonText();
                    } else {
                        htmlText += getString(R.string.boutique_reserve_confirm);
                    }
                    htmlText += "</button>";
                }
                htmlText += "</div>";
                buttonHtmlList.add(htmlText);
                hasCommonOrder = true;
            }
            if (1 == productInfo.getProductBindFlag()) {
                hasBindPrompt = true;
            }

            boolean hasMonthlyOrder = false;
            // The monthly block needs a catalog id and description. Lines default to 3, and its
            // title row has an out-link. Type 0 gets btn_catalog_pay and type 1
            // btn_catalog_recharge, both grey.
            if (productInfo.getCatalogId() != null
                    && productInfo.getCatalogDescription() != null) {
                int monthlyOrderButtonLine = productInfo.getCatalogLines();
                if (monthlyOrderButtonLine <= 0) {
                    monthlyOrderButtonLine = 3;
                }
                int monthBtnType = productInfo.getCatalogButtonType();
                String monthHtmlText = "" + monthlyOrderButtonLine + " btn_type_" + monthBtnType;

                monthHtmlText += buildPriceTag(monthlyOrderButtonLine,
                        getString(R.string.tab_name_month),
                        getString(R.string.member), true);

                monthHtmlText += "<br><span class=\"descriptionStyle\">";

                monthHtmlText += productInfo.getCatalogDescription();
                monthHtmlText += "</span>";

                if (monthBtnType == 0 || 1 == monthBtnType) {
                    monthHtmlText += "<button id=\"";
                    String monthBtnId;
                    if (monthBtnType == 0) {
                        monthBtnId = "btn_catalog_pay";
                    } else {
                        monthBtnId = "btn_catalog_recharge";
                    }

                    monthHtmlText += monthBtnId + "\"";

                    monthHtmlText += " onclick=\"chapterProductInfoClicked('" + monthBtnId + "')\"";

                    monthHtmlText += " class=\"btn_grey btn_big\">";

                    if (productInfo.getCatalogButtonText() == null) {
                        monthHtmlText += getString(R.string.boutique_reserve_confirm);
                    } else {
                        monthHtmlText += productInfo.getCatalogButtonText();
                    }
                    monthHtmlText += "</button>";
                }

                // Prepay type "1" offers prepay at once and "2" offers prepay after recharging;
                // the two button ids lead to different flows in handleJSCallback.
                if (productInfo.getPrepayType() != null && productInfo.getPrepayType().equals("1")) {
                    monthHtmlText += "<button id=\"btn_catalog_prepay\"";

                    monthHtmlText += " onclick=\"chapterProductInfoClicked('btn_catalog_prepay')\"";

                    monthHtmlText += " class=\"btn_grey btn_big\">";
                    monthHtmlText += productInfo.getPrepayButtonText();
                    monthHtmlText += "</button>";
                } else if (productInfo.getPrepayType() != null && productInfo.getPrepayType().equals("2")) {
                    monthHtmlText += "<button id=\"btn_catalog_prepay_after_recharge\"";

                    monthHtmlText += " onclick=\"chapterProductInfoClicked('btn_catalog_prepay_after_recharge')\"";

                    monthHtmlText += " class=\"btn_grey btn_big\">";
                    monthHtmlText += productInfo.getPrepayButtonText();
                    monthHtmlText += "</button>";
                }
                monthHtmlText += "</div>";
                buttonHtmlList.add(monthHtmlText);
                hasMonthlyOrder = true;
            }
            if (1 == productInfo.getCatalogBindFlag()) {
                hasBindPrompt = true;
            }

            boolean hasBatchOrders = addBatchPayButtons();

            boolean hasFascicleOrder = false;
            // The fascicle block needs the fascicle id, fascicle product id and HTML. Lines
            // default to 4, and it always has the btn_Fascicle_pay button.
            if (productInfo.getFascicleId() != null
                    && productInfo.getFascicleProductId() != null && productInfo.getFascicleHtml() != null) {
                int fascicleButtonLine = productInfo.getFascicleLines();
                if (fascicleButtonLine <= 0) {
                    fascicleButtonLine = 4;
                }
                String fascicleHtmlText = "" + fascicleButtonLine + " btn_type_0";

                fascicleHtmlText += buildPriceTag(fascicleButtonLine,
                        getString(R.string.batch_order),
                        getString(R.string.preferential), false);

                fascicleHtmlText += "";
                fascicleHtmlText += productInfo.getFascicleHtml();

                fascicleHtmlText += "<div class = \"w100\">";

                fascicleHtmlText += "<button id=\"btn_Fascicle_pay\"";

                fascicleHtmlText += " onclick=\"chapterProductInfoClicked('btn_Fascicle_pay')\"";

                fascicleHtmlText += " class=\"btn_grey btn_big\">";

                if (productInfo.getFascicleButtonText() != null) {
                    fascicleHtmlText += productInfo.getFascicleButtonText();
                } else {
                    fascicleHtmlText += getString(R.string.boutique_reserve_confirm);
                }

                fascicleHtmlText += "</button>";
                fascicleHtmlText += "</div>";
                fascicleHtmlText += "</div>";
                buttonHtmlList.add(fascicleHtmlText);
                hasFascicleOrder = true;
            }

            boolean hasBatchFascicleOrder = false;
            // The batch fascicle block exists whenever its HTML does, with lines defaulting to 5.
            // Type 1 shows a recharge button and type 0 a batch download button. Either is blue
            // only if no blue button came before.
            if (productInfo.batchFascicleHtml != null) {
                int fasciclesButtonLine = productInfo.batchFascicleLines;

                if (fasciclesButtonLine <= 0) {
                    fasciclesButtonLine = 5;
                }
                int fasciclesButtonType = productInfo.getBatchFascicleButtonType();
                String fasciclesHtmlText = "" + fasciclesButtonLine + " btn_type_"
                        + fasciclesButtonType + "\">";
                fasciclesHtmlText += productInfo.batchFascicleHtml;

                if (fasciclesButtonType == 0 || 1 == fasciclesButtonType) {
                    fasciclesHtmlText += "<button id=\"";
                    if (1 == fasciclesButtonType) {
                        String batchFascicleRechargeBtnId = "btn_batch_fascicle_recharge";

                        fasciclesHtmlText += batchFascicleRechargeBtnId + "\"";

                        fasciclesHtmlText += " onclick=\"chapterProductInfoClicked('"
                                + batchFascicleRechargeBtnId
                                + "')\"";

                        if (batchButtonShown) {
                            fasciclesHtmlText += " class=\"btn_grey btn_big\">";
                        } else {
                            fasciclesHtmlText += " class=\"btn_blue btn_big\">";
                            batchButtonShown = true;
                        }

                        fasciclesHtmlText += getString(R.string.charge_and_subscribe);
                    } else {
                        String batchFasciclePayBtnId = "btn_batch_fascicle_pay";

                        fasciclesHtmlText += batchFasciclePayBtnId + "\"";

                        fasciclesHtmlText += " onclick=\"chapterProductInfoClicked('"
                                + batchFasciclePayBtnId + "')\"";

                        if (batchButtonShown) {
                            fasciclesHtmlText += " class=\"btn_grey btn_big\">";
                        } else {
                            fasciclesHtmlText += " class=\"btn_blue btn_big\">";
                            batchButtonShown = true;
                        }

                        fasciclesHtmlText += getString(R.string.chapter_product_info_batch_download);
                    }

                    fasciclesHtmlText += "</button>";
                }
                fasciclesHtmlText += "</div>";
                buttonHtmlList.add(fasciclesHtmlText);
                hasBatchFascicleOrder = true;
            }
            if (1 == productInfo.getBatchFascicleBindFlag()) {
                hasBindPrompt = true;
            }

            appendBlockHtml(buttonHtmlList);

            htmlBuilder.append("</div>");
            htmlBuilder.append("</body>");
            htmlBuilder.append("</html>");

            // Bind flags alone do not count as page data; at least one offer block must exist.
            if (hasCommonOrder || hasMonthlyOrder || hasBatchOrders
                    || hasFascicleOrder || hasBatchFascicleOrder) {
                hasPageData = true;
            }
        }

        // The loading dialog covers the page while the WebView loads the markup.
        if (hasPageData) {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingShown = true;
                loadingDialog.show();
            }

            webView.loadDataWithBaseURL("file:///android_asset/", htmlBuilder.toString(),
                    "text/html", "utf-8", null);
        } else {
            Toast.makeText(appContext, R.string.network_error_hint, Toast.LENGTH_LONG).show();
            setResult(3);
            finish();
        }
        // The bookstore shortcut in the title bar is hidden on this page.
        setTitleBarBookStoreVisibility(View.GONE);
    }

    private void retryRequest() {

        // Acts only after a child activity returned result code 4. It resends the request that
        // fetches page data for this requestType, or shows the disconnect dialog when the user is
        // not authenticated.
        if (listeningRetry) {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }

            if (!NetState.getInstance().isConnected()) {
                Toast.makeText(this, AppConfig.getServerResponseMessage(""),
                        Toast.LENGTH_SHORT).show();
                setResult(3);
                finish();
            }

            if (LoginModel.isAuthenticated()) {
                if (requestType == REQUEST_BATCHFASCICLEDOWNLOAD) {
                    sendBatchDownloadRequest();
                } else if (requestType == REQUEST_FASCICLE_LIST) {
                    sendFascicleListRequest();
                } else {
                    sendPreviewRequest();
                }
            } else {
                // Request type 82 (batch fascicle) uses its own resend key; every other type uses
                // the content info key.
                if (requestType == 82) {
                    showDisconnectDialog2(batchFascicleKey);
                } else {
                    showDisconnectDialog2(getContentInfoKey);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any return from a child activity allows the payment number binding page to open again.
        bindAllowed = true;

        // Result codes 1 and 3 close the loading dialog and report failure. Codes 2, 5 and 12
        // record the payment number and reload page data. Code 4 refreshes user ticket info before
        // retrying. Code 13 is passed on and the page finishes.
        switch (resultCode) {
        case 1:
        case 3:
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.hide();
            }
            setResult(3);
            break;
        case 2:
        case 5:
        case 12:

            // A returned intent carries the payment number to store; no intent marks the number as
            // not bound.
            if (intent != null) {
                LoginPrefs.setPayMsisdn(intent
                        .getStringExtra("PAYMENTMUNSTR"));
                UserPreferences.setPaymentNumberBound(true);
            } else {
                UserPreferences.setPaymentNumberBound(false);
            }

            UserPreferences.save();

            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }

            if (!NetState.getInstance().isConnected()) {
                Toast.makeText(this, AppConfig.getServerResponseMessage(""),
                        Toast.LENGTH_SHORT).show();
                setResult(3);
                finish();
            }

            // After binding, the page data is requested again with the same choice of request as
            // retryRequest.
            if (LoginModel.isAuthenticated()) {
                if (requestType == REQUEST_BATCHFASCICLEDOWNLOAD) {
                    sendBatchDownloadRequest();
                    return;
                }
                if (requestType == REQUEST_FASCICLE_LIST) {
                    sendFascicleListRequest();
                    return;
                }
                sendPreviewRequest();
            } else {
                if (requestType == 82) {
                    showDisconnectDialog2(batchFascicleKey);
                    return;
                }
                showDisconnectDialog2(getContentInfoKey);
            }
            break;
        case 4:
            listeningRetry = true;
            // The ticket info reply arrives through handler; its REQUEST_USERTOKENINFO case
            // resumes the step in pendingAction.
            new UserTicketInfoPresenter(handler).sendDefault();
            break;
        case 13:
            setResult(13);
            finish();
            break;
        default:
            break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * 按照订购类型进行相应操作
     * 
     * @param isRecharge true 时不再判断按钮类型，直接订购
     */
    final void dispatchPurchase(boolean isRecharge) {
        // Sends the order request that fits contentType. isRecharge is true when the call resumes
        // after recharging (pendingAction 0) or after a retry.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        if (productInfo.getProductButtonType() != 0 && !isRecharge) {
            if (productInfo.getProductButtonType() == 0) {
                pendingAction = 0;
                requestRecharge();
            }
        } else if ("1".equalsIgnoreCase(contentType)) {
 // book case
            // 书籍 产品
            try {
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }

                // An explicit chapter list replaces the book preview request with the chapter list
                // request.
                if (entryType == 3) {
 // chapter list api
                    // 章节列表 API
                    sendChapterListRequest();
                } else {
 // for preview (read/listening)
                    // 预览(读/听)
                    Bundle in_bundle = new Bundle();
                    in_bundle.putString("fetchRemaining", fetchRemaining);
                    in_bundle.putString("productId", productInfo.getProductId());
                    in_bundle.putString("contentId", contentId);
                    // A whole-book charge mode with no chapter orders chapter "-1".
                    if (chapterId == null && chargeMode != null
                            && (chargeMode.equalsIgnoreCase("2") || chargeMode.equalsIgnoreCase("3"))) {
                        in_bundle.putString("chapterId", "-1");
                    } else {
                        in_bundle.putString("chapterId", chapterId);
                    }

                    in_bundle.putString("fascicleId", null);
                    in_bundle.putString("catalogId", catalogId);
                    in_bundle.putInt("pageOrder", pageOrder);

                    if (readerPresenter != null) {
                        // The reader type is set on the presenter before send, so the reply is
                        // marked as coming from the book reader.
                        readerPresenter.readerType = ReaderType.BOOK_READER;
                        readerPresenter.send(in_bundle);
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            // Tells an open book reader that the subscription may have changed.
            if (BookReader.getInstance() != null) {
                BookReader.getInstance().subscribeChanged = true;
            }
        } else if ("2".equalsIgnoreCase(contentType)) {
 // comic case, with content preview and purchase contents
            // 漫画情况下，预览和购买内容
            if (requestType != 2
                    && (chargeMode == null || chargeMode.equalsIgnoreCase("2"))) {
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                requestParameters = String.valueOf(firstChapterNum);
                version = null;

                sendContentProductRequest();
            } else {
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                productId = productInfo.getProductId();
                fascicleId = null;
                sendSubscribeRequest();
            }

            // An open comic reader drops its subscription state and reloads right away, before the
            // reply arrives.
            if (ComicReader.getInstance() != null) {
                ComicReader.getInstance().resetSubscribeState();
                ComicReader.getInstance().reloadContent();
            }
        } else if ("3".equalsIgnoreCase(contentType)) {
 // magazine case, only content preview
            // 杂志情况下，只有内容预览
            if (requestType == 2) {
                TrackLog.log(TAG_COMIC_RICH, "sendSubscribeContentForMagzineReader");
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }

                version = AppConfig.getAppVersion();
                catalogId = null;

                sendContentProductRequest();
            } else {
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                chapterId = "-1";
                version = AppConfig.getAppVersion();
                catalogId = null;

                sendContentProductRequest();
            }
        } else if ("4".equalsIgnoreCase(contentType)) {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }

            // Downloads order chapter "-1" under a whole-book charge mode with no chapter;
            // otherwise the fascicle is cleared so the chapter is ordered.
            if (chapterId == null && chargeMode != null
                    && (chargeMode.equalsIgnoreCase("2") || chargeMode.equalsIgnoreCase("3"))) {
                productId = productInfo.getProductId();
                chapterId = "-1";
            } else {
                productId = productInfo.getProductId();
                fascicleId = null;
            }
            // Listening book downloads go through the listening request; other downloads use the
            // subscribe request.
            if ((downloadType != null) && (downloadType.equals("5"))) {
                // 听书
                sendListeningBookRequest();
            } else {
                sendSubscribeRequest();
            }
        } else if ("5".equalsIgnoreCase(contentType)) {
 // if subscribe listening book
            // 订购听书
            TrackLog.log("ChapterProductInfo", "subscribe listening book");
            sendListeningBookRequest();
        }
    }

    /**
     * 方法描述：发送章节列表请求
     */
    private void sendChapterListRequest() {
        // Sends the book id, product id and explicit chapter list; retryByStatus resends it for
        // request code 95.
        productId = productInfo.getProductId();
        Bundle in_bundle = new Bundle();
        in_bundle.putString("bookId", bookId);
        in_bundle.putString("productId", productId);
        in_bundle.putSerializable("chapterId", chapterList);
        if (chapterListPresenter != null) {
            chapterListPresenter.send(in_bundle);
        }
    }

    /**
     * 方法描述：发送听书请求
     */
    private void sendListeningBookRequest() {
        // Same bundle as the book preview, but marked LISTENING_BOOK and without the "-1" chapter
        // substitution.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        if (entryType == 3) {
 // chapter list api
            // 章节列表API
            sendChapterListRequest();
        } else {
 // for preview (read/listening)
            // 阅读/听书
            Bundle in_bundle = new Bundle();
            in_bundle.putString("fetchRemaining", fetchRemaining);
            in_bundle.putString("productId", productInfo.getProductId());
            in_bundle.putString("contentId", contentId);
            in_bundle.putString("chapterId", chapterId);
            in_bundle.putString("fascicleId", null);
            in_bundle.putString("catalogId", catalogId);
            in_bundle.putInt("pageOrder", pageOrder);

            if (readerPresenter != null) {
                readerPresenter.readerType = ReaderType.LISTENING_BOOK;
                readerPresenter.send(in_bundle);
            }
        }
    }

    /**
     * 方法描述：内容产品请求
     */
    final void sendContentProductRequest() {
        // Asks for content product info through cdPresenter, which reports to requestHandler. It
        // carries the price parameters, version and comic version, plus a header map holding
        // LoginModel's dynamic password key.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        if (entryType == 3) {
 // chapter list api
            // 章节列表
            sendChapterListRequest();
        } else {
            Bundle in_bundle = new Bundle();
            in_bundle.putString("productId", productInfo.getProductId());
            in_bundle.putString("contentId", contentId);
            in_bundle.putString("chapterId", chapterId);
            in_bundle.putString("parameters", requestParameters);
            in_bundle.putString("version", version);
            in_bundle.putString("versionCartoon", comicVersion);
            in_bundle.putString("catalogId", catalogId);

            HashMap<String, String> headerMap = new HashMap<String, String>();
            headerMap.put(HDWO, LoginModel.getDymPwdKey());
            in_bundle.putSerializable("hesders", headerMap);

            if (cdPresenter != null) {
                cdPresenter.send(in_bundle);
            }
        }
    }

    /**
     * 方法描述：普通目录优惠请求
     */
    public final void sendPromotionRequest() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        Bundle in_bundle = new Bundle();

        // The catalog comes from productInfo; the promotion type is added only for the prepay flow
        // (pendingAction 2). retryByStatus resends this for request code 11.
        catalogId = productInfo.getCatalogId();
        in_bundle.putString("catalogId", catalogId);

        if (pendingAction == 2) {
            promotionType = productInfo.getPromotionType();
            in_bundle.putString("promotionType", promotionType);
        }

        HashMap<String, String> headerMap = new HashMap<String, String>();
        headerMap.put(HDWO, LoginModel.getDymPwdKey());
        in_bundle.putSerializable("hesders", headerMap);

        if (promotionPresenter != null) {
            promotionPresenter.send(in_bundle);
        }
    }

    /**
     * Asks the server for the pub_rechargeable_bc_id description; the REQUEST_REQUESTRECHARGEABLE
     * reply parses it and opens the recharge page.
     */
    private void sendRechargeableQuery() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        Bundle in_bundle = new Bundle();

        ArrayList<String> in_keys = new ArrayList<String>();
        in_keys.add("pub_rechargeable_bc_id");
        in_bundle.putStringArrayList("keys", in_keys);

        if (rechargePresenter != null) {
            rechargePresenter.send(in_bundle);
        }
    }

    /**
     * 方法描述: 处理先享后付应用情况
     * 
     * @param isRecharge 充值返回后继续时为true
     */
    private void handlePrepay(boolean isRecharge) {
        // Reached only from the prepay buttons or the recharge resume, so getPrepayType is
        // expected to be "1" or "2". Type "1", or any call after a recharge, asks for
        // confirmation, and confirming goes to CatalogPayConfirmListener. Type "2" on first call
        // sets pendingAction 2 and opens recharge, which later calls back here with isRecharge
        // true.
        if (!NetState.getInstance().isConnected()) {
            Toast.makeText(this, AppConfig.getServerResponseMessage(""),
                    Toast.LENGTH_SHORT).show();
            setResult(3);
            finish();
        }

        if (productInfo.getPrepayType().equals("1") || isRecharge) {
            String catalogPrice = productInfo.getChargeType();

            catalogId = productInfo.getCatalogId();
            promotionType = productInfo.getPromotionType();
            bindText = productInfo.getPrepayAlertText();

            CustomAlertDialog dialog = new CustomAlertDialog(instance, 2);

            // Charge type "6" shows a fixed message; other types show the prepay alert text from
            // the server.
            if (catalogPrice.equalsIgnoreCase(contentPriceType_CONTENT_FREE)) {
                dialog.setMessageResId(R.string.boutque_reserve_alert_type_6);
            } else {
                dialog.setMessageText(bindText);
            }

            dialog.setConfirmButton(R.string.boutique_reserve_confirm, new CatalogPayConfirmListener(this, dialog))
                    .setCancelButton(R.string.boutique_reserve_cancel, new ProductChargeDismissListener(this, dialog))
                    .show();
        } else if (productInfo.getPrepayType().equals("2")) {
            pendingAction = 2;

            catalogId = productInfo.getCatalogId();
            promotionType = productInfo.getPromotionType();
            requestRecharge();
        }
    }

    /**
     * Batch fascicle order for the whole content; retryByStatus resends it for request code 82,
     * and pendingAction 3 resumes it after recharge.
     */
    final void sendContentInfoRequest() {
        Bundle in_bundle = new Bundle();
        in_bundle.putString("contentId", contentId);

        HashMap<String, String> headerMap = new HashMap<String, String>();
        headerMap.put(HDWO, LoginModel.getDymPwdKey());
        in_bundle.putSerializable("hesders", headerMap);

        if (contentInfoPresenter != null) {
            contentInfoPresenter.send(in_bundle);
        }
    }

    /**
     * Subscribes through subscribePresenter, or uses the chapter list request when entryType is 3.
     * A non-empty fascicleId orders the fascicle with a null chapter; otherwise chapterId is used,
     * or "-1" when it is null. Exceptions are logged and the request is dropped.
     */
    public final void sendSubscribeRequest() {
        try {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }

            TrackLog.log(TAG_COMIC_RICH, "sendSubscribeContentRequest");

            if (entryType == 3) {
 // chapter list api
                // 章节列表
                sendChapterListRequest();
            } else {
                // Marks the subscribe request as the step to resume if the balance turns out to be
                // too low.
                pendingAction = 5;
                Bundle in_bundle = new Bundle();
                in_bundle.putString("productId", productId);
                in_bundle.putString("contentId", contentId);

                if (fascicleId != null && fascicleId.length() != 0) {
 // for fasicle download
                    // 刊物下载
                    in_bundle.putString("chapterId", null);
                    in_bundle.putString("fascicleId", fascicleId);
                } else if (chapterId != null) {
                    in_bundle.putString("chapterId", chapterId);
                } else {
                    in_bundle.putString("chapterId", "-1");
                }
                in_bundle.putString("catalogId", catalogId);

                HashMap<String, String> headerMap = new HashMap<String, String>();
                headerMap.put(HDWO, LoginModel.getDymPwdKey());
                in_bundle.putSerializable("hesders", headerMap);

                TrackLog.log(TAG_COMIC_RICH, "sendSubscribeContentRequest");

                if (subscribePresenter != null) {
                    subscribePresenter.send(in_bundle);
                }
            }
        } catch (Exception e) {
            TrackLog.log("", "[ChapterProductRichInfo] sendSubscribeContentRequest Exception = "
                    + e.toString());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports result 1 to the caller; the menu key is consumed so no menu opens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(1);
        }
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles every reply without a bundle. Network statuses come first: 9002, 9003 and 7071 open
     * the retry dialog, 9004 resends at once, 9009 starts login; all keep lastRequestCode for the
     * resend. These are skipped once reconnectCount is above 5. Account statuses 2049, 7087 to
     * 7090 and 7187 show dialogs next. The request-specific cases follow. For downloads
     * (contentType "4") every error path pauses downloads. The result is false only for a null
     * status on a preview or fascicle reply.
     */
    public final boolean onRequestResult(String status, int request, Object obj) {
        TrackLog.debug("ChapterProductInfo", "request = " + request + ",status = " + status);

        // After more than five retry dialogs the counter resets and the status falls through to
        // the normal handling below.
        if (reconnectCount > 5) {
            reconnectCount = 0;
        } else if ("9002".equals(status) || "9003".equals(status) || "7071".equals(status)) {

            if (contentType.equalsIgnoreCase("4")) {
                DownloadContentController.getInstance(this).pauseDownloads();
            }

            lastRequestCode = request;
            showRetryDisconnect(StringUtils.parseInt(status));
            return true;
        } else if ("9004".equals(status)) {

            if (contentType.equalsIgnoreCase("4")) {
                DownloadContentController.getInstance(this).pauseDownloads();
            }

            lastRequestCode = request;
            retryByStatus();
            return true;
        } else if ("9009".equals(status)) {
            if (contentType.equalsIgnoreCase("4")) {
                DownloadContentController.getInstance(this).pauseDownloads();
            }

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.hide();
            }

            LoginManager.loginForResult(this, loginCallback);

            return true;
        }
        // Any status that is not a network error ends the retry sequence.
        reconnectCount = 0;
        lastRequestCode = 0;

        if ("2049".equals(status)) {
            if (contentType.equalsIgnoreCase("4")) {
                DownloadContentController.getInstance(this).pauseDownloads();
            }

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.hide();
            }

            new CustomAlertDialog(appContext, 2).setTitleText(getString(R.string.consume_warning_title)).setMessageText(getString(R.string.server_response_2049)).show();

            return true;
        } else if ("7087".equals(status) || "7088".equals(status) || "7089".equals(status)
                || "7090".equals(status)) {
            if (contentType.equalsIgnoreCase("4")) {
                DownloadContentController.getInstance(this).pauseDownloads();
            }

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.hide();
            }

            LoginAlertDialogs.showLoginFailedAlert(this, StringUtils.parseInt(status), null);

            return true;
        } else if ("7187".equals(status)) {
            if (contentType.equalsIgnoreCase("4")) {
                DownloadContentController.getInstance(this).pauseDownloads();
            }

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.hide();
            }

            LoginAlertDialogs.showWarningDialog(appContext);

            return true;
        }

        // For order replies 8, 9, 11, 82 and 95, status 2053 means the balance is too low: the
        // page reports failure, stores the request to resume (8 gives 5, 9 gives 0, 11 gives 1, 82
        // gives 3, 95 gives 4) and offers recharging. Any other status is forwarded to the reader
        // and the page finishes.
        switch (request) {
        case 8:

            if (status != null
                    && status.equalsIgnoreCase("2053")) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.hide();
                }
                retryRequest();
                setResult(3);

                pendingAction = 5;
                showTokenNotEnoughDialog();

            } else {
                forwardToReader(status, request, obj);
            }
            break;

        case 9:

            if (status != null
                    && status.equalsIgnoreCase("2053")) {

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.hide();
                }
                retryRequest();
                setResult(3);

                pendingAction = 0;
                showTokenNotEnoughDialog();
            } else {
                forwardToReader(status, request, obj);
            }
            break;
        case 11:
            if (status != null
                    && status.equalsIgnoreCase("2053")) {

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.hide();
                }
                retryRequest();
                setResult(3);

                if (pendingAction < 0) {
                    pendingAction = 1;
                }
                showTokenNotEnoughDialog();

            } else {
                forwardToReader(status, request, obj);
            }
            break;
        // Preview reply: status "0" replaces productInfo and rebuilds the page in place; "-1" and
        // "-2" show the server message and finish; 9009 starts login; a null status shows an error
        // toast and returns false.
        case DETAIL_REQ_TICKET:
 // 预览
            if (status == null) {

                ErrorDialogManager signError = new ErrorDialogManager(this);
                signError.showErrorToast();

                setResult(3);
                finish();
                return false;
            } else if ("9009".equals(status)) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.hide();
                }

                LoginManager.loginForResult(this, loginCallback);
                return true;
            } else if (status.equals("-1") || status.equals("-2")) {
                Toast.makeText(this, AppConfig.getServerResponseMessage(status), Toast.LENGTH_SHORT).show();
                setResult(3);
                finish();
                return true;
            } else if (status.equalsIgnoreCase("0")) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.hide();
                }

                try {
                    productInfo = (ContentProductInfo) obj;
                    loadPageHtml();
                    retryCount = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
            } else {

                String message = AppConfig.getServerResponseMessage(status);

                // A server message is shown only when it is non-null, not blank and not the text
                // "null".
                if (message != null && !"".equals(message.trim())
                        && !"null".equalsIgnoreCase(message)) {
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                }

                setResult(3);
                finish();
            }
            break;
        case REQUEST_REQUESTRECHARGEABLE:
            XmlDocument sign = (XmlDocument) obj;

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.hide();
            }
            // Status "0" carries the recharge address in the descriptions; any other status only
            // shows a toast.
            if (status.equals("0")) {
                rechargeUrl = (String) DescriptionParser.parseDescriptions(sign).get("pub_rechargeable_bc_id");
                openRechargePage(rechargeUrl);
            } else
                Toast.makeText(this, getString(R.string.webview_get_url_fail), Toast.LENGTH_LONG)
                        .show();
            break;

 // 批量下载
        case REQUEST_BATCHFASCICLEDOWNLOAD:
 // 刊物列表
        case REQUEST_FASCICLE_LIST:
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.hide();
            }

            if (status == null) {

                ErrorDialogManager signError = new ErrorDialogManager(this);
                signError.showErrorToast();

                setResult(3);
                finish();
                return false;
            } else if (status.equalsIgnoreCase("2016")) {
                try {
                    productInfo = (ContentProductInfo) obj;
                    loadPageHtml();
                    retryCount = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
            } else {

                String message = AppConfig.getServerResponseMessage(status);

                if (message != null && !"".equals(message.trim())
                        && !"null".equalsIgnoreCase(message)) {
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                }

                setResult(3);
                finish();
            }
            break;
        case 82:

            if (status != null
                    && status.equalsIgnoreCase("2053")) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.hide();
                }
                retryRequest();
                setResult(3);

                pendingAction = 3;
                showTokenNotEnoughDialog();
            } else {
                forwardToReader(status, request, obj);
            }
            break;
        case 95:

            if (status != null
                    && status.equalsIgnoreCase("2053")) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.hide();
                }
                retryRequest();
                setResult(3);

                pendingAction = 4;
                showTokenNotEnoughDialog();
            } else {
                forwardToReader(status, request, obj);
            }
            break;
        // Status "0" stores the token XML and the binding state; whatever the status, the pending
        // step is then resumed.
        case REQUEST_USERTOKENINFO:
            if ("0".equals(status)) {
                String htmStr = String.valueOf(obj);
                if (htmStr != null) {
                    UserTokenInfo info = UserTokenParser.parse(htmStr);
                    AppConfig.setUserTokenXml(htmStr);
                    if (info != null)
                        UserPreferences.setPaymentNumberBound(info.paymentNumberBound);
                }
            }
            // 继续充值前的操作
            if (pendingAction == 0)
                dispatchPurchase(true);
            else if (pendingAction == 1)
                sendPromotionRequest();
            else if (pendingAction == 2)
                handlePrepay(true);
            else if (pendingAction == 3)
                sendContentInfoRequest();
            else if (pendingAction == 4)
                sendChapterListRequest();
            else if (pendingAction == 5)
                sendSubscribeRequest();
            else if (pendingAction == 6)
                retryRequest();
            break;
        default:
            break;
        }
        return true;
    }

    /** A reply that carries a bundle (comic and magazine orders) goes to onRequestResultBundle. */
    final void onRequestResult(String status, int request, Object obj, Bundle data) {
        if (data != null) {
            onRequestResultBundle(status, request, data);
        } else {
            onRequestResult(status, request, obj);
        }
    }

    /**
     * Handles comic and magazine replies that carry a bundle. Network handling matches
     * onRequestResult but has no login case and pauses no downloads. Status 2053 offers recharging
     * with pendingAction 0. Otherwise result 2 is set and the bundle goes to the open comic or
     * magazine reader.
     */
    public final void onRequestResultBundle(String status, int request, Bundle in_bundle) {

        if (reconnectCount <= 5) {
            if ("9002".equals(status) || "9003".equals(status) || "7071".equals(status)) {
                lastRequestCode = request;
                showRetryDisconnect(StringUtils.parseInt(status));
                return;
            } else if ("9004".equals(status)) {
                lastRequestCode = request;
                retryByStatus();
                return;
            }
        }
        reconnectCount = 0;
        lastRequestCode = 0;

        if ("2049".equals(status)) {

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.hide();
            }

            new CustomAlertDialog(appContext, 2).setTitleText(getString(R.string.consume_warning_title)).setMessageText(getString(R.string.server_response_2049)).show();
            return;
        } else if ("7087".equals(status) || "7088".equals(status) || "7089".equals(status)
                || "7090".equals(status)) {

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.hide();
            }

            LoginAlertDialogs.showLoginFailedAlert(this, StringUtils.parseInt(status), null);
            return;
        } else if ("7187".equals(status)) {

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.hide();
            }

            LoginAlertDialogs.showWarningDialog(appContext);
            return;
        }

        // retryCount is read before it increases, so the first bundle reply after a page load sees
        // 0.
        int magReturnForm = retryCount++;

        if (in_bundle != null) {

            if (status != null
                    && status.equalsIgnoreCase("2053")) {

 // user money are not enough
                // 用户金额不足
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.hide();
                }
                retryRequest();
                setResult(3);

                pendingAction = 0;
                showTokenNotEnoughDialog();
            } else {

                setResult(2, resultIntent);

                // Statuses other than "0" and "2017" forward and finish. A "0" or "2017" reply
                // forwards without finishing the first time (count 0) and finishes on later
                // replies, so the second reply after a page load closes the page.
                if (!status.equalsIgnoreCase("0") && !status.equalsIgnoreCase("2017")) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.hide();
                    }

                    forwardToComicOrMagazine(status, request, in_bundle);

                    finish();
                } else if (magReturnForm <= 0) {
                    forwardToComicOrMagazine(status, request, in_bundle);
                } else {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.hide();
                    }

                    forwardToComicOrMagazine(status, request, in_bundle);

                    finish();
                }
            }
        }
    }

    private void showTokenNotEnoughDialog() {
        // The dialog attaches to the parent activity when the page is hosted in one. Confirming
        // goes to ProductChargeConfirmListener, which continues with the step in pendingAction.
        CustomAlertDialog reserveDialog = new CustomAlertDialog(getParent() != null ? getParent() : this, 2);

        String checkText = "";
        // The shared bookstore dialog layout is reused with its title, divider line and checkbox
        // row hidden, leaving only the message.
        View dialogView = LayoutInflater.from(instance).inflate(
                R.layout.bookstore_dialog, null);
        TextView titleText = (TextView) dialogView.findViewById(R.id.TitleText);
        titleText.setText(instance.getResources().getString(
                R.string.book_reader_exit_remind));
        titleText.setVisibility(View.GONE);

        TextView dialogText = (TextView) dialogView.findViewById(R.id.DialogText);
        dialogText.setTextColor(ResourceHelper.getColor(R.color.content_text_color));
        LinearLayout lineLayout = (LinearLayout) dialogView
                .findViewById(R.id.line_layout);
        lineLayout.setVisibility(View.GONE);

        RelativeLayout checkLayout = (RelativeLayout) dialogView
                .findViewById(R.id.DialogLinearLayout_checkbox);

        checkText = instance.getResources().getString(
                R.string.subscribe_Content_booktoken_not_enough_confirm_to_pay);
        dialogText.setText(checkText);

        checkLayout.setVisibility(View.GONE);

        reserveDialog
                .setContentLayout(dialogView)
                .setConfirmButton(R.string.subscribe_Content_booktoken_not_enough_immediately_to_pay,
                        new ProductChargeConfirmListener(this, reserveDialog))
                .setCancelButton(R.string.boutique_reserve_cancel, new ProductChargeDismissListener(this, reserveDialog));

        reserveDialog.show();
    }

    private void forwardToReader(String status, int request, Object obj) {

        // Reports success with the price, passes the reply to the component for contentType and
        // finishes the page.
        setResult(2, resultIntent);

        if (contentType.equalsIgnoreCase("1") && BookReader.getInstance() != null) {
            BookReader.getInstance().onRequestResult(status, request, obj);
        }
        if (contentType.equalsIgnoreCase("2")) {
            if (ComicReader.getInstance() != null) {
                ComicReader.getInstance().onRequestResult(status, request, obj);
            }
        } else if (contentType.equalsIgnoreCase("3")) {
            if (MagazineReader.getInstance() != null) {
                MagazineReader.getInstance().onRequestResult(status, request, obj);
            }
        } else if (contentType.equalsIgnoreCase("4")) {
            // Downloads get a Message whose what is the request code, arg1 the entry type and arg2
            // the status. The status must be numeric, since Integer.parseInt throws otherwise.
            Message message = new Message();
            message.arg1 = entryType;
            message.arg2 = Integer.parseInt(status);
            message.what = request;

            Bundle bundle = new Bundle();

            if ((downloadType != null) && (downloadType.equals("5"))) {
                GetChapterInfoParser.getInstance();

                ChapterInfoRsp chapterParsed = GetChapterInfoParser.parseChapterInfo((XmlDocument) obj);
                // For listening downloads the description holds the parsed volume name and
                // endIndex joined by "||".
                if (chapterParsed != null) {
                    // the chapter answer carries its name (chapterName) and total time
                    // (chapterTotalTime) only
                    String soundTimeStr = String.valueOf(chapterParsed.endIndex);
                    String chapterTitle = chapterParsed.getVolumeName();

                    bundle.putString("description", chapterTitle + "||" + soundTimeStr);
                }
            }

            bundle.putSerializable("doc", (XmlDocument) obj);
            message.setData(bundle);

            DownloadContentController.getInstance(AppConfig.getAppContext())
                    .getHandler().sendMessage(message);
        } else if (contentType.equalsIgnoreCase("5")) {
            // Listening books hand the reply to ListeningChapterManager and mark its subscription
            // as pending.
            ListeningChapterManager.getInstance().handleResult(status, request, obj);
            ListeningChapterManager.getInstance().setSubscribePending(true);
        }
        finish();
    }

    /**
     * 方法描述：往漫画或杂志的预览下载订购的回调中转
     * 
     * @param status
     * @param request
     * @param in_bundle
     */
    private void forwardToComicOrMagazine(String status, int request, Bundle in_bundle) {
        if (contentType.equalsIgnoreCase("2")) {
            if (ComicReader.getInstance() != null) {
                ComicReader.getInstance().onBundleResult(status, request, in_bundle, null);
            }
        } else if (contentType.equalsIgnoreCase("3")) {
            if (MagazineReader.getInstance() != null) {
                MagazineReader.getInstance().onBundleResult(status, request, in_bundle, null);
            }
        }
    }

    /**
     * Requests preview data through detailPresenter. The DETAIL_REQ_TICKET reply rebuilds the page
     * when the status is "0", and retryByStatus resends it for that code. A whole-book charge mode
     * with no chapter sends chapter "-1".
     */
    public final void sendPreviewRequest() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        Bundle in_bundle = new Bundle();
        in_bundle.putString("contentId", contentId);

        if (chapterId == null && chargeMode != null
                && (chargeMode.equalsIgnoreCase("2") || chargeMode.equalsIgnoreCase("3"))) {
            in_bundle.putString("chapterId", "-1");
        } else {
            in_bundle.putString("chapterId", chapterId);
        }

        HashMap<String, String> headerMap = new HashMap<String, String>();
        headerMap.put(HDWO, LoginModel.getDymPwdKey());
        in_bundle.putSerializable("hesders", headerMap);

        if (detailPresenter != null) {
            detailPresenter.send(in_bundle);
        }
    }

    /**
     * Builds a ShelfBook whose book id and content id are both contentId and sends a clone of it.
     * The reply comes back under REQUEST_BATCHFASCICLEDOWNLOAD.
     */
    final void sendBatchDownloadRequest() {
        downloadData = new ShelfBook();

        downloadData.bookId = downloadData.contentId = contentId;

        Bundle in_bundle = new Bundle();

        ShelfBook copyDownLoadData = null;
        try {
            copyDownLoadData = (ShelfBook) downloadData.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        in_bundle.putString("contentId", copyDownLoadData.contentId);
        in_bundle.putSerializable("downloadData", copyDownLoadData);
        if (batchDownloadPresenter != null) {
            batchDownloadPresenter.send(in_bundle);
        }
    }

    /**
     * Sends the book id and chapter list; the reply comes back under REQUEST_FASCICLE_LIST and
     * rebuilds the page on status "2016".
     */
    private void sendFascicleListRequest() {
        Bundle in_bundle = new Bundle();

        in_bundle.putString("bookId", bookId);
        in_bundle.putSerializable("chapterId", chapterList);

        if (fascicleListPresenter != null) {
            fascicleListPresenter.send(in_bundle);
        }
    }

    /**
     * Looks for the recharge address in three places: the cached field, the description stored by
     * DescriptionParser, then a server query whose reply opens the page.
     */
    final void requestRecharge() {
        if (rechargeUrl == null) {
            rechargeUrl = DescriptionParser.getRechargeableBcId();
        }

        if (rechargeUrl != null) {
            openRechargePage(rechargeUrl);
        } else {
            sendRechargeableQuery();
        }
    }

    private void openRechargePage(String rechargeUrl) {
        if (rechargeUrl != null) {

            if (!rechargeUrl.contains("")) {

                if (!rechargeUrl.contains("?")) {
                    rechargeUrl += "";
                    rechargeUrl += "";
                } else if (!rechargeUrl.endsWith("?")) {
                    rechargeUrl += "";
                    rechargeUrl += "";
                } else {
                    rechargeUrl += "";
                    rechargeUrl += "";
                }
            }

            // The recharge page is started for a result, so its result code returns through
            // onActivityResult.
            Intent intent = new Intent(ChapterProductRichInfo.this, RechargeWebPage.class);
            intent.putExtra("URL", rechargeUrl);
            startActivityForResult(intent, 0);
        }
    }

    public final String getProductName() {
        return productInfo.getProductName();
    }

    /**
     * Method description: display a disconnect dialog
     * 
     * @param requestType
     */
    final void showDisconnectDialog2(String requestType) {
        // Shows the "-1" error dialog only if none is open; ProductChargeResendListener receives
        // the key naming what to resend.
        TrackLog.debug("ChapterProductInfo", "showDisconnectDialog() enter");
        if (!ErrorDialogManager.isShowing(this)) {
            ErrorDialogManager dialog = new ErrorDialogManager(this);
            dialog.showError("-1", new ProductChargeResendListener(this, requestType));
        }
    }

    /**
     * Method Description: display an error message and wait for network retry
     * 
     * @param infoId request failed result value
     */
    private void showRetryDisconnect(int infoId) {
        // Each dialog actually shown counts toward the limit of five, after which network statuses
        // are no longer retried.
        if (!ErrorDialogManager.isShowing(appContext)) {
            reconnectCount++;

            ErrorDialogManager dialog = new ErrorDialogManager(appContext);
            dialog.showError(String.valueOf(infoId), disconnectCallback);
        }
    }

    /**
     * 方法说明：相关联网失败的回调
     */
    LoginCallback disconnectCallback = new ProductChargeRetryListener(this);

    /**
     * 根据最后一次请求重试
     */
    public final void retryByStatus() {
        // Resends the request whose code onRequestResult or onRequestResultBundle saved. Codes 9
        // and 10 repeat the purchase dispatch with isRecharge true, skipping the button type
        // check. Unknown codes, including 0, do nothing.
        switch (lastRequestCode) {
        case 8:
            sendSubscribeRequest();
            break;
        case 9:
        case 10:
            dispatchPurchase(true);
            break;
        case 11:
            sendPromotionRequest();
            break;

 // get preview token
        case DETAIL_REQ_TICKET:
            sendPreviewRequest();
            break;

        case REQUEST_REQUESTRECHARGEABLE:
            sendRechargeableQuery();
            break;

 // batch download
        case REQUEST_BATCHFASCICLEDOWNLOAD:
            sendBatchDownloadRequest();
            break;

        case 82:
            sendContentInfoRequest();
            break;

 // get fascicle list
        case REQUEST_FASCICLE_LIST:
            sendFascicleListRequest();
            break;
        case 95:
            sendChapterListRequest();
            break;
        default:
            break;
        }
    }


 // for Lifecycle
    // 生命周期
    @Override
    public void onBackClickListener() {
        // Leaving through the title bar back button reports result 1, the same as the hardware
        // back key.
        setResult(1);
        super.onBackClickListener();
    }

    @Override
    public void handleJSCallback(BPlusCWebView.Actions in_action, Bundle in_bundle) {
        // Handles page events. chapterProductInfoClicked carries the button id in "btn_id". Most
        // purchase buttons first send a user whose account needs binding to BindAccountActivity.
        // If the device is offline or the id is null, the page reports failure and finishes.
        switch (in_action) {
        case chapterProductInfoClicked:

            if (!clickLocked) {
                clickLocked = true;

                String btnId = in_bundle.getString("btn_id");

                TrackLog.debug(logTag, "handleBtnClicked, btnId = " + btnId);

                if (!NetState.getInstance().isConnected()) {
                    Toast.makeText(this, AppConfig.getServerResponseMessage(""),
                            Toast.LENGTH_SHORT).show();
                    setResult(3);
                    finish();
                } else if (btnId == null) {
                    Toast.makeText(this, AppConfig.getServerResponseMessage(""),
                            Toast.LENGTH_SHORT).show();
                    setResult(3);
                    finish();
                } else if (btnId.equalsIgnoreCase("btn_bind")) {

                    // The binding page opens at most once until a child activity returns.
                    if (bindAllowed) {
                        bindAllowed = false;
                        Intent intent = new Intent(appContext, BindPaymentNumber.class);
                        intent.putExtra(continueShareTag, "chapterProductInfoActivity");
                        super.startActivityForResult(intent, 0);
                    }
                } else if (btnId.equalsIgnoreCase("btn_product_recharge")) {
                    if (1 == productInfo.getBindAccountFlag()) {
 // 需要绑定，点击锁在onResume中释放
                        startBindAccount();
                        break;
                    }
                    // A recharge-type product button recharges first and resumes the purchase
                    // dispatch afterwards.
                    pendingAction = 0;
                    requestRecharge();
                } else if (btnId.equalsIgnoreCase("btn_product_pay")) {
                    if (1 == productInfo.getBindAccountFlag()) {
                        startBindAccount();
                        break;
                    }
                    pendingAction = 0;
                    // Unauthenticated users get the disconnect dialog with the product key instead
                    // of an order.
                    if (LoginModel.isAuthenticated()) {
                        dispatchPurchase(false);
                    } else {
                        showDisconnectDialog2(fromProductKey);
                    }
                } else if (btnId.equalsIgnoreCase("btn_catalog_pay")) {
                    if (1 == productInfo.getBindAccountFlag()) {
                        startBindAccount();
                        break;
                    }
                    // A catalog purchase asks for confirmation first; charge type "6" shows a
                    // different message, and confirming goes to CatalogPayConfirmListener.
                    pendingAction = 1;

                    String catalogPrice = productInfo.getChargeType();
                    CustomAlertDialog dialog = new CustomAlertDialog(instance, 2);
                    View dialogView = LayoutInflater.from(appContext).inflate(
                            R.layout.bookstore_dialog, null);
                    LinearLayout lineLayout = (LinearLayout) dialogView
                            .findViewById(R.id.line_layout);
                    lineLayout.setVisibility(View.GONE);

                    TextView titleText = (TextView) dialogView.findViewById(R.id.TitleText);
                    titleText.setText(R.string.book_reader_exit_remind);
                    titleText.setVisibility(View.GONE);
                    TextView dialogText = (TextView) dialogView.findViewById(R.id.DialogText);
                    dialogText.setTextColor(ResourceHelper.getColor(R.color.content_text_color));
                    dialogText.setGravity(Gravity.CENTER_VERTICAL);

                    RelativeLayout checkLayout = (RelativeLayout) dialogView
                            .findViewById(R.id.DialogLinearLayout_checkbox);
                    checkLayout.setVisibility(View.GONE);

                    if (catalogPrice.equalsIgnoreCase(contentPriceType_CONTENT_FREE)) {
                        dialogText.setText(R.string.boutque_reserve_alert_type_6);
                    } else {
                        dialogText.setText(R.string.boutique_sale_reserve_confirm_sale);
                    }
                    dialog.setContentLayout(dialogView);
                    dialog.setConfirmButton(R.string.boutique_reserve_confirm, new CatalogPayConfirmListener(this, dialog))
                            .setCancelButton(R.string.boutique_reserve_cancel, new ProductChargeDismissListener(this, dialog));
                    dialog.show();
                } else if (btnId.equalsIgnoreCase("btn_catalog_recharge")) {
                    if (1 == productInfo.getBindAccountFlag()) {
                        startBindAccount();
                        break;
                    }
                    pendingAction = 1;
                    requestRecharge();
                } else if (btnId.equalsIgnoreCase("btn_catalog_prepay")) {
                    if (1 == productInfo.getBindAccountFlag()) {
                        startBindAccount();
                        break;
                    }
                    pendingAction = 2;
                    handlePrepay(false);
                } else if (btnId.equalsIgnoreCase("btn_catalog_prepay_after_recharge")) {
                    if (1 == productInfo.getBindAccountFlag()) {
                        startBindAccount();
                        break;
                    }
                    pendingAction = 2;
                    requestRecharge();
                } else if (btnId.equalsIgnoreCase("btn_Fascicle_pay")) {
                    if (1 == productInfo.getBindAccountFlag()) {
                        startBindAccount();
                        break;
                    }
                    // Fascicle purchases resume paused downloads, switch productId and fascicleId
                    // to the fascicle offer and subscribe.
                    if (LoginModel.isAuthenticated()) {
                        setResult(2, resultIntent);

                        if (contentType.equalsIgnoreCase("4")) {

                            DownloadContentController.getInstance(appContext).resumeDownloads();
                        }

                        productId = productInfo.getFascicleProductId();
                        fascicleId = productInfo.getFascicleId();

                        sendSubscribeRequest();
                    } else {
                        showDisconnectDialog2(fromFascicleKey);
                    }
                } else if (btnId.startsWith("btn_batch_pay_") && productInfo.getBatchOrders() != null) {
                    if (1 == productInfo.getBindAccountFlag()) {
                        startBindAccount();
                        break;
                    }
                    // "btn_batch_pay_" is 14 characters, so "btn_batch_pay_2" yields "2". Indexes
                    // outside the batch list are ignored, and exceptions are logged.
                    String statusString = btnId.substring(14);
                    if (statusString != null && statusString.length() > 0) {
                        try {
                            int index = StringUtils.parseInt(statusString);
                            ArrayList batchOrders = productInfo.getBatchOrders();
                            if (index >= 0 && index < batchOrders.size()) {
                                if (loadingDialog != null && !loadingDialog.isShowing()) {
                                    loadingDialog.show();
                                }

                                if (entryType == 3) {
 // chapter list api
                                    // 章节列表API
                                    sendChapterListRequest();
                                } else {
                                    Bundle in_bundle1 = new Bundle();
                                    in_bundle1.putString("productId", productId);
                                    in_bundle1.putString("contentId", contentId);
                                    in_bundle1.putString("chapterId", chapterId);
                                    in_bundle1.putString("fascicleId", null);
                                    in_bundle1.putString("catalogId", catalogId);

                                    HashMap<String, String> headerMap = new HashMap<String, String>();
                                    headerMap.put(HDWO, LoginModel.getDymPwdKey());
                                    in_bundle1.putSerializable("hesders", headerMap);

                                    if (subscribePresenter != null) {
                                        subscribePresenter.send(in_bundle1);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if ((btnId.startsWith("btn_more_fascicale"))) {
                    Intent intent = new Intent(this, LocalBookShelfFascicleList.class);
                    intent.putExtra("CONTENT_ID_TAG", contentId);
                    intent.putExtra("CATALOG_ID_TAG", catalogId);
                    intent.putExtra("CONTENT_TYPE_TAG", contentType);
                    intent.putExtra("FROM_PRODUCT_INFO_TAG", true);
                    intent.putExtra("BOOKNAME_TAG", bookName);
                    intent.putExtra("PAGE_ID_TAG", pageId);
                    intent.putExtra("BLOCK_ID_TAG", blockId);
                    intent.putExtra("BIG_LOGO_TAG", bigLogo);
                    startActivityForResult(intent, 10);
                } else if (btnId.equalsIgnoreCase("btn_batch_fascicle_pay")) {
                    if (1 == productInfo.getBindAccountFlag()) {
                        startBindAccount();
                        break;
                    }
                    if (LoginModel.isAuthenticated()) {
                        // Button type 0 orders directly: the chapter list request when entryType
                        // is 3 (pendingAction 4), else the content info request (pendingAction 3).
                        if (productInfo.getBatchFascicleButtonType() == 0) {
                            if (loadingDialog != null && !loadingDialog.isShowing()) {
                                loadingDialog.show();
                                Toast.makeText(
                                        appContext,
                                        this.getResources().getString(R.string.waiting_text),
                                        Toast.LENGTH_LONG).show();
                            }
                            setResult(2, resultIntent);
                            if (entryType == 3) {
                                pendingAction = 4;
                                sendChapterListRequest();
                            } else {
                                pendingAction = 3;
                                sendContentInfoRequest();
                            }
                        } else if (productInfo.getBatchFascicleButtonType() == 0) {
                            pendingAction = (entryType != 3) ? 3 : 4;
                            requestRecharge();
                        }
                    } else {
                        showDisconnectDialog2(batchFascicleKey);
                    }
                } else if (btnId.equalsIgnoreCase("btn_batch_fascicle_recharge")) {
                    if (1 == productInfo.getBindAccountFlag()) {
                        startBindAccount();
                        break;
                    }
                    // Recharges first and then resumes the batch fascicle order by entry type.
                    pendingAction = (entryType != 3) ? 3 : 4;
                    requestRecharge();
                } else if (btnId.startsWith("btn_outLink_")) {
                    // "btn_outLink_" is 12 characters, so "btn_outLink_2" gives slot 2. A missing
                    // template slot leaves the previous address, which is empty at first, and the
                    // web page still opens.
                    int indexOfOutLink = Integer.parseInt(btnId.substring(12));
                    if (templateInfo != null && indexOfOutLink < templateInfo.priceTags.length
                            && templateInfo.priceTags[indexOfOutLink] != null) {
                        outLinkUrl = templateInfo.priceTags[indexOfOutLink].outLinkUrl;
                    }

                    Intent intent = new Intent(appContext, CommonWebPage.class);
                    intent.putExtra("URL", outLinkUrl);
                    intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
                    super.startActivityForResult(intent, 0);
                }
                // Non-break paths release the lock here.
                clickLocked = false;
            }
            break;

        // Event from the recharge button in the coupon markup. After recharging, pendingAction 6
        // runs retryRequest.
        case rechargebtnclick:
            if (1 == productInfo.getBindAccountFlag()) {
 // 需要绑定
                startBindAccount();
                break;
            }
            pendingAction = 6;
            requestRecharge();
            break;

        default:
            break;
        }
    }

    @Override
    public void endToFinish() {

        // Finishing through endToFinish also reports result 1.
        setResult(1);
        super.endToFinish();
    }

    private void startBindAccount() {
        // Request code 0, the same as the other child pages, so its result goes through the
        // general result-code switch.
        startActivityForResult(new Intent(appContext, BindAccountActivity.class), 0);
    }

    /**
     * Request codes that onRequestResult and retryByStatus switch on.
     */
    private static final int REQUEST_FASCICLE_LIST = 94;

    private static final int REQUEST_USERTOKENINFO = 117;

    static final String continueShareTag = "CONTINUE_SHARE_TAG";

    /**
     * Charge type compared with getChargeType to choose the confirmation message.
     */
    private static final String contentPriceType_CONTENT_FREE = "6";

    private static final int REQUEST_BATCHFASCICLEDOWNLOAD = 77;

    // 预览请求
    private static final int DETAIL_REQ_TICKET = 12;

    /**
     * Header map key under which each request carries LoginModel.getDymPwdKey().
     */
    private static final String HDWO = "";

    /**
     * Log tag for the subscribe and magazine trace messages.
     */
    private static final String TAG_COMIC_RICH = "tracer_6";

}
