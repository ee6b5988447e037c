/*
 * Android screen that lists a book's chapters in pages of 200, loaded from the server through
 * presenters that all receive the same handler, with handleResult processing their results by
 * request ID. Each request pushes a key onto mPendingRequests and each response polls one, and a
 * chapter-list page is applied only when its key names the current page. Page moves from the
 * panel, pull refresh and onResume save mPage in mLastPageNum before changing it, so a failure can
 * restore it. Content type "3" asks for content info instead of pages. For types "2" and "5",
 * chapters found in the local cache are marked, and the selection becomes download data and ID
 * ranges.
 */
package com.obletec.bplusc.reader;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.cache.BookCacheManager;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.dragview.SupportActivity;
import com.obletec.bplusc.drm.ErrorToaster;
import com.obletec.bplusc.file.listener.MebEventListener;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.LoginAlertDialogs;
import com.obletec.bplusc.presenter.AddFavoritePresenter;
import com.obletec.bplusc.presenter.GetChapterListPresenter;
import com.obletec.bplusc.presenter.GetContentInfoPresenter;
import com.obletec.bplusc.presenter.SubmitMonthlyTicketPresenter;
import com.obletec.bplusc.presenter.SubmitVotePresenter;
import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.presenter.model.ChapterListRsp_Bookmark;
import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.obletec.bplusc.presenter.model.ChapterListRsp_LastestChapter;
import com.obletec.bplusc.presenter.model.ChapterListRsp_VolumnInfo;
import com.obletec.bplusc.presenter.parser.ContentInfoParser;
import com.obletec.bplusc.presenter.parser.MonthlyTicketParser;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.reader.book.chapter.ChapterListLayoutCommon;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.panel.SeekControlPanel;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.reader.ui.ConsumeWarningDialog;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.reader.ui.bookinfo.BookInfo;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshLayout;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.reader.widget.TrackingCallback;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.CenterMenuItem;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.view.LogionLoadingHintView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * BookAbstract的目录Activity
 */
public class BookChapterList extends SupportActivity implements MebEventListener,PullRefreshListener, TrackingCallback  {

    /**
     * Most recently created chapter list. onCreate finishes any other one before replacing it, and
     * onDestroy clears it only while it still points to the instance being destroyed, so a newer
     * screen keeps its reference.
     */
    static BookChapterList instance;

    private CenterMenuItem loadingHelper;

    String mBigLogo;

    /**
     * Gate for handleResult: while false, a response only pops its pending key and is otherwise
     * ignored. onCreate, the page moves and pull refresh set it to true, and clearNeedUpdate sets
     * it to false.
     */
    boolean mNeedUpdate;

    /**
     * Page shown before the latest page move. The error paths in handleResult and the offline
     * checks copy it back into mPage, and it is advanced to mPage only after a chapter-list
     * response is applied.
     */
    int mLastPageNum;

    /**
     * Defaults to "-99" in onCreate when the intent has none, then goes to bindData unchanged.
     */
    private String pageId;

    /**
     * Defaults to "-1" in onCreate when the intent has none, then goes to bindData unchanged.
     */
    private String blockId;

    private DisplayMetrics dm;

	String chargeMode;
	String ticketNumber;
	String ticketDesc;

	/**
	 * Result of the monthly-ticket parsers for request 15. onDestroy clears it before dropping it.
	 */
	private ChapterInfo tempMonthTicket;

	/**
	 * Parsed content info from a request 76 response. handleResult only checks it for null before
	 * building the view.
	 */
	private BookInfo tempPurchaseResult;

    private GetContentInfoPresenter mGetContentInfoPresenter;
    private GetChapterListPresenter mGetChapterListPresenter;
    private AddFavoritePresenter mAddFavoritePresenter;
    private SubmitMonthlyTicketPresenter mSubmitMonthlyTicketPresenter;
    private SubmitVotePresenter mSubmitVotePresenter;

    /**
     * Start index of the most recent chapter-list request, recorded after the send.
     */
    int reqStatPageStart;

    private LayoutInflater mInflater;

    private RelativeLayout mContainerLayout;

    private View mChapterListView;

    public ArrayList<String> mChapterArray;

    private PullRefreshLayout mChapterListLayout;

    /** 整本全选条 */
    private View mSelectAllLayout;

    private LinearLayout mRootLayout;

    private LinearLayout mCategoryLayout;

    /** 整本全选文字 */
    TextView mSelectAllText;

    TextView mDownloadButton;

    private LinearLayout mDividerLine;

    /**
     * Holds the chapters chosen for download. initView creates it only for content types "2" and
     * "5", so for other types it stays null.
     */
    DownloadModelList mDownloadMap;

    /** 书籍作者 */
    String mAuthorName;

    protected ChapterListLayoutCommon mChapterListLayoutCommon;

    private LogionLoadingHintView mLoadingHintView;

    /**
     * Last chapter-list page applied. It is null until the first request 67 response succeeds and
     * is replaced on each later page.
     */
    ChapterListRsp mChapterListRsp;

    private LoadingDialog mLoadingDialog;

    private Dialog mDialog;

    /**
     * True while a pull refresh is running; resetSelectAll clears it.
     */
    private boolean mIsPullRefreshEntry;

    /** 书籍ID */
    String mContentID;

    /** 书籍名 */
    String mContentName;

    /**
     * From the FASCICLE_ID_TAG extra. It is handed to the layout only for types other than "2" and
     * "5".
     */
    private String mFascicleId;

    SeekControlPanel pageNavigator;

    /** 日志标签 */
    private final String MYTAG = "BookAbstract";

    /**
     * Content type from the intent, with "6" mapped to "2". Type "3" takes the content-info path,
     * and types "2" and "5" get the download bar and cache marking.
     */
    String mContentType = "1";
    private String mContentTypeRaw = null;

    /** 获取目录请求的每页显示项数目 */
    public int NUM_PER_PAGE = 200;

    /** 当前目录的页数 */
    int mPage = -1;

    /** 总页数 */
    private int mTotalCount = 1;

    /** 返回键是否按下的标志 **/
    private boolean mIsBackSelected = false;

    /** 最新章节 */
    private ChapterListRsp_LastestChapter mLastestChapter = null;

    /**
     * Bookmark from the first chapter-list response. updateChapterViews fills it only while it is
     * null, so later pages keep the first one.
     */
    private ChapterListRsp_Bookmark mBookmarkChapter = null;

    private boolean mIsMMS = false;

    /** 历史书签 */
    private ChapterListRsp_Bookmark mHistoryChapter = null;

    /**
     * Set to 1 in onCreate and back to 0 in onDestroy.
     */
    private int activeFlag = 0;

    /** 是否从下载完成界面进来的标志 */
    private boolean mIsFromDownloadCompleted = false;

    /** 是否为首次加载目录 */
    boolean mHasNewOrder = true;

    /**
     * From the COME_FROM_OFFLINE extra and passed through to bindData.
     */
    private boolean mIsFromOffline = false;

    /**
     * Set by requestReload. onResume then asks for the current page once and clears it.
     */
    boolean mIsNeedReload = false;

    /** 用于存储request名称的列表 **/
    LinkedList<String> mPendingRequests = new LinkedList<String>();

    /** 可以选择的章节数量 */
    int mCanSelectedCount = -1;

    /**
     * Counters used by startBatchDownload: selected chapters titled "0KB" that are skipped,
     * chapters queued for download, and the number shown in the toast. They go back to zero only
     * through the static reset helpers.
     */
    int mZeroSizeCount = 0;

    int mDownloadCount = 0;

    int mZeroSizeToastCount = 0;

    /**
     * 获取章节加载状态handler
     */
    Handler handler = new BookChapterResultHandler(this);

    /** 未下载的章节ID **/
    private ArrayList<String> mChapterIDArray = new ArrayList<String>();

    /** 排列的章节ID数组，从第1个到最后一个的顺序 */
    private ArrayList<String> mOrderedChapterIDArray = new ArrayList<String>();

    /**
     * Listens for the "BROADCAST_ORDER_NUM" action. It is registered in onCreate and unregistered
     * in onDestroy.
     */
    private BroadcastReceiver mOrderChapterReceiver = new ChapterOrderReceiver(this);

    /**
     * Set as the chapter layout's listener for types "2" and "5"; releaseDownloadAdapter calls its
     * onAllCleared.
     */
    DownloadListener downloadObserver = new ChapterDownloadListener(this);

    /**
     * onDestroy unregisters it only when it is non-null and then nulls it.
     */
    private BroadcastReceiver mDownloadReceiver = new ChapterDownloadReceiver(this);

    /**
     * Static, package-private helpers that take the activity as an argument and set a single field
     * each. This one turns off result handling in handleResult.
     */
    static void clearNeedUpdate(BookChapterList list) {
        list.mNeedUpdate = false;
    }

    /**
     * Makes the next onResume reload the current page.
     */
    static void requestReload(BookChapterList list) {
        list.mIsNeedReload = true;
    }

    static void resetZeroSizeCount(BookChapterList list) {
        list.mZeroSizeCount = 0;
    }

    static void resetDownloadCount(BookChapterList list) {
        list.mDownloadCount = 0;
    }

    static void resetZeroSizeToastCount(BookChapterList list) {
        list.mZeroSizeToastCount = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any setContentView call, so this comes right
        // after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mChapterIDArray.clear();

        // Only one reader screen is kept, so open comic, magazine and local-book readers are
        // finished before the list is shown.
        if (ComicReader.getInstance() != null) {
            ComicReader.getInstance().finish();
        }

        if (null != MagazineReader.getInstance()) {
            MagazineReader.getInstance().finish();
        }

        /* 如果本地书，则finish本地书 */
        if (LocalBookReader.getInstance() != null) {
            LocalBookReader.getInstance().finish();
        }

        activeFlag = 1;

        /* 关闭之前的实例 */
        if (instance != null && instance!= this) {
        	// The old screen is finished first and the field reassigned after. When the old
        	// screen's onDestroy runs, instance no longer equals it, so the new value is left
        	// alone.
        	instance.finish();
        }
        instance = this;

        // Placeholder shown while the first chapter-list page loads. initView later replaces it
        // with the real layout.
        mLoadingHintView = (LogionLoadingHintView)LayoutInflater.from(this).inflate(R.layout.logion_loading_data_hint, null);

        // Both receivers are registered before the offline check. onDestroy's unconditional
        // unregister of the order receiver therefore has a matching registration even when
        // onCreate returns early.
        IntentFilter filter = new IntentFilter("BROADCAST_ORDER_NUM");
        registerReceiver(mOrderChapterReceiver, filter);

        IntentFilter downloadFlilter = new IntentFilter("CLIENT_DOWNLOAD_BROADCASTcom.andreader.prein");
        registerReceiver(mDownloadReceiver, downloadFlilter);

        mNeedUpdate = false;
        mLastPageNum = 1;

        pollRequest();

    	Logger.info(MYTAG, "BookChapterList.getIntentData() entered");
        Intent intent = getIntent();

        mIsFromDownloadCompleted = intent.getBooleanExtra("COME_FROM_DOWNLOADCOMPLETED", false);
        String tempChapterID = intent.getStringExtra("tempChapterID");
        String tempChaterName = intent.getStringExtra("tempChaterName");
        int tempOffset = intent.getIntExtra("tempOffset", 0);
        mIsFromOffline = intent.getBooleanExtra("COME_FROM_OFFLINE", false);
        // 这个是历史章节
        if ((tempChapterID != null) && (!"".equals(tempChapterID))) {
        	mHistoryChapter = new ChapterListRsp_Bookmark();
        	mHistoryChapter.setChapterId(tempChapterID);
        	mHistoryChapter.setChapterName(tempChaterName);
        	mHistoryChapter.setPosition(tempOffset);
        }

        mFascicleId = intent.getStringExtra("FASCICLE_ID_TAG");
        mContentID = intent.getStringExtra("CONTENT_ID_TAG");
        mContentName = intent.getStringExtra("BOOK_NAME_TAG");
        mIsMMS = intent.getBooleanExtra("DOWNLOAD_FLAG", false);
        // Type "6" is treated as "2" from here on, which enables the download bar and cache
        // marking.
        mContentType = intent.getStringExtra("CONTENT_TYPE_TAG");
        if ("6".equals(mContentType)) {
            mContentType = "2";
        }
        mContentTypeRaw = intent.getStringExtra("CONTENT_TYPE_TAG");
        if ("6".equals(mContentTypeRaw)) {
            mContentTypeRaw = "2";
        }
        chargeMode =    intent.getStringExtra("CHARGE_MODE_TAG");
        mBigLogo = intent.getStringExtra("BIG_LOGO_TAG");
        mAuthorName = intent.getStringExtra("authorName");

        // 1-based chapter position to open at. The default of 1 means the first page.
        int offset = intent.getIntExtra("ORDER_NUM", 1); //断点位置

        this.pageId = intent.getStringExtra("PAGE_ID_TAG");
        if (null == pageId || pageId.equals("")) {
        	pageId = "-99";
        }

        this.blockId = intent.getStringExtra("BLOCK_ID_TAG");
        if (null == blockId || blockId.equals("")) {
        	blockId = "-1";
        }

        // Page that holds that position with NUM_PER_PAGE at 200: offset 1 or 200 gives page 1,
        // offset 201 gives page 2, and offset 450 gives page 3.
        mPage = (offset - 1) / NUM_PER_PAGE + 1;

        mLoadingDialog = new LoadingDialog(this, false);
		mLoadingDialog.setCancelCallback(new ProgressDialogCancelCallBack(this));

		// Type "3" skips paging. It builds the view right away and asks for content info instead
		// of a chapter-list page.
		if (!mContentType.equalsIgnoreCase("3")) {
			mLoadingHintView.setBackgroundColor(ResourceHelper.getColor(R.color.background_color_oct));
			setContentView(mLoadingHintView);
			if (mLoadingHintView != null) {
				mLoadingHintView.startAnimation();
				mLoadingHintView.setVisibility(View.VISIBLE);
			}

			/* 如果没有网络，提示错误并关闭页面 */
			if (!NetState.getInstance().isConnected()) {
				Toast.makeText(this, AppConfig.getServerResponseMessage("-2"), Toast.LENGTH_SHORT).show();
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				finish();
				return;
			}

			instance = this;

			// Turns on result handling before the first request goes out.
			mNeedUpdate = true;

			// All four presenters receive the same handler.
			mGetChapterListPresenter = new GetChapterListPresenter(this.handler);
			mAddFavoritePresenter = new AddFavoritePresenter(this.handler);
			mSubmitMonthlyTicketPresenter = new SubmitMonthlyTicketPresenter(this.handler);
			mSubmitVotePresenter = new SubmitVotePresenter(this.handler);

			// For mPage 2 this asks for 200 entries starting at entry 201.
			sendChapterListRequest(NUM_PER_PAGE*(mPage - 1) + 1, NUM_PER_PAGE);
			// The key contentId_page must match the one rebuilt for request 67 in handleResult.
			// If it does not, the response is treated as stale and dropped.
			mPendingRequests.add(mContentID + "_" + mPage);
		} else {
			instance = this;
			mNeedUpdate = true;
			mGetContentInfoPresenter = new GetContentInfoPresenter(this.handler);

			// The view is built before any data arrives. With no response yet, updateChapterViews
			// only refreshes the buttons and the select-all color, and updatePageNavigation
			// returns at once for this type.
			initView();

			updateChapterViews();
			updatePageNavigation();

			sendContentInfoRequest(mContentID);
			Logger.debug(MYTAG, "sendGetChapterlistRequest");
			// Keyed by the content ID only. The request 76 branch of handleResult matches on this
			// key.
			mPendingRequests.add(mContentID);

			// The dialog shown here is closed by the request 76 branch of handleResult. Clearing
			// mHasNewOrder keeps that branch from building the view a second time.
			dismissLoading();
			mHasNewOrder = false;
		}

		// add hardware menu key support
		try {
			// The flag is looked up by reflection because the platform's
			// WindowManager.LayoutParams may not define it. Either failure leaves the window flags
			// unchanged.
			int menuFlag = WindowManager.LayoutParams.class
					.getField("FLAG_NEEDS_MENU_KEY").getInt(null);
			getWindow().addFlags(menuFlag);
		} catch (NoSuchFieldException e) {
			// 该平台版本没有此标志
		} catch (IllegalAccessException e) {
			// 该标志不可访问
		}

	}

	/**
	 * Asks for content info with fixed catalog, block and page IDs. It does nothing when the
	 * presenter was not created, as on the chapter-list path.
	 */
	private void sendContentInfoRequest(String contentID) {
		Bundle b = new Bundle();
		b.putString("catalogId", "-99");
		b.putString("contentId", contentID);
		b.putString("blockId", "-1");
		b.putString("pageId", "-99");
		if (null != mGetContentInfoPresenter) {
			mGetContentInfoPresenter.send(b);
		}
	}

	/**
	 * 获取章节列表异步请求
	 */
	public final void sendChapterListRequest(int offset, int count) {
        // Callers pass a 1-based start computed from the page, except pull refresh on the first
        // page, which passes -1. Without a presenter, as for type "3", nothing is sent, but the
        // start is still recorded.
        Bundle b = new Bundle();
        b.putString("contentId", mContentID);
        b.putInt("start", offset);
        b.putInt("count", count);
		if (null != mGetChapterListPresenter) {
			mGetChapterListPresenter.send(b);
		}
		reqStatPageStart = offset;
		Logger.debug(MYTAG, "sendGetChapterlistRequest");
	}

    @Override
    public void onDestroy() {
    	activeFlag = 0;

    	pollRequest();

        // Registered unconditionally in onCreate, so there is always a registration to remove
        // here.
        unregisterReceiver(mOrderChapterReceiver);
        mOrderChapterReceiver = null;

        if (mDownloadReceiver != null) {
            unregisterReceiver(mDownloadReceiver);
        }

        mDownloadReceiver = null;

        // This must run before mContentType and downloadObserver are nulled below, because
        // releaseDownloadAdapter reads both.
        releaseDownloadAdapter();

        if (mLoadingHintView != null) {
        	mLoadingHintView.release();
        	mLoadingHintView = null;
        }

        mContentType = null;
        mContentTypeRaw = null;

    	if (mChapterArray != null) {
    		mChapterArray.clear();
    		mChapterArray = null;
    	}

    	mChapterListRsp = null;

        if(mLoadingDialog != null) {
        	mLoadingDialog.release();
        	mLoadingDialog = null;
        }

        if(mDialog != null) {
        	mDialog.dismiss();
        	mDialog = null;
        }

        // Clears the static reference only if no newer screen has taken it over.
        if(instance == this) {
        	instance = null;
        }

        mContentID = null;
        mContentName = null;

        if (pageNavigator != null) {
        	pageNavigator.release();
        	pageNavigator = null;
        }

        mLastestChapter = null;

        mBookmarkChapter = null;

        mHistoryChapter = null;

        if (loadingHelper != null) {
        	loadingHelper.release();
        	loadingHelper = null;
        }

        mBigLogo = null;

    	this.pageId = null;
        this.blockId = null;

    	if (mPendingRequests != null) {
    		mPendingRequests.clear();
    		mPendingRequests = null;
    	}

    	dm = null;

		chargeMode = null;
    	ticketNumber = null;
    	ticketDesc = null;

    	if (tempMonthTicket != null) {
        	tempMonthTicket.clear();
        	tempMonthTicket = null;
    	}

    	tempPurchaseResult =  null;

    	if (null != mGetContentInfoPresenter) {
    		mGetContentInfoPresenter.release();
    		mGetContentInfoPresenter = null;
    	}
    	if (null != mGetChapterListPresenter) {
    		mGetChapterListPresenter.release();
    		mGetChapterListPresenter = null;
    	}
    	if (null != mAddFavoritePresenter) {
    		mAddFavoritePresenter.release();
    		mAddFavoritePresenter = null;
    	}
    	if (null != mSubmitMonthlyTicketPresenter) {
    		mSubmitMonthlyTicketPresenter .release();
    		mSubmitMonthlyTicketPresenter = null;
    	}
    	if (null != mSubmitVotePresenter) {
    		mSubmitVotePresenter.release();
    		mSubmitVotePresenter = null;
    	}

    	mInflater = null;

    	if (mContainerLayout != null) {
    		mContainerLayout.removeAllViews();
    		mContainerLayout.setBackgroundDrawable(null);
    		mContainerLayout = null;
    	}

    	if (mChapterListView != null) {
    		mChapterListView.setBackgroundDrawable(null);
    		mChapterListView = null;
    	}

    	if (mChapterListLayout != null) {
    		mChapterListLayout.release();
    		mChapterListLayout = null;
    	}

    	if (mSelectAllLayout != null) {
    		mSelectAllLayout.setBackgroundDrawable(null);
    		mSelectAllLayout = null;
    	}

    	if (mRootLayout != null) {
    		mRootLayout.removeAllViews();
    		mRootLayout.setBackgroundDrawable(null);
    		mRootLayout = null;
    	}

    	if (mCategoryLayout != null) {
    		mCategoryLayout.removeAllViews();
    		mCategoryLayout.setBackgroundDrawable(null);
    		mCategoryLayout = null;
    	}

    	mSelectAllText = null;
    	mDownloadButton = null;

    	if (mDividerLine != null) {
    		mDividerLine.setBackgroundDrawable(null);
    		mDividerLine = null;
    	}

    	mDownloadMap = null;

    	mAuthorName = null;

    	if (mChapterListLayoutCommon != null) {
    		mChapterListLayoutCommon.release();
    		mChapterListLayoutCommon = null;
    	}

    	downloadObserver = null;

    	handler = null;

    	super.clear();

        super.onDestroy();
    }

	/**
	 * 初始化整个页面布局
	 */
	@SuppressWarnings("deprecation")
	private void initView() {
        Logger.debug(MYTAG, "BookChapterList.initView() entered");

        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Replaces the loading hint set in onCreate with the real layout.
        mRootLayout = (LinearLayout) mInflater.inflate(R.layout.book_chapter_list_layout, null);
        mCategoryLayout = (LinearLayout) mRootLayout.findViewById(R.id.content_layout);
        this.setContentView(mRootLayout);

        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mChapterListView = mInflater.inflate(R.layout.chapterlist_main_page,null);

        mSelectAllLayout = mInflater.inflate(R.layout.chapter_list_multidownload_select_all,null);

        // The download bar with its select-all text and download button is live only for types "2"
        // and "5". Other types hide it and never create mDownloadMap, mSelectAllText or
        // mDownloadButton.
        if(mSelectAllLayout!=null){
        	if(!"2".equals(mContentType) && !"5".equals(mContentType)) {
            	mSelectAllLayout.setVisibility(View.GONE);
            }else {
            	mSelectAllLayout.setBackgroundColor(ResourceHelper.getColor(R.color.titlebar_bg_color));

                mSelectAllText = (TextView) mSelectAllLayout.findViewById(R.id.text);
                mDividerLine = (LinearLayout) mSelectAllLayout.findViewById(R.id.interal_line_top);
                mDividerLine.setVisibility(View.GONE);
                mSelectAllText.setOnClickListener(new SelectAllClickListener(this));

                mDownloadButton = (TextView) mSelectAllLayout.findViewById(R.id.buttondownload);
                mDownloadButton.setOnClickListener(new DownloadClickListener(this));
                mSelectAllLayout.setVisibility(View.VISIBLE);

                mDownloadMap = new DownloadModelList();
            }
        }

    	// The screen width sets the width of the page panel below.
    	dm = new DisplayMetrics();
    	this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mChapterListLayoutCommon = (ChapterListLayoutCommon) mChapterListView.findViewById(R.id.chapterlist_layout);
        ChapterListLayoutCommon.emptyHook();
        // The footer stays hidden until updatePageNavigation finds more than one page.
        mChapterListLayoutCommon.setFooterVisible(false);

        setTitleBarBookStoreVisibility(View.GONE);
        setTitleBarText(getString(R.string.abstract_contentlist));

        Logger.debug("Orlan", "setTitle : " + getClass());

        // Page panel whose moves come back through the TrackingCallback methods. It stays
        // invisible until updatePageNavigation sets its state.
        pageNavigator = new SeekControlPanel(this, this);
        int configuration = getResources().getConfiguration().orientation;
        pageNavigator.showButtons();
        pageNavigator.setVisibility(View.INVISIBLE);
        pageNavigator.setPanelWidth(dm.widthPixels);
        // Pinned to the bottom of the container, over the pull-refresh list.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                pageNavigator.getLayoutParams());
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        mChapterListLayout = new PullRefreshLayout(this, mChapterListView, mChapterListLayoutCommon, this);
        mContainerLayout = new RelativeLayout(this);
        mContainerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mContainerLayout.addView(mChapterListLayout);
        mContainerLayout.addView(pageNavigator, layoutParams);

        // The download bar sits above the list container in the category layout.
        mCategoryLayout.addView(mSelectAllLayout);
        mCategoryLayout.addView(mContainerLayout);
    }

    /** 适配器释放 **/
    private void releaseDownloadAdapter() {
        // Only types "2" and "5" attach downloadObserver to the layout, so only they clear it.
        if (mContentType.equals("2")
                || mContentType.equals("5")) {
            downloadObserver.onAllCleared();
        }
    }

    /**
	 * 统计可选择的章节数量，并据此设置全选文字颜色
	 */
	final void updateSelectAllColor() {
        // Counts the chapters across all volumes and subtracts those marked locked, which
        // markDownloadedChapters does for chapters already in the cache. Two volumes of 10 and 5
        // chapters with 3 locked give 12. A count of 0 turns the select-all text gray, and any
        // other count gives it the highlight color. Without volumes the count keeps its previous
        // value.
        if ((mContentType.equals("2") || mContentType.equals("5") || mContentType.equals("6")) && mChapterListRsp != null) {
        	ArrayList<ChapterListRsp_VolumnInfo> volums = mChapterListRsp.getVolumes();

        	if (volums != null) {
        		mCanSelectedCount = 0;
        		int volumname = volums.size();
        		for(int i = 0; i < volumname; i++) {
    				ArrayList<ChapterListRsp_ChapterInfo> list = volums.get(i).getChapters();

    				mCanSelectedCount += list.size();

    				for (ChapterListRsp_ChapterInfo info : list) {
    					if (info.isLocked()) {
    						mCanSelectedCount -= 1;
    					}
    				}
        		}

        		if (mSelectAllText != null) {
                    if (mCanSelectedCount == 0) {
                        mSelectAllText.setTextColor(Color.GRAY);
                        return;
                    }
                    mSelectAllText.setTextColor(ResourceHelper.getColor(R.color.booklist_title_click_color));
        		}
        	}
        }
	}

	/**
	 * Package-level access to markDownloadedChapters. The list is changed in place and returned.
	 */
	static ArrayList markChapters(BookChapterList list, ArrayList chapters) {
		return list.markDownloadedChapters(chapters);
	}

	/**
	* 标记已经下载的章节
	*/
	private ArrayList<ChapterListRsp_ChapterInfo> markDownloadedChapters(ArrayList<ChapterListRsp_ChapterInfo> ci) {
		// Each cached record whose bookId matches this book is compared against every chapter's
		// ID, held in the record's author field. The first matching chapter is marked locked, and
		// the inner search stops. With no records nothing is marked, and the same list is
		// returned.
		List<ShelfBook> list = queryChapterRecords();
		if (list != null && list.size() != 0) {
			for (int i = 0; i < list.size(); i++) {
				ShelfBook record = (ShelfBook) list.get(i);
				if (record.bookId.equals(mContentID)) {
					for (int j = 0; j < ci.size(); j++) {
						/* 根据章节ID比对已经下载的章节 */
						if (record.author.equals(ci.get(j).getChapterId())) {
							try {
								ci.get(j).setLocked(true);
								break;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
		return ci;
	}

	/**
	 * For each cached record of contentId, any selected download item whose contentId2 equals the
	 * record's author field is marked downloaded in the list view. The only return is null; the
	 * marking is its whole effect.
	 */
	static ShelfBook syncDownloadedChapters(BookChapterList list, String contentId) {
		List records = list.queryChapterRecords();
		Vector selected = list.mDownloadMap.getModels();
		if (records != null && selected != null) {
			for (int i = 0; i < records.size(); i++) {
				ShelfBook record = (ShelfBook) records.get(i);
				if (record.bookId.equals(contentId)) {
					for (int j = 0; j < selected.size(); j++) {
						if (record.author.equals(((ChapterRequest) selected.get(j)).contentId2)) {
							list.applyChapterFilter(record.author);
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * 查询章节记录
	 */
	final List<ShelfBook> queryChapterRecords() {
		// Filters the cache on content_id. An empty result becomes null, so callers need only a
		// null check, and they still compare bookId themselves.
		List<ShelfBook> list = BookCacheManager.getInstance().listBooks("content_id = ?", new String[] {mContentID}, null);
		if (list == null || list.size() == 0)
			return null;
		return list;
	}

	static void markChapterDownloaded(BookChapterList list, String contentId) {
		list.applyChapterFilter(contentId);
	}

	/**
	 * Does nothing before initView creates the layout or after onDestroy nulls it.
	 */
	private void applyChapterFilter(String contentId) {
		if (mChapterListLayoutCommon != null) {
			mChapterListLayoutCommon.markDownloaded(contentId);
		}
	}

	/**
	 * 下载选中的章节，已下载的章节不再重复下载
	 */
	static void startBatchDownload(BookChapterList list) {
		// Requires a connection. Offline it only shows a toast, using the static instance as the
		// context.
		if (!NetState.getInstance().isConnected()) {
			Toast.makeText(instance, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
		} else {
			// First removes from the selected items every chapter already in the cache for this
			// book, so cached chapters are not downloaded again.
			Vector selected = list.mDownloadMap.getModels();
			List records = list.queryChapterRecords();
			if (records != null && selected != null && selected.size() != 0) {
				for (int i = 0; i < records.size(); i++) {
					ShelfBook record = (ShelfBook) records.get(i);
					if (record.bookId.equals(list.mContentID)) {
						Iterator iterator = selected.iterator();
						while (iterator.hasNext()) {
							ChapterRequest item = (ChapterRequest) iterator.next();
							if (record.author.equals(item.contentId2)) {
								iterator.remove();
							}
						}
					}
				}
			}
			// The remaining items become download entries, while items titled "0KB" are only
			// counted. ChapterRequest fields map onto the entry keys as written below: the chapter
			// ID comes from contentId2 and the chapter name from contentId.
			if (selected != null && selected.size() != 0) {
				ArrayList downloadList = new ArrayList();
				for (int i = 0; i < selected.size(); i++) {
					ChapterRequest item = (ChapterRequest) selected.get(i);
					if (item.title.equalsIgnoreCase("0KB")) {
						list.mZeroSizeCount++;
						list.mZeroSizeToastCount++;
					} else {
						list.mDownloadCount++;
						HashMap map = new HashMap();
						map.put("contentID", list.mContentID);
						map.put("authorName", list.mAuthorName);
						map.put("catalogId", "");
						map.put("contentName", item.catalogId);
						map.put("bigLogo", item.blockId);
						map.put("chargeMode", item.offset);
						map.put("contentType", list.mContentType);
						map.put("chapterID", item.contentId2);
						map.put("chapterName", item.contentId);
						downloadList.add(DownloadContentController.createDownloadData(map, 1));
					}
					// Each item raises exactly one counter, so with counters starting at zero this
					// holds only at the last item. With 3 items and one "0KB", the third item
					// gives 1 == 3 - 2, and the toast reports 1.
					if (list.mZeroSizeCount == selected.size() - list.mDownloadCount && list.mZeroSizeToastCount > 0) {
						Toast.makeText(instance,
								instance.getString(R.string.add_book) + list.mZeroSizeToastCount
										+ instance.getString(R.string.book_downloading_list),
								Toast.LENGTH_SHORT).show();
					}
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("datas", downloadList);
				// The image URL comes from the first remaining item. Download type 3 and the ID
				// ranges from buildChapterRanges are sent along with it.
				bundle.putString("imageUrl", ((ChapterRequest) selected.get(0)).blockId);
				bundle.putInt("DownloadType", 3);
				bundle.putSerializable("chapterIdRangeList", list.buildChapterRanges());
				DownloadContentController.getInstance(list).startDownload(bundle);
				return;
			}
			// Reached when nothing was selected or when every selected chapter was already cached.
			Toast.makeText(instance, R.string.chapterlist_download_no_selected, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取所有选中下载的章节ID范围，范围的首尾以“-”连接
	 */
    final ArrayList<String> buildChapterRanges() {
        // Walks the chapter IDs in list order and joins each run of consecutive selected chapters
        // as "first-last", or gives the single ID for a run of one. With order a,b,c,d,e and a,b,d
        // selected, the result is ["a-b","d"]. With a,b both selected, the last step closes the
        // run as ["a-b"].
        ArrayList<String> chapterIDsList = new ArrayList<String>();
        ArrayList<String> selectedChapterstList = mDownloadMap.getModelIds();

        if ((null != mOrderedChapterIDArray) && (null != selectedChapterstList)) {
        	String rangeStartChapterID = null;
    		String previousChapterID = null;
    		int j = 0;
	        // A run closes either when an unselected chapter follows it or when the last chapter
	        // is reached while selected.
	        for(int i = 0;  i < mOrderedChapterIDArray.size(); i++) {
        		String chapterID = mOrderedChapterIDArray.get(i);
        		// A null or empty ID ends the scan early.
        		if (chapterID == null || chapterID.equalsIgnoreCase("")) {
        			break;
        		}
        		if (selectedChapterstList.contains(chapterID)) {
        			// 前一章节未选中时，开始新的范围
        			if (previousChapterID == null) {
        				rangeStartChapterID = chapterID;
        			}
        			//若此元素为最后一个元素，则加入到范围列表中
        			if (i == (mOrderedChapterIDArray.size() - 1)) {
        				if (rangeStartChapterID != null && !rangeStartChapterID.equalsIgnoreCase(chapterID)) {
							rangeStartChapterID = rangeStartChapterID + "-" + chapterID;
						} else {
							rangeStartChapterID = chapterID;
						}
        				chapterIDsList.add(j, rangeStartChapterID);
        			}
        		} else {
        			//若前一元素在范围内，则以前一元素作为范围上限
        			if (previousChapterID != null) {
        				if (!previousChapterID.equalsIgnoreCase(rangeStartChapterID)) {
        					rangeStartChapterID = rangeStartChapterID + "-" + previousChapterID;
        				}
        				chapterIDsList.add(j, rangeStartChapterID);
        				j++;
        				rangeStartChapterID = null;
        			}
        			// Clearing chapterID makes previousChapterID null, which tells the next step
        			// that no run is open.
        			chapterID = null;
        		}
        		previousChapterID = chapterID;
        	}
	        return chapterIDsList;
        }
        // Returned when either ID list is null.
        return null;
    }

    static void setAllChecked(BookChapterList list, boolean checked) {
    	list.mChapterListLayoutCommon.setAllChecked(checked);
    }

	private void updateChapterViews() {
        ArrayList<ChapterListRsp_VolumnInfo> volums = null;

        // Clears the old download listener before the layout is bound again.
        releaseDownloadAdapter();

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);

        if (mChapterListRsp != null) {
            if(mBookmarkChapter == null) {
                mBookmarkChapter = mChapterListRsp.getBookmark();
            }

            mLastestChapter = mChapterListRsp.getLatestChapter();
            volums = mChapterListRsp.getVolumes();
            if (volums != null) {
                int volumname = volums.size();
                String volumTitle = null;
                String lastChapterID = null;
                ChapterListRsp_VolumnInfo vinfo = null;
                // Both ID lists are rebuilt for each page. mChapterIDArray holds the chapters not
                // locked, and mOrderedChapterIDArray holds every chapter in order for
                // buildChapterRanges.
                mChapterIDArray.clear();
				if (mOrderedChapterIDArray == null) {
					mOrderedChapterIDArray = new ArrayList<String>();
				}
                else {
                	mOrderedChapterIDArray.clear();
                }

                // bindData runs once per volume with the whole response. lastChapterID is set only
                // on the last volume's pass, so that pass hands over the latest chapter ID.
                for (int i = 0; i < volumname; i++) {
                    vinfo = volums.get(i);
                    volumTitle = vinfo.getName();
                    if (volumTitle == null) {
                        volumTitle = getString(R.string.abstract_contentlist);
                    }

                    if (i == volumname - 1 && null != mLastestChapter) {
                        lastChapterID = mLastestChapter.chapterId;
                    }

                    // Download types bind with the selection flag true, start with nothing checked
                    // and get downloadObserver as their listener. Other types bind with false and
                    // get the fascicle ID.
                    if (mContentType.equals("2")
                            ||  mContentType.equals("5")) {
                        ArrayList<ChapterListRsp_ChapterInfo> list = vinfo.getChapters();
                        list = markDownloadedChapters(list);
                        for (ChapterListRsp_ChapterInfo info : list) {
                            if (!info.isLocked()) {
                				    mChapterIDArray.add(info.getChapterId());
                		    }
                            mOrderedChapterIDArray.add(info.getChapterId());
                        }

                        String name = getIntent().getStringExtra("CONTENTNAME");
                        if (name == null) {
                            name = mContentName;
                        }

                        mChapterListLayoutCommon.bindData(
                            mChapterListRsp,
                            mContentName,
                            mContentID,
                            mIsMMS,
                            mContentType,
                            mBigLogo,
                            mIsFromOffline,
                            pageId,
                            blockId,
                            lastChapterID,
                            true,
                            mAuthorName,
                            chargeMode
                        );

                        mChapterListLayoutCommon.setAllChecked(false);
                        mChapterListLayoutCommon.setListener(downloadObserver);
                    } else {
			        mChapterListLayoutCommon.bindData(
                                mChapterListRsp,
                                mContentName,
                                mContentID,
                                mIsMMS,
                                mContentType,
                                mBigLogo,
                                mIsFromOffline,
                                pageId,
                                blockId,
                                lastChapterID,
                                false,
                                mAuthorName,
                                chargeMode
                            );

			        mChapterListLayoutCommon.setFascicleId(mFascicleId);
                    }
                }
            }

        }

        // Runs even without a response, so the buttons and the select-all color follow the current
        // page and counts.
        updateNavigationButtons();

        updateSelectAllColor();
	}

    @Override
    public void onConfigurationChanged(Configuration rConfig){
        super.onConfigurationChanged(rConfig);
    }

    /** 更新翻页控件 */
    void updatePageNavigation() {
        if(mContentType.equalsIgnoreCase("3")) {
            Logger.info(
                MYTAG,
                "BookChapterList.updateView() exiting with doing " +
                "nothing on magazine content"
            );
        } else {
            // The page count is computed only on the first load, and later pages reuse it. With
            // 450 chapters, 450 / 200 = 2 and the remainder of 50 adds one, giving 3 pages. It
            // expects mChapterListRsp to be set, as it is when the request 67 branch calls it.
            if(mHasNewOrder) {
                mTotalCount = mChapterListRsp.getTotalCount()/NUM_PER_PAGE;
                if(mChapterListRsp.getTotalCount()%NUM_PER_PAGE != 0) {
                    mTotalCount += 1;
                }
            }

            pageNavigator.setPageCount(mTotalCount);
            pageNavigator.setCurrentPage(mPage);

            // A single page hides the panel and the list footer, and more pages show both.
            if(mTotalCount <= 1) {
                pageNavigator.setVisibility(View.GONE);
                mChapterListLayoutCommon.setFooterVisible(false);
            } else {
                pageNavigator.setVisibility(View.VISIBLE);
                mChapterListLayoutCommon.setFooterVisible(true);
            }
            updateNavigationButtons();
        }
    }

	/**
	 * Shows the loading dialog. The result handling hides it again with dismiss.
	 */
	public final void dismissLoading() {
		if (mLoadingDialog != null) {
			mLoadingDialog.show();
		}
	}

	/**
	 * Handles each presenter result by request ID and status. The status checks come first and
	 * apply to any request: "-1" and "7071" offer a resend, "-2" closes the screen, and "7187"
	 * shows the login warning. After that, request 67 applies a chapter-list page and 76 applies
	 * content info, while 7, 15, 6 and 8 only report their outcome through toasts or dialogs.
	 */
	protected final void handleResult(String status, int request, Object result) {
        Logger.info(
            MYTAG,
            "BookChapterList.handleResult(request=" + request + ") entered," +
            " mNeedUpdate=" + mNeedUpdate + ", " + "status=" + status
        );

		// With handling off, the response still consumes its pending key, so the queue stays in
		// step with the requests.
		if (!mNeedUpdate) {
            mPendingRequests.poll();
		} else if(status != null && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071"))){
        	mPendingRequests.poll();
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
			}
			resetSelectAll();
			// After the first load, a failed page move puts the old page number back. The first
			// load and type "3" have no earlier page to restore.
			if (!mHasNewOrder && !mContentType.equalsIgnoreCase("3")) {

				mPage = mLastPageNum;

				pageNavigator.setCurrentPage(mPage);
				updateNavigationButtons();
			}
			// An error dialog with a resend listener for this request is shown only when
			// ErrorDialogManager.dismissDialogs returns false.
			if (!ErrorDialogManager.dismissDialogs(this)) {
				ErrorDialogManager errorDialogManager = new ErrorDialogManager(this);
				errorDialogManager.showError(status, new BookChapterResendListener(this, request));
			}
		} else if (status != null && status.equals("-2")) {
			mPendingRequests.poll();
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
			}
			resetSelectAll();
			Toast.makeText(this, AppConfig.getServerResponseMessage(status),
					Toast.LENGTH_SHORT).show();
			finish();
		} else if ("7187".equals(status)) {
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
			}
			LoginAlertDialogs.showWarningDialog(this);
		} else if (request == 67 &&
				!mContentType.equalsIgnoreCase("3")) {
			// A non-zero status on the first load closes the screen. On a later page move it only
			// restores the previous page.
			if (!status.equalsIgnoreCase("0")) {
				mPendingRequests.poll();
				if (mHasNewOrder) {
					Toast.makeText(this, AppConfig.getServerResponseMessage(status),
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					/* 如果获取新的章节列表的请求错误，则恢复原来的页数选择 */
					mPage = mLastPageNum;
					pageNavigator.setCurrentPage(mPage);
					updateNavigationButtons();
				}
			} else {
				// After a move to page 3 the queued key is the content ID plus "_3", and the
				// response is applied only while mPage is still 3.
				String name = mPendingRequests.poll();
				if (null != name && name.equalsIgnoreCase(mContentID + "_" + mPage)) {
					if (mHasNewOrder) {
						// The first successful page replaces the loading hint with the real
						// layout.
						initView();
					}

					updateNavigationButtons();
					mChapterListRsp = (ChapterListRsp) result;
					// A null result counts as a failure: the error toast is shown and the screen
					// closes.
					if (null == mChapterListRsp) {
						mLoadingDialog.dismiss();
						resetSelectAll();
						ErrorDialogManager errorDialogManager = new ErrorDialogManager(this);
						errorDialogManager.showErrorToast();
						finish();
					} else {
						// mBigLogo falls back to the response's getLastUpdate value when the
						// intent gave none.
						if (mBigLogo == null)
							mBigLogo = mChapterListRsp.getLastUpdate();
						// The page count and panel are set first and mLastPageNum advanced next,
						// then the list is bound, so the buttons reflect the new page.
						updatePageNavigation();
						mLastPageNum = mPage;
						updateChapterViews();
						if (mLoadingDialog.isShowing()) {
							mLoadingDialog.dismiss();
						}
						resetSelectAll();
						mHasNewOrder = false;
					}
				} else {
					if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}
					resetSelectAll();
					// Besides the key already polled above, this drops one more pending key.
					pollRequest();
				}
			}
		} else if (request == 76) {
			// Content-info branch, used for type "3". The checks run in this order: connection,
			// pending key, status, document, parsed result.
			XmlDocument dt = (XmlDocument) result;

			if (!NetState.getInstance().isConnected()) {
				pollRequest();
				Toast.makeText(this, R.string.network_error_hint,
						Toast.LENGTH_SHORT).show();
				finish();
			} else {

				String contentId = mPendingRequests.poll();
				Logger.debug(MYTAG, "BookAbstract.java" + " handleResult()" + " !mContentID.equalsIgnoreCase(id) = " + (!mContentID.equalsIgnoreCase(contentId)));
				// The key is the bare content ID queued in onCreate. A mismatch only closes the
				// loading UI.
				if (!mContentID.equalsIgnoreCase(contentId)) {
					mLoadingDialog.dismiss();
					resetSelectAll();
				} else if (status != null && !status.equalsIgnoreCase("0")) {
					mLoadingDialog.dismiss();
					resetSelectAll();

					if (status != null && status.length() > 0) {
						Toast.makeText(this,
							AppConfig.getServerResponseMessage(status),
							Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this,
							R.string.network_error_hint,
							Toast.LENGTH_SHORT).show();
					}

					finish();
				} else if (null == dt) {
					Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_LONG).show();
					mLoadingDialog.dismiss();
					resetSelectAll();
					finish();
				} else {
					// The document is cleared once parsed, and only a null parse result is treated
					// as a failure.
					ContentInfoParser.getInstance();
					tempPurchaseResult = ContentInfoParser.parseContentInfo(dt);

					if (dt != null) {
						dt.clear();
					}

					if (tempPurchaseResult == null) {
						mLoadingDialog.dismiss();
						resetSelectAll();
						ErrorDialogManager errorDialogManager = new ErrorDialogManager(this);
						errorDialogManager.showErrorToast();
						finish();
					} else {
                        if (mHasNewOrder) {
                            initView();
                        }

                        updateChapterViews();
                        updatePageNavigation();

                        mHasNewOrder = false;

                        mLoadingDialog.dismiss();
                        resetSelectAll();
					}
				}
			}
		} else {
			// Request 7 first closes any open mDialog, then reports the server message or success.
			if (request == 7) {
				dismissDialog();
				if (status != null && !status.equalsIgnoreCase("0")) {
					Toast.makeText(this, AppConfig.getServerResponseMessage(status),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							this,
							getString(R.string.uilit_send_flower)
									+ getString(R.string.success),
							Toast.LENGTH_SHORT).show();
				}
			} else if (request == 15) {
				// For request 15, status "0" parses the ticket result. Status "7107" parses a
				// detail instead, keeps its ticket number and description in fields and asks for
				// confirmation in a two-button dialog. Any other status shows the server message.
				dismissDialog();
				XmlDocument dt = (XmlDocument) result;
				if (status != null && !status.equalsIgnoreCase("0") && !status.equalsIgnoreCase("7107")) {
					Toast.makeText(this, AppConfig.getServerResponseMessage(status), Toast.LENGTH_LONG).show();
				} else if (status != null && status.equalsIgnoreCase("0")) {
					if (null == dt) {
						Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_LONG).show();
						return;
					}
					MonthlyTicketParser.getInstance();
					tempMonthTicket = MonthlyTicketParser.parseMonthlyTicket(dt);
					if (dt != null) {
						dt.clear();
					}
					if (tempMonthTicket == null) {
						Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_LONG).show();
						return;
					}
					Toast.makeText(this, R.string.submit_minthly_ticket_successed, Toast.LENGTH_LONG).show();
				} else if ("7107".equalsIgnoreCase(status)) {

					try {
						if (null == dt) {
							Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_LONG).show();
							return;
						}

						MonthlyTicketParser.getInstance();
						tempMonthTicket = MonthlyTicketParser.parseMonthlyTicketDetail(dt);

						if (dt != null) {
							dt.clear();
						}

						if (tempMonthTicket == null) {
							Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_LONG).show();
							return;
						}
						if (tempMonthTicket != null) {
							ticketNumber = tempMonthTicket.getBookmarkText();
							ticketDesc = tempMonthTicket.getAnchor();
							CustomAlertDialog customAlertDialog = new CustomAlertDialog(this, 2);
							customAlertDialog.setTitleResId(R.string.monthly_ticket_notenough)
	            				.setConfirmButton(R.string.setting_alert_ok, new BuyMonthTicketClickListener(this, customAlertDialog))
	            				.setCancelButton(R.string.setting_alert_cancel, new DismissDialogClickListener(this, customAlertDialog));
	            			customAlertDialog.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
				}
			} else if (request == 6) {
				dismissDialog();
				// Status "7018" opens a one-button dialog instead of a toast.
				if (status != null && status.equalsIgnoreCase("7018")) {
					CustomAlertDialog customAlertDialog = new CustomAlertDialog(this, 1);
					customAlertDialog.setTitleResId(R.string.abstract_favoriate_full)
						.setConfirmButton(R.string.button_confirm, new FavoriteFullClickListener(this, customAlertDialog)).show();
				} else if (status != null && !status.equalsIgnoreCase("0")) {
					Toast.makeText(this, AppConfig.getServerResponseMessage(status),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							this,
							getString(R.string.abstract_favoriate_toast)
									+ getString(R.string.success)
									+ getString(R.string.abstract_favoriate2),
							Toast.LENGTH_SHORT).show();
				}
			}

			// Request 8 is checked on its own and shows either the 2049 warning dialog or a
			// success or failure toast.
			if (request == 8) {
	            if (status != null && status.equalsIgnoreCase("0")) {
	                Toast.makeText(this, getString(R.string.boutique_reserve_success), Toast.LENGTH_SHORT).show();
	            }
	            else if (status != null && status.equalsIgnoreCase("2049")) {
	                ConsumeWarningDialog.show(this, getString(R.string.consume_warning_title), getString(R.string.server_response_2049));
	            }
	            else {
	                Toast.makeText(this, getString(R.string.boutique_reserve_failed), Toast.LENGTH_SHORT).show();
	            }
	        }
		}
	}

    @Override
    protected void onResume() {
        super.onResume();

        // The layout is told its data changed on each return to the screen.
        if (mChapterListLayoutCommon != null) {
            mChapterListLayoutCommon.notifyDataChanged();
        }

        // Type "3" rebinds the list and scrolls to the top. Other types reload only when
        // requestReload asked for it.
        if (mContentType.equalsIgnoreCase("3")) {
        	updateChapterViews();
        	mChapterListLayoutCommon.scrollTo(0, 0);
		} else {
            updateNavigationButtons();
            Logger.error("BookChapterList", "onResume123");
            if (mIsNeedReload) {
                sendChapterListRequest(NUM_PER_PAGE*(mPage - 1) + 1, NUM_PER_PAGE);
            	mPendingRequests.add(mContentID + "_" + mPage);
    			dismissLoading();
    			mIsNeedReload = false;
            }
		}

    }

    private void dismissDialog() {
        if(mDialog != null) {
        	mDialog.dismiss();
        	mDialog = null;
        }
    }

    public static BookChapterList getInstance() {
    	return instance;
    }

	/**
	 * Moves one page forward. mPage is first raised to at least 1 and saved in mLastPageNum. Past
	 * the last page it is clamped back and nothing is sent. For example, page 2 of 3 becomes 3 and
	 * asks for entries from 401, while on page 3 of 3 nothing happens.
	 */
	@Override
	public final void onTrackingStart() {
		if (mPage <= 0)
			mPage = 1;

		mLastPageNum = mPage;
		mNeedUpdate = true;

		mPage++;
		if (mPage > mTotalCount) {
			mPage = mTotalCount;
		} else {
			pageNavigator.setCurrentPage(mPage);

			// Offline, the panel and mPage go back to the saved page.
			if (!NetState.getInstance().isConnected()) {
				Toast.makeText(
						this,
						AppConfig.getServerResponseMessage("-2"),
						Toast.LENGTH_SHORT).show();
				if (mLoadingDialog != null) {
					if (mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}
				}

				mPage = mLastPageNum;
				pageNavigator.setCurrentPage(mLastPageNum);
			} else {
				sendChapterListRequest(NUM_PER_PAGE * (mPage - 1) + 1, NUM_PER_PAGE);
				mPendingRequests.add(mContentID + "_" + mPage);
				dismissLoading();
			}
		}
	}

	/**
	 * Moves one page back, mirroring onTrackingStart. From page 1 it stays at 1 and sends nothing.
	 */
	@Override
	public final void onTrackingStop() {
		mLastPageNum = mPage;
		mNeedUpdate = true;

		mPage--;
		if (mPage <= 0) {
			mPage = 1;
		} else {
			pageNavigator.setCurrentPage(mPage);

			if (!NetState.getInstance().isConnected()) {
				Toast.makeText(
						this,
						AppConfig.getServerResponseMessage("-2"),
						Toast.LENGTH_SHORT).show();
				if (mLoadingDialog != null) {
					if (mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}
				}

				mPage = mLastPageNum;
				pageNavigator.setCurrentPage(mLastPageNum);
			} else {
				sendChapterListRequest(NUM_PER_PAGE * (mPage - 1) + 1, NUM_PER_PAGE);
				mPendingRequests.add(mContentID + "_" + mPage);
				dismissLoading();
			}
		}
	}

	/**
	 * Jumps to the page chosen on the panel and ignores the page already shown. start is only
	 * logged.
	 */
	@Override
	public final void onPageRangeChanged(int pageNum, int start) {
		if (mPage != pageNum) {

			updateNavigationButtons();

			mLastPageNum = mPage;
			mNeedUpdate = true;
			mPage = pageNum;

			if (!NetState.getInstance().isConnected()) {
				Toast.makeText(
						this,
						AppConfig.getServerResponseMessage("-2"),
						Toast.LENGTH_SHORT).show();
				if (mLoadingDialog != null) {
					if (mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}
				}
				mPage = mLastPageNum;
				pageNavigator.setCurrentPage(mLastPageNum);
			} else {
				sendChapterListRequest(NUM_PER_PAGE * (mPage - 1) + 1, NUM_PER_PAGE);
				mPendingRequests.add(mContentID + "_" + mPage);
	            Logger.info(MYTAG, "BookChapterList.seekToPage(pageNum=" + pageNum + ", lastNum=" + start + "), send " +
	                    "getchapterlist request by contentid=" + mContentID + ", " +
	                    "start=" + (NUM_PER_PAGE*(pageNum - 1) + 1) + ", count=" + NUM_PER_PAGE);

				dismissLoading();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

    /** 实现物理back键监听
     *
     * @param keyCode 被按下的物理键的key码。
     * @param event 按键事件。
     * @return 是否已处理该事件。
     */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back closes the screen on release only after onKeyDown saw the matching press, so a
		// release whose press was not delivered here does not close it. Back is always reported as
		// handled.
		boolean isHandled = true;

		// 按下back键时
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP && mIsBackSelected) {
				mIsBackSelected = false;
				finish();
			}
		} else {
			isHandled = super.onKeyUp(keyCode, event);
		}

		return isHandled;
	}

    /** 物理键back键监听。
     *
     * @param keyCode 被按下的物理键的key码。
     * @param event 按键事件。
     * @return 是否已处理该事件。
     */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = true;

		// Only the press is recorded here; closing waits for the release in onKeyUp.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			mIsBackSelected = true;
		} else {
			isHandled = super.onKeyDown(keyCode, event);
		}
		return isHandled;
	}

	/**
	 * 屏蔽菜单键按下事件
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

        // Menu key presses are swallowed, but the release still goes through.
        if(KeyEvent.KEYCODE_MENU == event.getKeyCode()
                && KeyEvent.ACTION_DOWN == event.getAction()) {
            return true;
        }
        //按下返回键，loading框消失
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction() && mLoadingDialog != null && mLoadingDialog.isShowing()) {
    		// A back press closes the loading dialog and is then dispatched as usual, so onKeyDown
    		// still records it.
    		mLoadingDialog.dismiss();
        }
        return super.dispatchKeyEvent(event);

	}

	/**
	 * 更新翻页按钮的可用状态
	 */
	final void updateNavigationButtons() {
		// Calls setButtonsEnabled by where mPage sits: page 1 or lower gives (false, true), the
		// last page gives (true, false), and any page between gives (true, true). With a single
		// page in total, the first case wins.
		if(pageNavigator != null) {
			if(mPage <= 1) {
				pageNavigator.setButtonsEnabled(false, true);
			} else if(mPage == mTotalCount) {
				pageNavigator.setButtonsEnabled(true, false);
			} else {
				pageNavigator.setButtonsEnabled(true, true);
			}
		}
	}

	/**
	 * 状态回调
	 * @param type 类型。
	 * @param cause 原因ID。
	 * @param description 描述信息。
	 */
	@Override
	public final void onStatus(int type, int cause, String description) {

        // When connected and past the first load, the current page is asked for again. Offline,
        // ErrorToaster shows the error for the given type.
        if (NetState.getInstance().isConnected()) {
            if (!mHasNewOrder) {
                sendChapterListRequest(NUM_PER_PAGE * (mPage - 1) + 1, NUM_PER_PAGE);
                mPendingRequests.add(mContentID + "_" + mPage);
            }
        } else {
            ErrorToaster errorToaster = ErrorToaster.getInstance(instance);
            errorToaster.showError(type);
        }
	}

    @Override
    public final void onUpdate(Object data, int id) {
    }

	/**
	 * Drops the oldest pending key. Does nothing when the queue is empty or has been nulled.
	 */
	private void pollRequest() {
		if (mPendingRequests != null && mPendingRequests.size() > 0) {
			mPendingRequests.poll();
		}
	}

	@Override
	public void pullRefreshStart() {
		mIsPullRefreshEntry = true;

		// Saved so that handleResult can restore the page if the refresh fails.
		mLastPageNum = mPage;

		// Offline, resetSelectAll ends the refresh animation at once.
		if (!NetState.getInstance().isConnected()) {
			Toast.makeText(this, AppConfig.getServerResponseMessage("-2"), Toast.LENGTH_SHORT).show();
			if (mLoadingDialog != null) {
				if (mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
			}
			resetSelectAll();
		} else {
			if(mLoadingDialog != null && !mIsPullRefreshEntry) {
				mIsPullRefreshEntry = false;
				dismissLoading();
			}

			mNeedUpdate = true;

			// Page 1 is requested with start -1 instead of 1. Its key still names page 1, so
			// handleResult accepts the response.
			if (mPage < 2) {
				sendChapterListRequest(-1, NUM_PER_PAGE);
				mPendingRequests.add(mContentID + "_" + 1);
			} else {
				// Later pages reload their own range; page 3 starts at entry 401.
				sendChapterListRequest(NUM_PER_PAGE*(mPage - 1) + 1, NUM_PER_PAGE);
				mPendingRequests.add(mContentID + "_" + mPage);
			}
		}
	}

	/**
	 * Called on each ending path of a load, so the pull-refresh indicator stops and the select-all
	 * label is reset.
	 */
	public final void resetSelectAll() {
        if (mSelectAllText != null) {
            mSelectAllText.setText(R.string.chapterlist_download_select_all);
        }

        if (mChapterListLayout != null) {
        	mChapterListLayout.completeRefresh();
        }

        mIsPullRefreshEntry = false;
	}

	static void setChapterSelected(BookChapterList list, String chapterId, boolean selected) {
		list.mChapterListLayoutCommon.setItemChecked(chapterId, selected);
	}

	@Override
	public void finish() {
        super.finish();
	}

}
