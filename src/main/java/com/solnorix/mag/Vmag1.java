/*
 * Shows a paged magazine inside a gallery widget that switches between two adapters, a catalog
 * list and a page list, and parses the magazine's binary container to feed them. Data arrives
 * through setPageData, keyed by a request type: the first block (99) is split into a 520-byte
 * header (100), an index table (101), an info record (10001) and optional catalog and page
 * elements. Offline, each step instead asks the DataObserver for the next byte range, and the
 * answer comes back into setPageData. Touch, key and catalog-click handlers turn the selection
 * into page requests. Shared fields such as isCatalog, pageNumTemp and isLoading decide which
 * adapter is active and whether a requested page should be selected when its data is ready.
 */
package com.solnorix.mag;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.huawei.ireader.utils.DataObserver;
import com.huawei.ireader.utils.FileEngine;
import com.huawei.ireader.utils.ImageEngine;
import com.solnorix.mag.ui.Zine;
import com.solnorix.mag.ui.ZineInfo;
import com.solnorix.mag.ui.ZineMusic;

import dalvik.system.VMRuntime;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * <p>
 * 实现具体的Vmag接口
 */

public class Vmag1 extends VmagGallery {
	  /**
	   * Minimum heap size passed to the runtime in the constructor: 6 * 1024 * 1024 = 6291456
	   * bytes.
	   */
	  private static final int CWJ_HEAP_SIZE = 6*1024*1024;
	/**
	 * 目标堆利用率,通过该函数JAVA的垃圾回收器就知道程序运行期间被弃用的内存空间何时被还原给系统
	 * 如果这个内存空间是一整块的并且至少达到CWJ_HEAP_SIZE，这样就不至于去开新的内存堆。默认是0.75
	 */
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;

	private static int DEFAULT_TITLEMARGIN = 10;
	private static int DEFAULT_CATALOGITEMMARGIN = 10;
	private static int DEFAULT_FONTSIZE = 17;
	private static int DEFAULT_ITEM_FONTSIZE = 15;
	/** 标题居左 */
	public static int TITLE_LEFT = 0;
	/** 标题居中 */
	public static int TITLE_CENTER = 1;
	/** 标题居右 */
	public static int TITLE_RIGHT = 2;
	/** 设置标题距离 */
	public static int TITLEMARGIN = DEFAULT_TITLEMARGIN;
	/**
	 * Starting value for the second title margin; instances copy it into titleMargin2.
	 */
	public static int TITLEMARGIN2 = DEFAULT_TITLEMARGIN;
	/** 刚进入Vmag时第一次请求的数据头长度 */
	private static int FIRST_REQUEST_HEADER_SIZE = 128;
	/** 目录标题高度 */
	public static int catalogTitleHeight = 58;
	/**
	 * Height of the second catalog title area; setCatalogTitleHeight2 changes it and asks the
	 * catalog adapter to apply it.
	 */
	static int catalogTitleHeight2 = 60;
	/**
	 * Screen width and usable height, stored statically in the constructor; height has the content
	 * view's top offset subtracted.
	 */
	public static int width = 0;
	public static int height = 0;
	/**
	 * Top bar height set through setTitileHeight; read statically by the touch handler when a
	 * finger is lifted.
	 */
	public static float t_Height = 0;
	public static boolean isVmag = false;
	/**
	 * Directory of the app's private files with a trailing slash, filled in by the constructor.
	 */
	public static String dataFilePath = null;

	/**
	 * Set while parsing the index when a catalog entry of type 6102 is found; it makes the catalog
	 * format nine brace fields per entry instead of eight.
	 */
	boolean has6102 = false;

	String titleText = "杂志";
	String titleText2 = "目录";

	// 已经加载过的页面优先跳转
	Hashtable loadedPages = new Hashtable();

	// 整个本杂志中的PCF缓存
	String tempVamgFilePath = null;

	// 本地杂志的大小
	int vmagSize = 0;

	/**
	 * Neighbour pages captured on ACTION_DOWN so ACTION_MOVE can check whether they already hold
	 * data; both are cleared on ACTION_UP.
	 */
	PageScrollView pVNext;
	PageScrollView pVPre;

	/**
	 * Parallel arrays from the catalog: chapter names and their 1-based start page strings, with
	 * the same length and order.
	 */
	String[] chapterNameArray = null;
	String[] pageNumberArray = null;
	/**
	 * Per-page flags indexed by 0-based page number, sized to pageCount when the catalog is
	 * parsed; null until then and after reStart.
	 */
	boolean[] readAheadArrayForPage = null;
	boolean[] readAheadArrayForCatalog = null;
	boolean hasCatalog = false;
	boolean isCatalog = false;
	/**
	 * Which adapter is installed: 0 for pages, 1 for the catalog, -1 for none.
	 */
	int adapterIndex = -1;

	// 目录中分割线
	boolean hasDivider = false;
	/**
	 * Drawable used for the line under catalog items; only built by setCatalogItemLine.
	 */
	GradientDrawable mDividerDrwable = null;

	int mDividerHeight = 2;

	/**
	 * Per-instance copies of the static margins, taken at construction, so later changes to the
	 * statics do not reach an existing view.
	 */
	int titleMargin = TITLEMARGIN;
	int titleMargin2 = TITLEMARGIN2;

	/**
	 * 0 keeps the title at the left, 1 centres it, larger values indent it from the right, as
	 * applied by the catalog adapter.
	 */
	int titleLocation = 0;
	int titleLocation2 = 0;

	int catalogItemMargin = DEFAULT_CATALOGITEMMARGIN;
	Drawable catalogTitleImg = null;
	Drawable catalogTitleImg2 = null;
	Drawable catalogSecondTitleImg = null;
	Drawable catalogItemBgImgNormal = null;
	Drawable catalogItemBgImgSelect = null;
	Drawable catalogBgImg = null;
	int catalogBgColor = Color.WHITE;
	int catalogItemBgResId = 0;
	PageAdapter pageAdapter = null;
	/**
	 * Catalog adapter built from chapterNameArray the first time the catalog is shown; cleanData
	 * drops it.
	 */
	CatalogAdapter catalogAdapter = null; /* mCatalotFreeImgId,mCatalotFreeImgW,mCatalotFreeImgH 
	 * 是关于设置目录中的自由图片的,
	 * mCatalotFreeImgId是加载图片的id
	 * mCatalotFreeImgW，mCatalotFreeImgH是图片的宽高 */
	int mCatalotFreeImgId = 0;
	int mCatalotFreeImgW = 0;
	int mCatalotFreeImgH = 0;

	public Typeface catalogTitleTextType = Typeface.DEFAULT;// /标题字体
	public int catalogTitleTextTypeFace = Typeface.NORMAL;// /标题字体风格

	public Typeface catalogTitleTextType2 = Typeface.DEFAULT;// /标题字体
	public int catalogTitleTextTypeFace2 = Typeface.NORMAL;// /标题字体风格

	public Typeface catalogItemTextType = Typeface.DEFAULT;// /目录中内容字体
	public int catalogItemTextTypeFace = Typeface.NORMAL;// /目录中内容字体风格

	public int catalogTitleTextSize = DEFAULT_FONTSIZE;
	public int catalogTitleTextSize2 = DEFAULT_FONTSIZE;
	public int catalogTitleTextColor2 = Color.rgb(0, 0, 0);
	public int catalogTitleTextColor = Color.rgb(0, 0, 0);
	public int catalogItemTextSize = DEFAULT_ITEM_FONTSIZE;
	public int catalogItemHeight = -1;
	public int catalogItemTextColor = Color.rgb(0, 0, 0);

	// 设置textView中的字体样式,大小，颜色，左右间距，上下间距,背景颜色
	public int Text_Size = 18;
	public int Text_Color = Color.rgb(0, 0, 0);// 文字颜色
	public int textViewTopMargin = 10;
	public int textViewBottomMargin = 10;
	public int textViewLeftMargin = 10;
	public int textViewRightMargin = 10;
	public int Background_Color = Color.rgb(216, 224, 240);// 背景颜色
	public int progress_Color = Color.rgb(255, 255, 255);
	public int loadTextColor = Color.rgb(255, 255, 255);
	public float Text_multiple = 1;

	// menu菜单
	public Bitmap bitM = null;
	public Bitmap hand = null; // 连页图标

	// 底部高度
	public float b_Height = 0;

	// 标记是否为初始，OnItemSelected的第一次回调
	public boolean isInit = true;
	/**
	 * Index table entry count read from the header; getZineID_offset_size reads exactly this many
	 * 12-byte entries.
	 */
	int indexCount = 0;
	/**
	 * Number of index entries of type 5001 or 0, counted while the index is parsed; also the upper
	 * bound for page navigation.
	 */
	int pageCount = 0;
	/**
	 * Element id read after the index entries; offline, notifyRes and case 101 request this
	 * element's bytes.
	 */
	int beginID = 0;

	Zine zine = null;
	/**
	 * Maps 0-based page order to the element id (kept as a string) of that page in htIndex.
	 */
	Hashtable pageHt = null;
	/**
	 * Maps element id to a four-int entry: type, id, byte offset, byte length.
	 */
	Hashtable htIndex = null;
	ZineInfo zInfo = null;
	/**
	 * Page to open after parsing, 0-based; -1 means start in the catalog.
	 */
	int pageN = 0;
	/**
	 * Index entry of the catalog element, used to request its bytes offline or when the catalog is
	 * shown before its names are known.
	 */
	int[] catalog = null;
	private boolean netStatus = false;
	/**
	 * Whole first block received online; the header, index, info, catalog and first page elements
	 * are cut out of it and it is set to null once consumed.
	 */
	byte[] firstRequestData = null;
	/**
	 * Segment lengths read from the ASCII prefix of a block; segment i starts at 128 plus the sum
	 * of lengths 0..i-1.
	 */
	int[] lengthArray = null;
	int firstPageNumber = 0;
	public Vmag vmag = null;
	/**
	 * Fling direction: 1 for a rightward fling (positive velocityX), 2 otherwise.
	 */
	int isRight_Left = 0;
	boolean isOk = false; /* 翻页标志如果为ture则向右或者向左翻页，否则停留在当前页 */
	boolean scroll = false;// /判断是否正在向左/向右翻页
	/**
	 * Touch-down coordinates and the page's scroll offset at that moment; moves are measured
	 * against them.
	 */
	float x = 0, y = 0, sy = 0;
	float moveSizeX = 0, moveSizeY = 0;
	/**
	 * Gesture axis locks: both true at touch down on a page aligned at left 0, then the first axis
	 * to pass its threshold clears the other.
	 */
	boolean isUP_DOWN = true, isL_R = true;
	/**
	 * Set on touch down when the last page is selected; passed to EndOfMag on the next qualifying
	 * lift, so end-of-magazine is reported as true only on the second attempt.
	 */
	boolean isEnd = false;
	float offsetX = 0;
	float offsetY = 0;
	/**
	 * Set once a horizontal move has started a page turn; while true the touch handler does not
	 * reinstall the adapter's selection listener.
	 */
	boolean otherPageNoData = false;
	long time = 0l;
	boolean test = false;
	/**
	 * Page most recently asked for; a page arriving later is selected only if it matches this
	 * value.
	 */
	public int pageNumTemp = 0;
	/**
	 * True while a page is being fetched; horizontal swipes are ignored until it is cleared.
	 */
	boolean isLoading = true;
	/**
	 * Set when a requested page is not ready, so EndOfPage knows to select it once it has finished
	 * arriving.
	 */
	private boolean isTouch = false;

	/**
	 * 目录条目点击：已加载的页面直接显示，否则按订购状态跳转
	 */
	public AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		// Row 0 is skipped, so row p maps to pageNumberArray[p - 1]; the stored page is 1-based,
		// so a value of "5" opens page index 4.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A page seen before is redrawn from its cached image file without a new request.
			if (position != 0) {
				// Throws NumberFormatException if the catalog page string is not a plain integer.
				int pageNumber = Integer.parseInt(pageNumberArray[position - 1]) - 1;
				// When both order checks return 0, the page is not opened; only the loading state
				// and the pending page are recorded.
				if (loadedPages.get("page" + pageNumber) != null) {
					isCatalog = false;
					adapterIndex = 0;
					pageNumTemp = pageNumber;
					byte[] pageData = pageAdapter.readFile(pageAdapter.filePath + "img-105-" + pageNumber);
					pageAdapter.setPageData(104, pageNumber, pageData);
				} else if (Vmag.isContentOrdered == 0 && dataO.isContentOrdered(pageNumber + 1) == 0) {
					dataO.isloading(true);
					pageNumTemp = pageNumber;
				} else {
					isLoading = false;
					dataO.isloading(false);
					openPagesAt(pageNumber);
				}
			}
		}
	};

	public View.OnClickListener handListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	public StateListDrawable stateListDrawable = null;
	Activity cont;
	DataObserver dataO;

	/**
	 * firstPageNumber is 1-based; a negative value starts in the catalog, which is stored as -1.
	 */
	public Vmag1(final Activity cont, DataObserver dataO, int firstPageNumber,
			boolean isOnline, Vmag vmag) {
		super(cont);

		/**
		 * 这个函数JAVA的垃圾回收器就知道程序运行期间被弃用的内存空间何时被还原给系统
		 * 如果这个内存空间是一整块的并且至少达到CWJ_HEAP_SIZE，这样就不至于去开新的内存堆
		 */
		VMRuntime.getRuntime().setTargetHeapUtilization(TARGET_HEAP_UTILIZATION);
		// Heap tuning is applied before any bitmap is decoded below.
		VMRuntime.getRuntime().setMinimumHeapSize(CWJ_HEAP_SIZE);
		this.vmag = vmag;
		int temp = -1;
		if (firstPageNumber >= 0) {
			temp = firstPageNumber - 1;
		}
		this.isOnline = isOnline;
		this.cont = cont;
		this.firstPageNumber = temp;
		zine = new Zine();
		// Both icons are decoded from assets; setPageData ignores all data while bitM is null.
		bitM = initMap("viva_read_btn.p");
		hand = initMap("viva_read_hand.p");
		setSpacing(0);
		this.dataO = dataO;

		width = this.cont.getWindowManager().getDefaultDisplay().getWidth();
		// The content view's top offset is subtracted from the display height so pages fill only
		// the area below the window decorations.
		int contentTop = this.cont.getWindow()
				.findViewById(android.R.id.content).getTop();
		height = this.cont.getWindowManager().getDefaultDisplay().getHeight();

		height = height - contentTop;

		pageN = temp;
		pageNumTemp=temp;
		// A page index of -1 selects the catalog as the first screen.
		if (temp == -1) {
			isCatalog = true;
		} else {
			isCatalog = false;
		}
		dataFilePath = this.cont.getFilesDir() + "/";
		WriteLog("Vmag发送网络请求=");
		// Online, the preloaded first block is parsed at once as request type 99; the value -999
		// for either title image means no image is set.
		if (isOnline) {
			if(Vmag.getPartContentData!=null){
				if(Vmag.catalogTitleImg!=-999){
					setCatalogTitleImg(Vmag.catalogTitleImg);
				}
				if(Vmag.catalogTitleImg2!=-999){
					setCatalogTitleImg2(Vmag.catalogTitleImg2);
				}
				setPageData(99,temp, Vmag.getPartContentData);
			}
		} else {
			// Offline, the first 520 bytes at offset 0 are requested as type 100; the header parse
			// continues when that data is passed back to setPageData.
			this.dataO.pageData(100, "0,1", 0, 520);
		}
		isVmag = true;
		super.setVerticalFadingEdgeEnabled(false);
		super.setHorizontalFadingEdgeEnabled(false);
	}

	/**
	 * Log sink used before network requests; its body is empty, so it has no effect.
	 */
	public void WriteLog(String log) {
	}

	/**
	 * 清空缓存数据
	 */
	public void cleanData() {
		dataO.isloading(false);
		isLoading = false;
		catalogAdapter = null;
		hasCatalog = false;
		isCatalog = false;
		adapterIndex = -1;
		// Removing the selection listener first keeps the adapter teardown below from triggering
		// page selection callbacks.
		setOnItemSelectedListener(null);
		loadedPages.clear();
		VmagHelper.logError("cleanData=pa=" + pageAdapter);
		if (pageAdapter != null) {
			pageAdapter.cleanData();
			pageAdapter.clearPageAdapter();
			pageAdapter.notifyDataSetChanged();
			pageAdapter = null;
			System.gc();
		}

		try {
			FileEngine.deleteFile(tempVamgFilePath);
		} catch (Exception e) {
			dataO.vmagParseMessage(Vmag.ERROR_NOT_ENOUGH_SPACE);
		}
	}

	/**
	 * 注意，在调用reStart时会把前面一个的数据全回收 例如：vmag数据回收，pageAdatper回收， 但是Vmag1还是同一个，背景图不需要重新加载，
	 */
	public void reStart(int pageNumber, boolean isOnline) {
		has6102 = false;
		int temp = -1;
		// Dropped here so addItemToList rebuilds them for the new magazine's page count.
		readAheadArrayForPage = null;
		readAheadArrayForCatalog = null;
		if (pageNumber >= 0) {
			temp = pageNumber - 1;
		}
		// The file is deleted before its path is nulled; cleanData tries the delete again on the
		// null path.
		try {
			FileEngine.deleteFile(tempVamgFilePath);
		} catch (Exception e) {
			dataO.vmagParseMessage(Vmag.ERROR_NOT_ENOUGH_SPACE);
		}
		tempVamgFilePath = null;
		cleanData();
		if (pageAdapter != null) {
			pageAdapter.clearPageAdapter();
			pageAdapter.notifyDataSetChanged();
			pageAdapter = null;
			System.gc();
		}

		this.isOnline = isOnline;
		firstRequestData = null;
		firstPageNumber = temp;
		pageNumTemp = temp;
		pageCount = 0;
		pageN = temp;
		this.dataO.vmagParseMessage(Vmag.PARSE_START);
		WriteLog("reStart发送网络请求=");
		if (isOnline) {
			setPageData(99, firstPageNumber, Vmag.getPartContentData);
		} else {
			this.dataO.pageData(100, "0,1", 0, 520);
		}

		isVmag = true;
		// The loading indicator stays on until the first page or the catalog is displayed.
		dataO.isloading(true);
	}

	/**
	 * 设置加载本地Vmag界面背景图和滚动条颜色
	 */
	public void setLoadTextColor(int loadTextColor) {
		this.loadTextColor = loadTextColor;
	}

	/**
	 * Decodes a bitmap from the assets folder; on failure it reports a parse error and returns
	 * null.
	 */
	public Bitmap initMap(String fileName) {
		Bitmap map = null;
		InputStream open = null;
		try {
			open = cont.getAssets().open(fileName);
			map = BitmapFactory.decodeStream(open);
		} catch (Exception e) {
			dataO.vmagParseMessage(Vmag.ERROR_PARSE_FAILED);
			e.printStackTrace();
		} finally {
			try {
				open.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	public void onBackPressed() {
	}

	/**
	 * Records fling direction only; returning false leaves the event unconsumed.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		/* 这个函数用来判断滑动方向。向右滑动velocityX的值是正数 */
		if (velocityX > 0) {
			isRight_Left = 1;// 右
		} else {
			isRight_Left = 2;// 左
		}
		return false;
	}

	/**
	 * 每一次点击返回按钮的时候自动判断网络状态，接收杂志是否允许传输
	 * 
	 * @param status
	 */
	public void setClientNetworkStatus(boolean status) {
		this.netStatus = status;

		if (netStatus == false) {
			if (pageAdapter != null && !pageAdapter.getSV(PageAdapter.showPage).isShowPage) {
				turnToPage(PageAdapter.showPage);
			}
		}

	}

	/**
	 * In the catalog the gallery handles touches itself. On pages, a horizontal swipe is turned
	 * into one page turn per gesture, vertical movement is forwarded to the page's own scroll
	 * view, and a lift at the end of the last page reports end of magazine.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		PageScrollView pageScrollView = null;
		if (isCatalog) {
			return super.onTouchEvent(event);
		} else {
			if (pageAdapter == null) {
				return false;
			}
			if (!pageAdapter.isFileRight) {
				return false;
			} else {
				// Labelled block so each action branch can skip to the shared axis-lock and
				// forwarding code after it.
				action: {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						int selectedItemPosition = getSelectedItemPosition();
						// Touching down on the last page arms isEnd, so the next qualifying lift
						// reports true to EndOfMag.
						if (selectedItemPosition == getPageCount() - 1)
							isEnd = true;
						x = event.getX();
						y = event.getY();
						PageScrollView item = (PageScrollView) pageAdapter
								.getItem();
						if (item != null) {
							sy = item.getScrollY();
						} else
							sy = 0;

						pageScrollView = (PageScrollView) pageAdapter
								.getItem(selectedItemPosition);
						if (pageScrollView == null)
							return false;
						// The comparison is against the count, so on the last page this asks the
						// adapter for position pageCount.
						if (selectedItemPosition < getPageCount()) {
							pVNext = (PageScrollView) pageAdapter
									.getItem(selectedItemPosition + 1);
						} else
							pVNext = null;

						if (selectedItemPosition > 0) {
							pVPre = (PageScrollView) pageAdapter
									.getItem(selectedItemPosition - 1);
						} else
							pVPre = null;

						if (pageScrollView.isShowPage) {
							if (dataO != null)
								dataO.onFling_Vmag(true);
						}
						moveSizeY = 0;
						moveSizeX = 0;
						scroll = false;
						// A page whose left edge is not 0 is mid-transition, so both axes are
						// locked out for this gesture.
						if (pageScrollView.getLeft() == 0) {
							isUP_DOWN = true;
							isL_R = true;
						} else {
							isUP_DOWN = false;
							isL_R = false;
						}

						break action;
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						int selectedItemPosition = getSelectedItemPosition();

						pageScrollView = (PageScrollView) pageAdapter
								.getItem(selectedItemPosition);
						if (pageScrollView == null)
							return false;

						int height = Vmag1.height;
						float t_height = Vmag1.t_Height;
						float b_height = b_Height;
						int lineHeight = pageScrollView.textView
								.getLineHeight();

						// 移动距离很小时视为点击，不判断杂志结尾
						if (!(Math.abs(x - event.getX()) < 20
								&& Math.abs(y - event.getY()) < 15)) {
							// End of magazine by scrolling: last page, scrolled so the view's
							// bottom equals the content's bottom, and the finger moved up (y
							// decreased).
							if (selectedItemPosition + 1 == pageCount
									&& pageScrollView.ll != null
									&& (pageScrollView.getHeight() + pageScrollView
											.getScrollY()) == pageScrollView.ll
											.getBottom() && (y - event.getY()) > 0) {

								if (dataO != null)
									dataO.EndOfMag(isEnd);
								isEnd = true;

							} else if (selectedItemPosition + 1 == pageCount
									&& isL_R
									&& ((!isUP_DOWN) & (x - event.getX()) > 0)) {

								if (dataO != null)
									dataO.EndOfMag(isEnd);
								isEnd = true;
							} else {
								// Any other real move on a non-final page clears the end flag; on
								// the last page it stays armed.
								if (dataO != null)
									dataO.EndOfMag(false);
								if (selectedItemPosition == (pageCount - 1))
									isEnd = true;
								else
									isEnd = false;
							}
						}

						pVNext = null;
						pVPre = null;
						scroll = false;
						break action;

					}
					// Only the first qualifying move in a gesture turns a page; scroll blocks the
					// rest until the next touch down.
					if (event.getAction() == MotionEvent.ACTION_MOVE) {
						if (scroll)
							return true;
						moveSizeY = y - event.getY();
						moveSizeX = x - event.getX();
						// A slope below 0.1 counts as horizontal: moving 50 px sideways and 4 px
						// vertically gives 0.08, so it is a swipe; moving 50 and 10 gives 0.2, so
						// it is not.
						float abs = Math.abs(moveSizeY / moveSizeX);
						Log.e("Vmag1", "L-R========" + abs);
						if (abs < .1) {
							isL_R = true;
							isUP_DOWN = false;
							if (isLoading) {
								return true;
							}
							// A positive moveSizeX means the finger moved left by more than 20 px,
							// which goes to the next page.
							if (moveSizeX > 20) {
								// If the next page has no data yet, the turn is routed through the
								// loading path and the rest of this event is skipped.
								if (pVNext != null
										&& !pVNext.isDataReady) {
									pageNumTemp = getCurrentPageNumber() + 1;
									scroll = true;
									turnToPage(getCurrentPageNumber() + 1);
									if (dataO != null)
										dataO.isloading(true);
									isLoading = true;
									otherPageNoData = true;
									return true;
								}
								if (getCurrentPageNumber() < getPageCount() - 1) {
									turnToPage(getCurrentPageNumber() + 1);
								}
								otherPageNoData = true;
								scroll = true;
								
							} else {
								// A move right by more than 20 px goes to the previous page, with
								// the same data check as above.
								if (moveSizeX < -20) {
									if (pVPre != null
											&& !pVPre.isDataReady) {
										pageNumTemp = getCurrentPageNumber() - 1;
										scroll = true;
										turnToPage(getCurrentPageNumber() - 1);
										if (dataO != null)
											dataO.isloading(true);
										isLoading = true;
										otherPageNoData = true;
										return true;
									}
									if (getCurrentPageNumber() > 0) {
										turnToPage(getCurrentPageNumber() - 1);
									}
									otherPageNoData = true;
									scroll = true;

								}
							}

						}
					}
				}
				// Axis locking: more than 16 px of vertical travel while both axes are free
				// disables horizontal turning, and more than 8 px horizontally disables vertical
				// scrolling.
				if (Math.abs(moveSizeY) > 16 && isUP_DOWN && isL_R) {
					isL_R = false;
				}
				if (Math.abs(moveSizeX) > 8 && isUP_DOWN && isL_R) {
					isUP_DOWN = false;
				}

				// The adapter's selection listener is reinstalled only for horizontal gestures
				// that did not start a page turn.
				if (isL_R && netStatus == false && otherPageNoData != true) {
					if(pageAdapter!=null)
					    setOnItemSelectedListener(pageAdapter.itemSL);
				}
				// Vertical gestures go to the current page's own touch handler so its text can
				// scroll.
				if (isUP_DOWN && pageAdapter != null
						&& pageAdapter.getItem() != null)
					pageAdapter.getItem().onTouchE(event);

			}

		}

		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	/**
	 * Left/right move the selection one page using the adapter's shown page; up/down scroll the
	 * page by one screen minus 10 px of overlap. Page keys act only while the network flag is
	 * false, and the method always returns false for page mode.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (isCatalog) {
			return super.onKeyDown(keyCode, event);
		} else {
			if (pageAdapter == null) {
				return false;
			}
			time = System.currentTimeMillis();
			PageScrollView view = null;

			int selectedItemPosition = getSelectedItemPosition();
			view = (PageScrollView) pageAdapter
					.getItem(selectedItemPosition);
			setSpacing(0);

			dataO.onFling_Vmag(true);
			/**
			 * 判断键盘按下的键值，分别做相应的操作
			 */

			if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				if (netStatus == false) {
					if ((getCurrentPageNumber() + 1) == getPageCount()) {
						dataO.EndOfMag(true);
					}
					if (PageAdapter.showPage < pageCount - 1) {
						setSelection(PageAdapter.showPage + 1);
					}

				}

			} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				if (netStatus == false) {
					if (PageAdapter.showPage > 0) {
						setSelection(PageAdapter.showPage - 1);
					}
					dataO.EndOfMag(false);
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				dataO.EndOfMag(false);
				// With a 800 px high screen this scrolls up by 790 px, leaving 10 px of the
				// previous view visible.
				view.smoothScrollTo(view.getScrollX(), view.getScrollY() - height + 10);

			} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				// Down on the last page reports end of magazine only once its bottom edge is
				// already visible.
				if (((PageAdapter.showPage + 1) == getPageCount())
						&& ((view.getHeight() + view.getScrollY()) == view.ll
								.getBottom())) {
					dataO.EndOfMag(true);
				}
				view.smoothScrollTo(view.getScrollX(), view.getScrollY() + height - 10);
			}
		}
		return false;
	}

	/**
	 * Frees the page adapter and recycles both icon bitmaps; the bitmaps are kept when no page
	 * adapter exists.
	 */
	public void release() {
		// 释放Vmag的内存
		if (pageAdapter != null) {
			pageAdapter.clearPageAdapter();
			pageAdapter = null;
			if (this.bitM != null) {
				this.bitM.recycle();
				this.bitM = null;
			}
			if (this.hand != null) {
				this.hand.recycle();
				this.hand = null;
			}
			System.gc();
		}
	}

	public void start() {
	}

	public void stop() {

	}

	/**
	 * Stores bar heights and relayouts pages; the static t_Height is written through this.
	 */
	public void setTitileHeight(int t_Height, int b_Height) {
		this.t_Height = t_Height;
		this.b_Height = b_Height;
		if (pageAdapter != null)
			pageAdapter.setViewLayout();
	}

	/**
	 * 根据页码跳转
	 * 
	 * @param pageNumber
	 */
	public void turnToPage(int pageNumber) {
		if (loadedPages.get("page" + pageNumber) != null) {

			setSelection(pageNumber);
		} else {
			if (Vmag.isContentOrdered==0&&dataO.isContentOrdered(pageNumber+1)==0) {
				dataO.isloading(true);
				pageNumTemp=pageNumber;
			} else {

				if (pageAdapter != null)
					setOnItemSelectedListener(pageAdapter.itemSL);
				// Clamping: asking for page 12 in a 10-page magazine gives page 9.
				if (getPageCount() <= pageNumber) {
					pageNumber = getPageCount() - 1;
				}
				if (pageAdapter != null) { 
					pageNumTemp=pageNumber;
				// Asking for the current page does nothing.
				if(pageNumber!=getCurrentPageNumber()) {
					if (pageAdapter.getSV(pageNumber).isShowPage) {
						dataO.isloading(false);
						isLoading = false;
						setSelection(pageNumber);
					} else {
						dataO.isloading(true);
						isLoading = true;
						isTouch = true;
						pageAdapter.requestPage(pageNumber);
					}
				}
			}
		}
		}
	}

	/**
	 * Public entry with a 1-based page number; jumpPage(1) opens index 0.
	 */
	public void jumpPage(int pageNumber) {
		openPagesAt(pageNumber - 1);
	}

	/**
	 * Opens a 0-based page, creating the page adapter if needed and installing it. A ready page is
	 * selected straight away; otherwise it is requested and selected later through EndOfPage. In
	 * both cases the previous page is also requested when it reports isDataReady.
	 */
	public void openPagesAt(int pageNumber) {
		if (Vmag.isContentOrdered==0&&dataO.isContentOrdered(pageNumber+1)==0) {
			dataO.isloading(true);
			pageNumTemp=pageNumber;
		} else {
			if (pageAdapter == null) {
				pageAdapter = new PageAdapter(this, pageNumber);
			}
			// The listener is removed before the adapter is swapped so selection callbacks do not
			// fire for intermediate positions.
			setOnItemSelectedListener(null);
			// getPageCount returns pageCount here because the adapter now exists.
			if (getPageCount() <= pageNumber) {
				pageNumber = getPageCount() - 1;
			}
			if (pageAdapter != null) {
				pageNumTemp=pageNumber;
				isCatalog = false;
				
				if (pageAdapter.getSV(pageNumber).isShowPage) {
					dataO.isloading(false);
					isLoading = false;
					adapterIndex = 0;
					PageAdapter.showPage = pageNumber;
					pageAdapter.currentPage = pageNumber;
					setAdapter(pageAdapter);
					setSelection(pageNumber);
					if (pageNumber != 0 && pageAdapter.getSV(pageNumber - 1).isDataReady) {
						pageAdapter.requestPage(pageNumber - 1);
					}
				} else {

					dataO.isloading(true);
					isLoading = true;
					isTouch = true;
					PageAdapter.showPage = pageNumber;
					pageAdapter.currentPage = pageNumber;
					pageAdapter.requestPage(pageNumber);
					if (pageNumber != 0
							&& pageAdapter.getSV(pageNumber - 1).isDataReady) {
						pageAdapter.requestPage(pageNumber - 1);
					}
				}
			}

		}
	}

	/**
	 * 0-based current page, or 0 when no page adapter exists.
	 */
	public int getCurrentPageNumber() {
		if (pageAdapter != null) {
			return pageAdapter.currentPage;
		}
		return 0;
	}

	/**
	 * 1-based current page for display; 0 also means no page adapter.
	 */
	public int getCurPageNum() {
		if (pageAdapter != null) {
			return pageAdapter.currentPage + 1;
		}
		return 0;
	}

	/**
	 * Returns 0 until a page adapter exists, even after the index has been parsed.
	 */
	public int getPageCount() {
		if (pageAdapter != null) {
			return pageCount;
		}
		return 0;
	}

	public void pageUp() {
		if (PageAdapter.showPage > 0) {
			turnToPage(PageAdapter.showPage - 1);
		}
	}

	/**
	 * On the last page, moving forward reports end of magazine instead of turning.
	 */
	public void pageDown() {
		if (PageAdapter.showPage < pageCount - 1) {
			turnToPage(PageAdapter.showPage + 1);
		} else {
			dataO.EndOfMag(true);
		}

	}

	/**
	 * Stores a single 12-byte index entry, then online asks the adapter for middlePageNumber;
	 * offline it requests the byte range of the beginID element.
	 */
	public void notifyRes(byte[] data, int ResFrom, int middlePageNumber) {
		boolean setSuc = setHashtable(data);
		if (setSuc) {
			if (isOnline) {
				pageAdapter.requestPage(middlePageNumber);
			} else {
				int[] is = (int[]) htIndex.get(new Integer(beginID));
				dataO.pageData(is[0], "0,1", is[2], is[3]);
			}
		}

	}

	/**
	 * Extracts the encrypted payload from the container and passes it to the observer for
	 * decryption, together with the content URI, right id and page.
	 */
	public void initDrm(byte[] data, String dcfURI, int rightID, int pageNumber) {
		byte[] dcfData = parseDcf(data);
		this.dataO.decrypteContent(dcfData, dcfURI, rightID, pageNumber);
	}

	public int setSound(int Vlume) {
		// The volume is scaled by 10, so setSound(5) stores and returns 50.
		ZineMusic.Volume = Vlume * 10;
		return ZineMusic.Volume;
	}

	/**
	 * 将元素的索引信息存入Hashtable
	 * 
	 * @param data
	 */
	public boolean setHashtable(byte[] data) {

		boolean success = true;
		try {
			int[] hashes = new int[4];
			byte[] shortBytes = new byte[2];
			byte[] intBytes = new byte[4];
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			bis.read(shortBytes);
			hashes[0] = zine.getInt2(shortBytes);
			bis.read(shortBytes);
			hashes[1] = zine.getInt2(shortBytes);
			bis.read(intBytes);
			hashes[2] = zine.getInt4(intBytes);
			bis.read(intBytes);
			hashes[3] = zine.getInt4(intBytes);

			htIndex.remove(new Integer(hashes[1]));
			htIndex.put(new Integer(hashes[1]), hashes);
		} catch (IOException e) {
			e.printStackTrace();
			dataO.vmagParseMessage(Vmag.ERROR_PARSE_FAILED);
			success = false;
		}

		return success;
	}

	/**
	 * Layout read: one skipped byte, a content-type length byte, a data-name length byte, those
	 * two strings, then two variable-length integers for the header length and the payload length;
	 * the header bytes are skipped and the payload is returned, or null on error.
	 */
	private byte[] parseDcf(byte[] data) {
		int iI = 0;
		byte[] d = null;

		ByteArrayInputStream bis = new ByteArrayInputStream(data);

		String contentType = null;
		String encryptData = null;

		byte[] cTL = null;
		byte[] eDL = null;

		try {
			bis.read();
			int contentTypeLength = bis.read();
			int encryptDataLength = bis.read();

			byte[] cT = new byte[contentTypeLength];
			bis.read(cT);

			contentType = new String(cT);

			byte[] eD = new byte[encryptDataLength];
			bis.read(eD);

			encryptData = new String(eD);

			// 两个变长整数：头部长度和数据长度
			cTL = new byte[8];
			iI = 0;
			// Bytes with the high bit set continue the integer; the first byte with it clear ends
			// it. The array holds 8 bytes, so longer encodings do not fit.
			while (true) {
				int currByte = bis.read();
				cTL[iI++] = (byte) currByte;

				if ((currByte & 0x80) == 0) {
					break;
				}
			}
			int cTL_UV = unitvar(cTL, iI);

			eDL = new byte[8];
			iI = 0;
			while (true) {
				int currByte = bis.read();
				eDL[iI++] = (byte) currByte;

				if ((currByte & 0x80) == 0) {
					break;
				}
			}
			int eDL_UV = unitvar(eDL, iI);

			// Both lengths are checked against the bytes left, so a corrupt length raises
			// IOException and the method returns null.
			if (cTL_UV < 0 || cTL_UV > bis.available()) {
				throw new IOException("Invalid DCF header length: " + cTL_UV);
			}
			cT = new byte[cTL_UV];
			bis.read(cT);

			if (eDL_UV < 0 || eDL_UV > bis.available()) {
				throw new IOException("Invalid DCF data length: " + eDL_UV);
			}
			d = new byte[eDL_UV];
			bis.read(d);

		} catch (IOException e) {
			e.printStackTrace();
			dataO.vmagParseMessage(Vmag.ERROR_PARSE_FAILED);
			d = null;
		}
		return d;
	}

	/**
	 * Decodes a big-endian base-128 integer from the first size bytes. The negative-byte branch
	 * keeps the same low seven bits as the unsigned byte, so 0x81 0x05 gives 1 * 128 + 5 = 133.
	 */
	public static int unitvar(byte[] b, int size) {
		int uintvar = 0;
		for (int iI = 0; iI < size; iI++) {
			int currByte = b[iI];

			if (currByte < 0) {
				currByte = (Math.abs(currByte) ^ 0x7F) + 1;
			}
			uintvar = uintvar * 128 + (currByte & 0x7F);
		}

		return uintvar;
	}

	/**
	 * 校验偏移和长度是否位于数据范围之内
	 */
	private static void checkRange(byte[] data, long offset, long length)
			throws IOException {
		// The sum is computed in long, so a large offset plus length cannot wrap to a small int
		// and pass the check.
		if (data == null || offset < 0 || length < 0
				|| offset + length > data.length) {
			throw new IOException("Invalid Vmag data range: offset=" + offset
					+ ", length=" + length);
		}
	}

	/**
	 * 解析断点下载的page、img、txt元素
	 * 
	 * @param data
	 * @return
	 * @throws IOException
	 */
	private byte[] parsetGetPartContent(byte[] data, int index) throws IOException {
		// 存放当前下载的页面数据
		byte[] d = null;
		byte[] headBytes = new byte[Vmag1.FIRST_REQUEST_HEADER_SIZE];
		System.arraycopy(data, 0, headBytes, 0, headBytes.length);
		String headString = new String(headBytes);
		// The prefix is ASCII lengths joined by '-'; the last piece is dropped. For
		// "520-96-40-900-x", lengthArray is [520, 96, 40, 900].
		String[] headStrings = headString.split("-");
		lengthArray = new int[headStrings.length - 1];
		for (int i = 0; i < lengthArray.length; i++) {
			lengthArray[i] = Integer.parseInt(headStrings[i]);
		}
		for (int i = 3; i < lengthArray.length; i++) {
			// Segment i starts at 128 plus the lengths of segments 0..i-1, so with the lengths
			// above segment 3 starts at 128 + 520 + 96 + 40 = 784.
			int start = FIRST_REQUEST_HEADER_SIZE;
			for (int j = 0; j < i; j++) {
				start += lengthArray[j];
			}
			  byte[] elementBytes = new byte[12];
		      System.arraycopy(data,start,elementBytes,0,12);
			ByteArrayInputStream bis = new ByteArrayInputStream(elementBytes);
			byte[] bsCT = new byte[2];
			byte[] bsLT = new byte[4];

			bis.read(bsCT);
			int ZineParseID = zine.getInt2(bsCT);
			bis.read(bsCT);
			int Count = zine.getInt2(bsCT);
			bis.read(bsLT);
			// The stored offset is moved past its 12-byte element header; the result is used as an
			// absolute position in the block.
			int newstart = zine.getInt4(bsLT) + 12;
			bis.read(bsLT);
			int length = zine.getInt4(bsLT);

			checkRange(data, newstart, length);
			byte[] elementData = new byte[length];
			System.arraycopy(data, newstart, elementData, 0, length);
			// Element types decide the file: 5001 is a page, 2000 to 2004 an image, 1000 to 1999
			// text; other types are skipped. A failed write is reported as lack of space and the
			// loop continues.
			try {
				if (ZineParseID == 5001) {
					d = elementData;
					PageAdapter.writeFile(pageAdapter.filePath + "page-104-"
							+ index, elementData);
				} else if (ZineParseID >= 2000 && ZineParseID <= 2004) {
					PageAdapter.writeFile(pageAdapter.filePath + "img-105-"
							+ index, elementData);
				} else if (ZineParseID >= 1000 && ZineParseID <= 1999) {
					PageAdapter.writeFile(pageAdapter.filePath + "text-106-"
							+ index, elementData);
				}
			} catch (Exception e) {
				dataO.vmagParseMessage(Vmag.ERROR_NOT_ENOUGH_SPACE);
			}
		}
		return d;
	}

	/**
	 * Central dispatcher for all incoming data, keyed by request type; the types chain one into
	 * another, either directly online or through an observer request offline. Any exception inside
	 * is reported as a parse failure, and nothing is done while bitM is null.
	 */
	public void setPageData(int requestType, int pageNumber,
			byte[] data) {

		if (this.bitM == null) {
			/* 此处为空判断，为空时不处理 */
			return;
		} else {
			if (data == null) {
				dataO.vmagParseMessage(Vmag.ERROR_NOT_ENOUGH_SPACE);
				return;
			}
			try {

				switch (requestType) {
				/* 定义类型包含文件头、文件索引、页面元素、目录数据、断点下载 */
				case 0: // 获取DECRYPRE信息
					// The first 24 bytes hold the content URI padded with spaces or zeros, which
					// trim removes; the rest is the DRM container.
					byte[] drmData = new byte[data.length - 24];
					System.arraycopy(data, 24, drmData, 0, drmData.length);
					initDrm(drmData, new String(data, 0, 24).trim(), 104,
							pageNumber);
					break;
				case 97:
					/* 断点下载的页面 */
					int partPageNumber = pageNumber - 1;
					// The first resumed page also creates and installs the page adapter, so no
					// catalog is shown first.
					if (pageAdapter == null) {
						firstPageNumber = partPageNumber;
						isCatalog = false;
						pageNumTemp = partPageNumber;
						pageAdapter = new PageAdapter(this, pageNumTemp);
						setOnItemSelectedListener(pageAdapter.itemSL);
						byte[] partPageData = parsetGetPartContent(data,
								partPageNumber);
						loadedPages.put("page" + partPageNumber, true);
						if (isOnline && readAheadArrayForPage != null
								&& !readAheadArrayForPage[partPageNumber]) {
							readAheadArrayForPage[partPageNumber] = true;
						}
						setAdapter(pageAdapter);
						pageAdapter.setPageData(104, partPageNumber, partPageData);
						adapterIndex = 0;
					} else {
						byte[] partPageData = parsetGetPartContent(data,
								partPageNumber);
						loadedPages.put("page" + partPageNumber, true);
						if (isOnline && readAheadArrayForPage != null
								&& !readAheadArrayForPage[partPageNumber]) {
							readAheadArrayForPage[partPageNumber] = true;
						}
						// The view leaves the catalog only when this page is the one last asked
						// for.
						if (pageNumTemp == partPageNumber) {
							isCatalog = false;
							adapterIndex = 0;
						}
						pageAdapter.setPageData(104, partPageNumber, partPageData);
					}
					break;
				case 99:
					/* 第一次接收到的就是封面头部文件 */
					this.firstRequestData = data;// 预加载数据首地址
					// The first block starts with the 128-byte length prefix, then the 520-byte
					// file header, which is parsed as type 100.
					byte[] headBytes = new byte[Vmag1.FIRST_REQUEST_HEADER_SIZE];
					System.arraycopy(firstRequestData, 0, headBytes, 0,
							headBytes.length);
					String headString = new String(headBytes);
					String[] headStrings = headString.split("-"); /* 按照‘-’进行切割 */
					lengthArray = new int[headStrings.length - 1];
					for (int i = 0; i < lengthArray.length; i++) {
						lengthArray[i] = Integer.parseInt(headStrings[i]);
					}
					byte[] headIndexhasBytes = new byte[520];
					System.arraycopy(data, FIRST_REQUEST_HEADER_SIZE,
							headIndexhasBytes, 0, 520);
					setPageData(100, pageNumber,
							headIndexhasBytes);
					break;

				case 100:
					/* 第二次就是文件头部文件索引信息 */
					/* 获取vmagSize,indexCount */
					int headIndexLength = getHaderSize(data);
					if (headIndexLength != 0) {
						if (isOnline) {
							// Online, the index table follows the 520-byte header in the first
							// block and is parsed as type 101; offline it is requested at offset
							// 520.
							byte[] headValue = new byte[headIndexLength];
							System.arraycopy(firstRequestData,
									FIRST_REQUEST_HEADER_SIZE + 520, headValue, 0,
									headIndexLength);
							setPageData(101, pageNumber,
									headValue);
						} else {
							this.dataO.pageData(101, "0,1",
									520,
									headIndexLength);
						}
					} else {
						dataO.vmagParseMessage(Vmag.ERROR_NOT_ENOUGH_SPACE);
						return;
					}
					break;
				case 101:
					/* 解析索引表 */
					if (isOnline) {
						htIndex = getZineID_offset_size(data);
						// The info record is segment 2 minus its 12-byte element header: with
						// lengths 520 and 96 it starts at 128 + 520 + 96 + 12 = 756.
						checkRange(firstRequestData,
								(long) FIRST_REQUEST_HEADER_SIZE + lengthArray[0]
										+ lengthArray[1] + 12,
								(long) lengthArray[2] - 12);
						byte[] zineInfoValue = new byte[lengthArray[2] - 12];
						System.arraycopy(firstRequestData,
								FIRST_REQUEST_HEADER_SIZE + lengthArray[0]
										+ lengthArray[1] + 12, zineInfoValue, 0,
								lengthArray[2] - 12);
						setPageData(10001, pageNumber,
								zineInfoValue);
					} else {
						// Offline, the first page is requested: an entry with type 0 is requested
						// as type 0 (the DRM path), any other type requests the beginID element
						// with its own type.
						htIndex = getZineID_offset_size(data);
						int firstPageValue = Integer.parseInt(pageHt.get(
								new Integer(0)).toString());
						int[] firstPageID = (int[]) htIndex.get(new Integer(
								firstPageValue));
						if (firstPageID[0] == 0) {
							this.dataO.pageData(0, "0,1",
									firstPageID[2], firstPageID[3]);
						} else {
							int[] is = (int[]) htIndex.get(new Integer(beginID));
							this.dataO.pageData(is[0], "0,1", is[2], is[3]);
						}
					}
					break;
				case 102:
					/* 请求杂志页面 */
					if (pageN >= 0) {
						pageAdapter = new PageAdapter(this, pageN);
						setOnItemSelectedListener(pageAdapter.itemSL);
						setAdapter(pageAdapter);
						adapterIndex = 0;
					}
					break;

				case 104:
					// Continuous magazines received online are also written into the temporary
					// file at the page's offset.
					if (zInfo.iContinuous && isOnline) {
						if (!isCatalog) {
							int pageID = Integer.parseInt(pageHt.get(
									new Integer(pageNumber)).toString());
							int[] pageInfo = (int[]) htIndex
									.get(new Integer(pageID));

							int pageSizeCount;
							// The bytes written run to the next page's offset, or to the magazine
							// end for the last page: offsets 1000 and 1800 give 800 bytes, and
							// with vmagSize 5000 a last page at 4200 gives 800.
							if (pageNumber < pageCount - 1) {
								int pageIDCount = Integer.parseInt(pageHt
										.get(new Integer(pageNumber + 1))
										.toString());
								int[] pageInfoCount = (int[]) htIndex
										.get(new Integer(pageIDCount));
								pageSizeCount = pageInfoCount[2]
										- pageInfo[2];
							} else {
								pageSizeCount = vmagSize - pageInfo[2];
							}
							try {
								FileEngine.writeDataToFile(
										tempVamgFilePath, data,
										pageInfo[2], pageSizeCount);
							} catch (Exception e) {
								dataO.vmagParseMessage(Vmag.ERROR_NOT_ENOUGH_SPACE);
							}
							loadedPages.put("page" + pageNumber, true);
							// The page bytes handed on are trimmed to the entry's own length.
							checkRange(data, 0, pageInfo[3]);
							byte[] pageData = new byte[pageInfo[3]];
							System.arraycopy(data, 0, pageData, 0,
									pageInfo[3]);

							pageAdapter.setPageData(requestType,
									pageNumber, pageData);
						}
					} else {
						if (!isCatalog) {
							pageAdapter.setPageData(requestType, pageNumber,
									data);
						} else { 
							setAdapter(catalogAdapter);
							adapterIndex = 1;
							setSelection(0);
							isLoading = false;
							dataO.isloading(false);
						}
					}

					break;
				case 105:

					if (!isCatalog) {
						pageAdapter.setPageData(requestType, pageNumber, data);
					} else { 
						setAdapter(catalogAdapter);
						adapterIndex = 1;
						setSelection(0);
						isLoading = false;
						dataO.isloading(false);
					}

					break;
				case 106:

					if (!isCatalog) {
						pageAdapter.setPageData(requestType, pageNumber, data);
					} else { 
						setAdapter(catalogAdapter);
						adapterIndex = 1;
						setSelection(0);
						isLoading = false;
						dataO.isloading(false);
					}

					break;

				case 6101: // /Vmag中的目录类型
				case 6102:
					isLoading = false;
					dataO.isloaded(false);
					// Catalog text is decoded with the platform's default charset.
					parseCatalog(new String(data));
					break;
				case 10001:
					// zInfo may be null after a parse error, in which case the next line throws
					// and the error is reported.
					zInfo = getZineInfo(data);
					if (zInfo.iContinuous && isOnline) {
						// The temporary file is created at the full magazine size so later pages
						// can be written at their offsets.
						tempVamgFilePath = FileEngine.getSDPath()
								+ "tempVmag";
						try {
							FileEngine.createFile(tempVamgFilePath,
									vmagSize);
						} catch (Exception e) {
							dataO.vmagParseMessage(Vmag.ERROR_NOT_ENOUGH_SPACE);
						}
					}
					// Segment 3 holds the catalog online; it is parsed before deciding whether to
					// open on the catalog.
					if (hasCatalog && isOnline) { 
						checkRange(firstRequestData,
								(long) FIRST_REQUEST_HEADER_SIZE + lengthArray[0]
										+ lengthArray[1] + lengthArray[2] + 12,
								(long) lengthArray[3] - 12);
						byte[] catalogValue = new byte[lengthArray[3] - 12];
						System.arraycopy(firstRequestData,
								FIRST_REQUEST_HEADER_SIZE + lengthArray[0]
										+ lengthArray[1] + lengthArray[2]
										+ 12, catalogValue, 0,
								lengthArray[3] - 12);
						parseCatalog(new String(catalogValue));
					}
					// Starting in the catalog: online the first block is no longer needed, offline
					// the catalog element is requested.
					if (hasCatalog && pageN == -1) {

						if (isOnline) {
							firstRequestData = null;
						} else {
							this.dataO.pageData(catalog[0], "0,1",
									catalog[2], catalog[3]);
						}
					} else {
						isCatalog = false;
						// Without a catalog, a start page of -1 becomes page 0.
						pageN = pageN == -1 ? 0 : pageN;
						pageNumTemp=pageN;
						if (pageN >= 0) {

							pageAdapter = new PageAdapter(this, pageN);

							if (isOnline) {
								int start = 0;
								int newstart = 0;
								byte[] d = null;
								int zineParseID = 0;
								// Page elements follow the catalog segment when there is one, so
								// scanning starts at segment 4, otherwise at 3.
								if (hasCatalog) {
									start = 4;																				
								} else {
									start = 3;
								} 
								
								for (int i = start; i < lengthArray.length; i++) {
									start = FIRST_REQUEST_HEADER_SIZE;
									for (int j = 0; j < i; j++) {
										start += lengthArray[j];
									}
									byte[] elementBytes = new byte[12];
									System.arraycopy(firstRequestData,
											start, elementBytes, 0, 12);
									ByteArrayInputStream bis = new ByteArrayInputStream(
											elementBytes);
									byte[] bsCT = new byte[2];
									byte[] bsLT = new byte[4];

									bis.read(bsCT);
									zineParseID = zine.getInt2(bsCT);
									bis.read(bsCT);
									zine.getInt2(bsCT);
									bis.read(bsLT);
									newstart = zine.getInt4(bsLT)
											+ 12;
									bis.read(bsLT);
									int length = zine.getInt4(bsLT);
									checkRange(firstRequestData, newstart,
											length);
									d = new byte[length];
									System.arraycopy(firstRequestData,
											newstart, d, 0, length);
									loadedPages.put("page" + pageNumber,
											true);
									try {
										// Every element in the block is cached under
										// firstPageNumber, so one block is taken to hold a single
										// page with its image and text.
										if (zineParseID == 5001) {
											PageAdapter.writeFile(
													pageAdapter.filePath + "page-104-"
															+ firstPageNumber,
													d);
										} else if (zineParseID >= 2000
												&& zineParseID <= 2004) {
											PageAdapter.writeFile(
													pageAdapter.filePath + "img-105-"
															+ firstPageNumber,
													d);
										} else if (zineParseID >= 1000
												&& zineParseID <= 1999) {
											PageAdapter.writeFile(
													pageAdapter.filePath + "text-106-"
															+ firstPageNumber,
													d);
										}
									} catch (Exception e) {
										dataO.vmagParseMessage(Vmag.ERROR_NOT_ENOUGH_SPACE);
									}

								}
								firstRequestData = null;
							}
							setOnItemSelectedListener(pageAdapter.itemSL);
							setAdapter(pageAdapter);
							adapterIndex = 0;
							// Offline, the page data is not in hand yet, so the start page is
							// opened, which requests it.
							if (!isOnline) {
								openPagesAt(pageN);
							}
						}
					}

					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
				dataO.vmagParseMessage(Vmag.ERROR_PARSE_FAILED);
			}
		}
	}

	/**
	 * Reads the 520-byte header: 16 skipped bytes, the 4-byte magazine size at offset 16, 492
	 * skipped bytes, then a 4-byte tag at offset 512. Only when the tag reads "EXIF" are the index
	 * count (offset 516) and index length (offset 518) read; the index length is returned, or 0.
	 */
	private int getHaderSize(byte[] data) {
		int dataSize = 0;
		ByteArrayInputStream bis = null;
		bis = new ByteArrayInputStream(data);

		try {

			byte[] bsCT = new byte[2];
			byte[] bsLT = new byte[4];
			bis.read(new byte[8]);
			bis.read(new byte[8]);
			bis.read(bsLT);
			vmagSize = zine.getInt4(bsLT);
			/* 判断VMAP头文件标记是否正确 */
			bis.read(new byte[492]);
			bis.read(bsLT);
			if (new String(bsLT).equals("EXIF")) {

				bis.read(bsCT);

				indexCount = zine.getInt2(bsCT);
				bis.read(bsCT);
				dataSize = zine.getInt2(bsCT);
			} else {

				dataSize = 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			dataO.vmagParseMessage(Vmag.ERROR_PARSE_FAILED);
		} finally {
			try {
				bis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return dataSize;

	}

	/**
	 * Reads indexCount 12-byte entries into a table keyed by id. Entries of type 5001 or 0 become
	 * pages in reading order, and 6101/6102 mark the catalog, a 6102 taking priority over any
	 * 6101; the 2-byte beginID and a 2-byte tag follow. pageHt is rebuilt here, while pageCount
	 * keeps counting up.
	 */
	private Hashtable getZineID_offset_size(byte[] data) {

		ByteArrayInputStream bis = null;
		bis = new ByteArrayInputStream(data);
		Hashtable ht = new Hashtable();
		pageHt = new Hashtable();
		try {
			byte[] bs = new byte[4];
			byte[] bsCT = new byte[2];
			for (int i = 0; i < indexCount; i++) {
				int[] hashes = new int[4];
				bis.read(bsCT);
				hashes[0] = zine.getInt2(bsCT);
				bis.read(bsCT);
				hashes[1] = zine.getInt2(bsCT);
				bis.read(bs);
				hashes[2] = zine.getInt4(bs);
				bis.read(bs);
				hashes[3] = zine.getInt4(bs);

				ht.put(new Integer(hashes[1]), hashes);
				if (5001 == hashes[0]
						|| hashes[0] == 0) {
					pageHt.put(pageCount, "" + hashes[1]);
					pageCount++;
				}
				// A 6101 entry is kept only while no 6102 has been seen, so a later 6102 replaces
				// it and an earlier 6102 blocks it.
				if (6101 == hashes[0] && !has6102) {
					catalog = hashes;
					hasCatalog = true;
				}
				if (6102 == hashes[0]) {
					catalog = hashes;
					hasCatalog = true;
					has6102 = true;
				}
			}
			/* 处理文件结尾2个字节 */
			isCatalog = hasCatalog && pageN == -1 ? true : false;
			
			// Without a catalog, a missing start page becomes page 0.
			if (!hasCatalog && firstPageNumber == -1) {
				firstPageNumber = 0;
			}
			
			bis.read(bsCT);
			beginID = zine.getInt2(bsCT);
			bis.read(bsCT);
			String tagString = new String(bsCT, "UTF-8");
			// 结尾标记的比较结果未被使用
			tagString.equals("##");
		} catch (Exception e) {
			e.printStackTrace();
			dataO.vmagParseMessage(Vmag.ERROR_PARSE_FAILED);
			return ht;
		} finally {
			try {
				bis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return ht;

	}

	/**
	 * Reads records until one has a status byte other than 1 or 2: a 1-byte status, a 2-byte
	 * element id looked up in htIndex, and for status 2 a 2-byte length with that many content
	 * bytes. The element's type picks the ZineInfo field to fill; on any exception the error is
	 * reported and null is returned.
	 */
	public ZineInfo getZineInfo(byte[] data) {

		ZineInfo zineInfo = new ZineInfo();
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			while (true) {

				byte[] bsCT = new byte[2];
				byte[] bsLT = new byte[1];
				// At end of input read leaves the fresh buffer at zero, so st is 0 and the loop
				// ends.
				byte st = 0;
				/* 解析索引，包含结束，图片，音乐，文本 */
				try {
					bis.read(bsLT);
					st = bsLT[0];
				} catch (Exception e) {
					e.printStackTrace();
					return zineInfo;
				}
				
				bis.read(bsCT);
				int zineID = zine.getInt2(bsCT);
				// An id missing from htIndex gives null here, the switch throws, and the method
				// returns null.
				int hashes[] = (int[]) htIndex.get(new Integer(zineID));

				byte[] content = null;
				/* 解析内容信息，已经到了需要解析标签文件和其它内容信息的地方了 */
				if (st == 2) {
					bis.read(bsCT);
					content = new byte[zine.getInt2(bsCT)];
					bis.read(content);
					try {
						bis.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (st != 1) {
					break;
				}
				switch (hashes[0]) {
				case 5001:  
					zineInfo.iFirstPageId = hashes[1];
					break;
				case 2002: /* image */
					zineInfo.iCoverOffset = hashes[2];
					zineInfo.iCoverSize = hashes[3];
					break;
				case 3003:
					zineInfo.iBackgroundMusicId = hashes[1];
					break;
				case 10002:
					zineInfo.iName = new String(content, Zine.StringCode);
					break;
				case 10003:
					zineInfo.iSubject = new String(content, Zine.StringCode);
					break;
				case 10004:
					zineInfo.iSort = new String(content, Zine.StringCode);
					break;
				case 10005:
					zineInfo.iSize = new String(content, Zine.StringCode);
					break;
				case 10006:
					zineInfo.iDesc = new String(content, Zine.StringCode);
					break;
				case 10007:
					zineInfo.iAuthor = new String(content, Zine.StringCode);
					break;
				case 10008:
					zineInfo.iISDN = new String(content, Zine.StringCode);
					break;
				case 10009:
					zineInfo.iDate = String.valueOf(zine.getInt4(content));
					break;
				case 10010:
					zineInfo.iChannel = zine.getInt4(content);
					break;
				case 10011:
					// Platform fields are taken only when more than four bytes are present;
					// exactly four leaves them unset.
					if (content.length > 4) {
						zineInfo.iPlatform = content[0];
						zineInfo.iScreenSize = content[1];
						zineInfo.iManufacturing = content[2];
						zineInfo.iVersion = content[3];
					}
					break;
				case 10012:
					zineInfo.iContinuous = true;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			dataO.vmagParseMessage(Vmag.ERROR_PARSE_FAILED);
			zineInfo = null;
		}
		return zineInfo;
	}

	/**
	 * Called when a page finishes arriving; it selects that page only if it is the one last asked
	 * for and the request came from a navigation that found it not ready, then ends loading.
	 */
	public void EndOfPage(boolean finished, int pageNumber) {

		if (finished) {
			if (pageNumber == pageNumTemp&&isTouch) {
				setSelection(pageNumber);
				isTouch=false;
				dataO.isloading(false);
				isLoading = false;
			}
		}
	}

	/**
	 * 解析目录数据，得到章节名、页码和预加载标记
	 */

	private void parseCatalog(String content) {
		ArrayList<CatalogInfo> list = new ArrayList<CatalogInfo>();
		StringBuffer nameBuf = null;
		StringBuffer pageBuf = null;
		StringBuffer readAheadBuf = null;
		int key = has6102 ? 9 : 8;
		for (int iI = 0, count = 0; iI < content.length(); iI++) {
			if (content.charAt(iI) == '{') {
				// count is the number of '{' seen, so count % key gives the field position within
				// the current entry, and each new entry starts fresh buffers.
				if (count % key == 0) {
					nameBuf = new StringBuffer();
					pageBuf = new StringBuffer();
					readAheadBuf = new StringBuffer();
				}
				++count;
			} else if (content.charAt(iI) == '}' && count % key == 3) {
			} else if (content.charAt(iI) == '}' && count % key == 4
			/* 一级目录结尾 */&& !has6102) {
				list.add(new CatalogInfo(nameBuf.toString(), pageBuf.toString()));
			} else if (content.charAt(iI) == '}' && count % key == 4) {
			} else if (content.charAt(iI) == '}' && count % key == 0
					&& has6102) {
				list.add(new CatalogInfo(nameBuf.toString(), pageBuf.toString(), readAheadBuf
						.toString()));
			} else if (count % key == 3) {
				nameBuf.append(content.charAt(iI));
			} else if (count % key == 4) {
				pageBuf.append(content.charAt(iI));
			} else if (count % key == 0 && has6102) {
				readAheadBuf.append(content.charAt(iI));
			}
		}

		Object[] array = list.toArray();
		addItemToList(array);

	}

	/**
	 * Fills the name and page arrays and marks read-ahead per page range. An entry covers pages
	 * from its start up to the next entry's start: entries at pages 1 and 5 with 8 pages mark
	 * indices 0 to 3 and 4 to 7. A 6102 flag of "1" sets that range to false. The catalog is then
	 * shown unless the view opened online at a given page.
	 */
	void addItemToList(Object[] array) {
		this.chapterNameArray = new String[array.length];
		this.pageNumberArray = new String[array.length];
		readAheadArrayForPage = new boolean[pageCount];
		readAheadArrayForCatalog = new boolean[pageCount];
		for (int i = 0; i < array.length; i++) {
			CatalogInfo info = (CatalogInfo) array[i];
			chapterNameArray[i] = info.getChapterName();
			pageNumberArray[i] = info.getPageNumber();
			boolean readAhead = true;
			if (has6102 && info.getReadAhead() != null
					&& !info.getReadAhead().equals("")
					&& info.getReadAhead().equals("1")) {
				readAhead = false;
			}

			if (i < array.length - 1) {

				CatalogInfo infoNext = (CatalogInfo) array[i + 1];
				// Page numbers must be integers in 1..pageCount, or the loops below throw.
				int endPageNumber = Integer.parseInt(infoNext.getPageNumber());
				/* 主要是将自动预加载的某些高级目录的页码的赋值，哪些页码进行预加载 */
				for (int j = Integer.parseInt(info.getPageNumber()) - 1; j < endPageNumber - 1; j++) {
					readAheadArrayForPage[j] = readAhead;
					readAheadArrayForCatalog[j] = readAhead;
				}
			} else {
				/* 主要是将自动预加载的某些高级目录的页码的赋值，哪些页码进行预加载 */
				for (int j = Integer.parseInt(info.getPageNumber()) - 1; j < pageCount; j++) {
					readAheadArrayForPage[j] = readAhead;
					readAheadArrayForCatalog[j] = readAhead;
				}
			}
		}
		// Online with a chosen start page, the catalog data is stored but not shown.
		if ((firstPageNumber >= 0 && isOnline)) {
		} else {
			if (catalogAdapter == null) {
				catalogAdapter = new CatalogAdapter(this, chapterNameArray, zInfo);
			}
			setAdapter(catalogAdapter);
			adapterIndex = 1;

			dataO.isloaded(true);
			isInit = false;
			dataO.isloading(false);
		}
	}

	/**
	 * 显示目录
	 */
	public void showCatalog() {

		int index = 0;
		PageScrollView view=null;
		index = this.getSelectedItemPosition();
		if (pageAdapter != null) {
			view = (PageScrollView) pageAdapter.getItem(index);
			// Throws if the adapter has no view at the selected position.
			view.clearPage();
		}
	
			
		if (hasCatalog) {
			isLoading = false;
			dataO.isloading(false);
			isCatalog = true;
			if (this.chapterNameArray == null) {
				isLoading = true;
				dataO.isloading(true);
				dataO.pageData(catalog[0], "0,1", catalog[2], catalog[3]);
			} else {
				if (catalogAdapter == null) {
					catalogAdapter = new CatalogAdapter(this, chapterNameArray, zInfo);
				}
				catalogAdapter.notifyDataSetChanged();
				
				setAdapter(catalogAdapter);
				adapterIndex = 1;
				setSelection(0);
				isCatalog = true;
				invalidate();
				
				catalogAdapter.adapter.notifyDataSetChanged();
				// The catalog is always shown full screen.
				if (!vmag.isFullScreen()) {
					vmag.changeFullScreen(true);
				}
			}
		}
	}

	public void setCatalogBgImg(int catalogBgImg) {
		this.catalogBgImg = ImageEngine.getDrawable(cont, catalogBgImg);
		if (catalogAdapter != null) {
			catalogAdapter.setCatalogBgColor();
		}
	}

	/**
	 * 设置目录背景图片颜色
	 * 
	 * @param catalogBgColor
	 */

	public void setCatalogBgColor(int catalogBgColor) {
		this.catalogBgColor = catalogBgColor;
		if (catalogAdapter != null) {
			catalogAdapter.setCatalogBgColor();
		}
	}
	/**
	   * 设置目录中的封面的高度度
	   * 
	   * @param catalogTitleHeight
	   */
	public void setCatalogTitleHeight(int catalogTitleHeight) {
		this.catalogTitleHeight = catalogTitleHeight;
		if (catalogAdapter != null) {
			catalogAdapter.setCatalogTitleHeight();
		}
	}
	/**
	   * 设置目录中的封面的高度度
	   * 
	   * @param catalogTitleHeight2
	   */
	
    public void setCatalogTitleHeight2(int catalogTitleHeight2) {
    	this.catalogTitleHeight2 = catalogTitleHeight2;
        if (catalogAdapter != null) {
                    catalogAdapter.setCatalogTitleHeight2();
        }
    }

	/**
	 * 设置目录封面图片ResId
	 * 
	 * @param catalogTitleImg
	 */
	
	public void setCatalogTitleImg(int catalogTitleImg) {
		this.catalogTitleImg = ImageEngine.getDrawable(cont, catalogTitleImg);
		if (catalogAdapter != null) {
			catalogAdapter.setCatalogTitleImg();
		}
	}
	
    public void setCatalogTitleImg2(int catalogTitleImg2) {
        this.catalogTitleImg2 = ImageEngine.getDrawable(cont, catalogTitleImg2);
        if (catalogAdapter != null) {
                     catalogAdapter.setCatalogTitleImg2();
        }
    }


	/**
	 * 生成按下、聚焦与普通状态的背景
	 * 
	 * @param normalDrawable
	 * @param pressedUnFocusDrawable
	 * @return
	 */
	public StateListDrawable getStateListDrawable(Drawable normalDrawable,
			Drawable pressedUnFocusDrawable) {

		// StateListDrawable uses the first matching state set, so pressed and focused states are
		// added before the plain enabled state, or enabled views would never show the pressed
		// drawable.
		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(View.PRESSED_ENABLED_STATE_SET,
				pressedUnFocusDrawable);
		stateListDrawable.addState(View.ENABLED_FOCUSED_STATE_SET,
				pressedUnFocusDrawable);
		stateListDrawable.addState(View.ENABLED_STATE_SET, normalDrawable);
		stateListDrawable.addState(View.FOCUSED_STATE_SET,
				pressedUnFocusDrawable);
		// 默认
		stateListDrawable.addState(View.EMPTY_STATE_SET, normalDrawable);

		return stateListDrawable;
	}

	/**
	 * 设置TextView
	 */

	public void setTextView(int size, int color, int bgColor, float texMultiple,
			boolean isNightMode) {
		this.Text_Size = size;
		this.Text_Color = color;
		this.Background_Color = bgColor;
		this.Text_multiple = texMultiple;
		if (pageAdapter != null) {
			pageAdapter.setTextView(size, color, bgColor, texMultiple);
			invalidate();
		}
	}

	/**
	 * Margins are kept so pages created later get them, and are also pushed to the existing
	 * adapter.
	 */
	public void setTextViewMargin(int textViewLeftMargin,
			int textViewTopMargin, int textViewRightMargin,
			int textViewBottomMargin) {
		this.textViewLeftMargin = textViewLeftMargin;
		this.textViewTopMargin = textViewTopMargin;
		this.textViewRightMargin = textViewRightMargin;
		this.textViewBottomMargin = textViewBottomMargin;
		if (pageAdapter != null) {
			pageAdapter.setTextViewMargin(textViewLeftMargin, textViewTopMargin,
					textViewRightMargin, textViewBottomMargin);
			invalidate();
		}
	}

	public void setCatalogItemHeight(int catalogItemHeight) {
		this.catalogItemHeight = catalogItemHeight;
	}

	/**
	 * 设置目录中条目字体的大小和颜色
	 * 
	 * @param catalogItemTextSize
	 * @param catalogItemTextColor
	 */

	public void setCatalogItemText(int catalogItemTextSize,
			int catalogItemTextColor) {
		this.catalogItemTextSize = catalogItemTextSize;
		this.catalogItemTextColor = catalogItemTextColor;
		if (catalogAdapter != null) {
			if (isCatalog) {
				// The adapter is installed again only while the catalog is showing, so a page view
				// is not replaced.
				setAdapter(catalogAdapter);
			}
			catalogAdapter.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 设置目录中一级标题的大小和颜色
	 * 
	 * @param catalogTitleTextSize
	 * @param catalogTitleTextColor
	 */

	public void setCatalogTitleText(int catalogTitleTextSize,
			int catalogTitleTextColor) {
		this.catalogTitleTextSize = catalogTitleTextSize;
		this.catalogTitleTextColor = catalogTitleTextColor;
		if (catalogAdapter != null) {
			catalogAdapter.setCatalogTitleText();
			invalidate();

		}
	}

	/**
	 * 设置目录中二级标题的大小和颜色
	 * 
	 * @param catalogTitleTextSize2
	 * @param catalogTitleTextColor2
	 */

	public void setCatalogSecondTitleText(int catalogTitleTextSize2,
			int catalogTitleTextColor2) {
		this.catalogTitleTextSize2 = catalogTitleTextSize2;
		this.catalogTitleTextColor2 = catalogTitleTextColor2;
		if (catalogAdapter != null) {
			catalogAdapter.setCatalogTitleText2();
			invalidate();

		}
	}

	public void setTitleMargin(int titleMargin) {
		this.titleMargin = titleMargin;
	}

	public void setTitleMargin2(int titleMargin2) {
		this.titleMargin2 = titleMargin2;
	}

	public void setCatalogItemMargin(int catalogItemMargin) {
		this.catalogItemMargin = catalogItemMargin;
	}

	public boolean isHasCatalog() {
		return this.hasCatalog;
	}

	public boolean isCatalog() {
		return this.isCatalog;
	}

	public void setHasDivider(boolean hasDivider) {
		this.hasDivider = hasDivider;
	}

	/**
	 * 设置目录条目自由背景图片不点击和点击的状态
	 */
	public void setCatalogItemBgResId(int catalogItemBgResId) {
		this.catalogItemBgResId = catalogItemBgResId;
		if (catalogAdapter != null) {
			if (isCatalog) {
				setAdapter(catalogAdapter);
			}
			catalogAdapter.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 设置封面自定义照片一的值
	 * 
	 * @param titleText
	 */

	public void setTitleText(String titleText) {
		this.titleText = titleText;
		if (catalogAdapter != null) {
			catalogAdapter.setCatalogTitleText();
		}
	}
	/**
	   * 设置封面自定义照片二的值
	   * 
	   * @param titleText2
	   */

	public void setTitleText2(String titleText2) {
		this.titleText2 = titleText2;
		if (catalogAdapter != null) {
			catalogAdapter.setCatalogTitleText2();
		}
	}

	public void setSelection(int position) {
		super.setSelection(position);

	}

	/**
	 * 设置目录中一级标题的文字左对齐，左缩进，右缩进
	 * 值等于0 靠左(TextView默认布局) 等于1 居中 大于1 右缩进
	 * 
	 * @param titleLocation
	 */
	public void setTitleLocation(int titleLocation) {
		this.titleLocation = titleLocation;
		if (catalogAdapter != null) {
			catalogAdapter.setTitleLocation();
		}
	}
	 /*
     * 设置目录中二级标题的文字左对齐，左缩进，右缩进
     * 值等于0 靠左(TextView默认布局) 
     * 等于1 居中 大于1 右缩进
     * 
     * @param titleLocation2
     */
     public void setTitleLocation2(int titleLocation2) {
             this.titleLocation2 = titleLocation2;
             if (catalogAdapter != null) {
                        catalogAdapter.setTitleLocation2();
             }
     }

	/**
	 * 设置自定义封面字体
	 * 
	 */
	public void setCatalogTitleTypeface(Typeface catalogTitleTextType, int type) {
		this.catalogTitleTextType = catalogTitleTextType;
		this.catalogTitleTextTypeFace = type;
	}
	 /**
     * 设置自定义封面字体
     * 
     */
    public void setCatalogTitleTypeface2(Typeface catalogTitleTextType2,int type){
            this.catalogTitleTextType2 = catalogTitleTextType2;
            this.catalogTitleTextTypeFace2 = type;
    }

	/**
	 * 设置目录中的条目的字体
	 * 
	 */
	public void setCatalogItemTypeface(Typeface catalogItemTextType, int type) {
		this.catalogItemTextType = catalogItemTextType;
		this.catalogItemTextTypeFace = type;
	}

	/**
	 * Accepts summary text settings but stores nothing.
	 */
	public void setCatalogSummaryText(int summarySize, int summaryColor) {
		
	}

	/**
	 * Only stores the image id and size; the catalog adapter reads them when it builds its views.
	 */
	public void setCatalogFreeImage(int catalotFreeImgId, int catalotFreeImgW,
			int catalotFreeImgH) {
		this.mCatalotFreeImgId=catalotFreeImgId;
		this.mCatalotFreeImgW=catalotFreeImgW;
		this.mCatalotFreeImgH=catalotFreeImgH;
		
	}

	public void setAutoPlay(int time) {
		
	}

	public void prevPage() {
		this.pageUp();
		
	}

	public void nextPage() {
		this.pageDown();
		
	}

	/*
     * 设置目录中条目下边分割线的高度和颜色
     */
	public void setCatalogItemLine(int height, int color) {
		// Any call enables dividers and builds a solid three-stop gradient of the one colour;
		// height is the divider height, not the screen height.
		hasDivider = true;
		mDividerDrwable = new GradientDrawable(
				GradientDrawable.Orientation.LEFT_RIGHT, new int[] { color,
						color, color });
		mDividerHeight = height;
		
	}

	public void setSelection(int position, boolean animate) {
		super.setSelection(position, animate);
		
	}

	/**
	 * In page mode every touch is intercepted so this view's onTouchEvent handles swipes; super
	 * still runs to keep the gallery's gesture state current.
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean isIntercept=false;
		if(isCatalog()){
			isIntercept=super.onInterceptTouchEvent(ev);
		}else{
			 super.onInterceptTouchEvent(ev);
			isIntercept=true;
		}
		return isIntercept;
	}

	@Override
	public BaseAdapter getAdapter() {
		BaseAdapter adapter=null;
		if(this.isCatalog()){
			adapter=catalogAdapter;
		}else{
			adapter=pageAdapter;
		}
		
		return adapter;
	}
}
