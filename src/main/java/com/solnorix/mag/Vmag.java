/*
 * Vmag is a layout that hosts one of two magazine renderers and picks which one from the host's
 * reply. The constructor normalises the folder path, copies bundled assets into it, records the
 * screen size and asks the host for page data through DataObserver.pageData. The host answers
 * through setPageData: api 98 (text) or 99 (binary) decides the format and builds or reuses the
 * renderer, and any other api code goes straight to the renderer. Style setters store their values
 * and forward them, and setVmagProperties replays the stored values onto each newly built
 * renderer. Intercepted vertical drags switch full screen on or off through host callbacks.
 */
package com.solnorix.mag;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.huawei.ireader.utils.DataObserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;

import viva.vmag.enter.Vmag2;
import viva.vmag.render.adapter.PullToRefreshWebView;

/**
 * 简单封装。viva.vmag.Vmag存在两个版本，2012及2002两个版本。此类意在封装不同部分。 并且根据当前浏览的版本决定调用哪个接口。
 * @see Vmag1
 * @see viva.vmag.enter.Vmag2
 */
public class Vmag extends RelativeLayout {

    /**
     * Error codes sent to the host through data.vmagParseMessage; in this class only
     * ERROR_NOT_ENOUGH_SPACE is sent, when the loading layer cannot be allocated.
     */
    public static final int ERROR_PARSE_FAILED = 1;
    public static final int ERROR_DRM_FAILED = 2;
    public static final int ERROR_NOT_ENOUGH_SPACE = 3;

    public static final int PARSE_START = -1;
    public static final int PARSE_COMPLETE = 0;

    /**
     * Values returned by contentVersion: VMAG_2012 when the host's reply marked the content as the
     * new format, otherwise VMAG_2002.
     */
    public static final int VMAG_2002 = 1;
    public static final int VMAG_2012 = 2;

    /** 对应接口 */
    public static DataObserver data = null;
    /**
     * Root folder for the magazine's files. Each constructor call sets it to the given path plus
     * "vmag/", so it ends with a slash; because it is static, the most recently constructed
     * instance wins.
     */
    public static String VMAG_PATH = null;
    /** The 2012 magazine's metadata file (its page list), in VMAG_PATH. */
    public static String META_INFO = null;

    private static final int XDISTANCE_MIN = -150;
    /**
     * Minimum vertical drag, in pixels, that onInterceptTouchEvent treats as a show-bars gesture
     * (downward) or a full-screen gesture (upward).
     */
    private static final int YMOVE_DISTANCE = 50;
    /**
     * Used twice in onInterceptTouchEvent: a horizontal drift of this many pixels or more cancels
     * the vertical gesture, and it is also the lower edge of the vertical dead band [100, 200).
     */
    private static final int XMOVE_DISTANCE = 100; // 防止滑动误触发
    /**
     * Used in onInterceptTouchEvent as the upper edge of that vertical dead band, measured in
     * pixels; vertical drags of 200 pixels or more are handled again.
     */
    private static final int XSPEED_MIN = 200; // 滑动速度
    /**
     * Obtained lazily by createVelocityTracker on the first intercepted event, then recycled and
     * cleared on ACTION_UP, so it is null between gestures.
     */
    private VelocityTracker mVelocityTracker;
    /**
     * Whole online page-data payload kept by setPageData for api 99; reStart clears it before a
     * new request. It is static, so all instances share it.
     */
    public static byte[] getPartContentData = null;

    // 屏幕大小
    public static int screenWidth = 0;
    /**
     * Snapshot of the resource display metrics taken in the constructor; unlike getScreenWidth and
     * getScreenHeight, these are not re-read later.
     */
    public static int screenHeight = 0;

    private static boolean loading = false;

    // 样式 如果没被调用不发送命令
    public static int catalogBgImg = -999;
    public static int catalogTitleImg = -999;
    public static int catalogTitleImg2 = -999;
    public static int textViewTextSize = -999;
    public static int textViewTextColor = -999;
    public static int textViewBgColor = -999;
    public static float textViewTextMultiple = -999;
    /**
     * Read by draw to add the translucent overlay while the 2012 renderer is active; set through
     * setTextView.
     */
    public static boolean isNightMode = false;
    public static int dot1 = -999;
    public static int dot2 = -999;
    /**
     * Pixel width of the dot1 image as measured by setDotImage; stays 0 until that method runs.
     */
    public static int dotWidth = 0;

    public static int isContentOrdered = 0;
 
    /** 当前使用Vmag版本 */
    private boolean isNewVmag = false;

    /**
     * Owning Activity, needed for its window manager in getScreenWidth and getScreenHeight and
     * passed to both renderers.
     */
    private Activity context; 

    /**
     * Page requested from the host; -1 until the constructor sets it, and replaced later by
     * reStart(int, boolean).
     */
    int pagenumber = -1;

    boolean isOnline = false;

    /**
     * Current renderer, a Vmag1 or a Vmag2; null until the host's first 98 or 99 reply reaches
     * setPageData, which is why most forwarding methods check it.
     */
    private VmagGallery vmag = null; 
    private LoadingFrameLayout loadingLayout = null;
    /**
     * Whether the host bars are hidden. The constructor starts it true, and changeFullScreen calls
     * the host only when this value changes.
     */
    private boolean isFullScreen=false; 
    /**
     * Raw screen coordinates of the last down and move events, from which onInterceptTouchEvent
     * measures drag distances.
     */
    private float xDown;
    private float yDown;
    private float xMove;
    private float yMove; 
    /**
     * Bundled assets that getResource copies into VMAG_PATH; each path starts with a slash, which
     * getResource strips to get the asset name.
     */
    private String[] fileNames = { "/js/swipe.js",
            "/js/viva_X1_action.js","/images/free.png" };
    public Bitmap bitM=null;


    /**
     * Stores d in the static data field, so every instance reports to the observer passed most
     * recently; vmagPath must not be null.
     */
    public Vmag(Activity context, DataObserver d, int pagenumber,
            boolean isOnline, String vmagPath) {
        super(context);
        this.context = context;
        data = d;
        this.pagenumber = pagenumber;
        this.isOnline = isOnline;
        // Both "/sdcard/mag" and "/sdcard/mag/" give VMAG_PATH "/sdcard/mag/vmag/", and a trailing
        // backslash is accepted as a separator too.
        if (!(vmagPath.endsWith("/") || vmagPath.endsWith("\\"))) {
            VMAG_PATH = vmagPath + "/vmag/";
        } else {
            VMAG_PATH = vmagPath + "vmag/";
        }
        META_INFO = VMAG_PATH + "metadata.xml";
        isFullScreen=true;

        // 初始化
        getResource(fileNames, VMAG_PATH);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // First page request to the host. Online sends api 99 with "page,1" (page 5 gives "5,1"),
        // -1 and 0; offline sends api 98 with "0,0", 0 and View.GONE. The reply comes back through
        // setPageData, which builds the renderer.
        data.pageData(isOnline ? 99 : 98, isOnline ? ((pagenumber + ",1")) : "0,0",
                isOnline ?-1 :0, isOnline ?0 : View.GONE);
        // Creates the loading layer that addVmag later adds as a child; if allocation fails it
        // stays null and the host receives ERROR_NOT_ENOUGH_SPACE.
        initLoadintText();
    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The translucent black layer is drawn after the children, so it dims the whole Vmag2
        // view. It only appears when isNightMode is set.
        if (isNewVmag && isNightMode) {
            canvas.drawColor(Color.parseColor("#7F000000"));
        }
    }

    /** 初始化加载时的文字图片 */
    private void initLoadintText() {
    	try{
            loadingLayout = new LoadingFrameLayout(context);
            loadingLayout.start();
    	}catch(OutOfMemoryError e){
            data.vmagParseMessage(Vmag.ERROR_NOT_ENOUGH_SPACE);
    	}
    }
    /**
     * Reads the display's current metrics from the window manager on each call, unlike the static
     * screenHeight captured at construction.
     */
    public int getScreenHeight(){
    	DisplayMetrics metrics=new DisplayMetrics();    	
    	context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	return metrics.heightPixels;
    }
    
    public int getScreenWidth(){
    	DisplayMetrics metrics=new DisplayMetrics();
    	context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	return metrics.widthPixels;
    }

    /** 根据版本添加Vmag1或Vmag2 */
    private void addVmag() {
        LinearLayout layout = null;
        // When a renderer already exists, every child is removed, including the loading layer and
        // any navigation bar, before the new set is added.
        if (vmag != null)
            removeAllViews();
        PullToRefreshWebView pullToRefreshWebView = null;
        setBackgroundColor(Color.WHITE);
        // The 2012 renderer sits inside a PullToRefreshWebView with pulling disabled and supplies
        // a navigation bar layout; the 2002 renderer sits inside a PullToRefreshGallery that also
        // receives the stored text and background colours.
        if (isNewVmag) {
            vmag = new Vmag2(context, data, pagenumber, isOnline, this);
            layout=(LinearLayout)vmag.getNavBarView();
            pullToRefreshWebView = new PullToRefreshWebView(context, vmag);
            pullToRefreshWebView.setPullToRefreshEnabled(false);
        } else {
            // Vmag1 reads these static margins, so they are assigned before it is constructed.
            Vmag1.TITLEMARGIN=titleMargin;
            Vmag1.TITLEMARGIN2=titleMargin2;
            vmag = new Vmag1(context, data, pagenumber, isOnline, this);
            gallery=new PullToRefreshGallery(context, vmag);
            gallery.setPullToRefreshEnabled(false);
            if (textViewTextColor != -999)
                gallery.setTextColor(textViewTextColor);
            if (textViewBgColor != -999) {
                setBackgroundColor(textViewBgColor);
            }
        }
        // Replays the stored styles onto the new renderer, so setters called while vmag was null
        // still take effect.
        setVmagProperties();
        RelativeLayout wrapLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams wrapLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        wrapLp.addRule(RelativeLayout.CENTER_VERTICAL);
        if (isNewVmag) {
            wrapLayout.addView(pullToRefreshWebView, wrapLp);
        } else {
            wrapLayout.addView(gallery, wrapLp);
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        // The order of children sets the stacking: the content wrapper first, the loading layer
        // over it, and the navigation bar (2012 only) on top.
        addView(wrapLayout, lp);
        lp= new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(loadingLayout, lp);
        // The 2002 format starts with the loading layer hidden; the 2012 format shows it and tells
        // the host through showLoadingLayout(true).
        if(!isNewVmag){
        	loadingLayout.setVisibility(GONE);
        }else{
        	showLoadingLayout(true);
        }
        loadingLayout.setBackgroundColor(Color.WHITE);
        if(layout!=null)
            addView(layout);
    }

    /**
     * Turns a posted Message into a host page request: arg2 > 0 selects api 99, otherwise 98, and
     * the string form of obj is the parameter, so obj must not be null. The Handler is bound to
     * the looper of the thread that constructs this view.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            data.pageData(msg.arg2 > 0 ? 99 : 98, msg.obj.toString(), -1, 0);
        }
    };

    /** 清除数据 */
    public void cleanData() {
        if (vmag != null)
            vmag.cleanData();
    }

    /**
     * 重新显示。 非第一次调用时，isOnline的意义为，在线版本可能为离线数据，离线版本可能为在线数据
     */
    public void reStart(int pagenumber, boolean isOnline) {
        // Unlike the constructor, this builds no views: it clears the old renderer's data and the
        // stored online payload, then asks again, with offline requests sending "0,1" instead of
        // "0,0". The reply goes through setPageData, which reuses the renderer when the format is
        // unchanged.
        if (vmag != null)
            vmag.cleanData();
        this.isOnline = isOnline;
        getPartContentData = null;
        this.pagenumber = pagenumber;
        data.pageData(this.isOnline ? 99 : 98, this.isOnline ? (pagenumber + ",1") : "0,1",
                this.isOnline ? -1 : 0, this.isOnline ? 0 : View.GONE);
    }

    /** 退出 */
    public void release() {
        if (vmag != null)
            vmag.release();
    }

    /**
     * 设置上下遮盖高度
     */
    public void setTitileHeight(int top, int bottom) {
        if (vmag != null)
            vmag.setTitileHeight(top, bottom);
    }

    /** 跳页 */
    public void jumpPage(int page) { 
        if (vmag != null)
            vmag.jumpPage(page);
    }

    /**
     * Both counts are 0 while no renderer exists.
     */
    public int getCurPageNum() {
        return vmag != null ? vmag.getCurPageNum() : 0;
    }

    public int getPageCount() {
        return vmag != null ? vmag.getPageCount() : 0;
    }

    /**
     * Reads two bytes as a little-endian unsigned 16-bit value: it swaps them in place, then
     * combines them big-endian. For example {0xE8, 0x03} becomes {0x03, 0xE8}, giving 0x03E8 =
     * 1000. Because the array is changed, callers pass a copy, and index + 1 must be inside it.
     */
    public static int getInt2(byte[] data, int index) {
        byte temp = data[index];
        data[index] = data[index + 1];
        data[index + 1] = temp;
        int value = 0;
        for (int i = 0; i < 2; i++) {
            int shift = 8;
            value <<= shift;
            value |= data[index + i] & 0xFF;
        }
        return value;
    }

    /** 根据版本判断是调用addVmag还是vmag.reStart */
    private void reStart(boolean isNewVmag) {
        // Builds a fresh renderer when none exists or the current one is the other format;
        // otherwise reuses it with the current page and online flag.
        if (isNewVmag) {
            if (vmag == null || vmag instanceof Vmag1) {
                addVmag();
            } else {
                vmag.reStart(pagenumber, isOnline);
            }
        } else {
            if (vmag == null || vmag instanceof Vmag2) {
                addVmag();
            } else {
                vmag.reStart(pagenumber, isOnline);
            }
        }
    }

	/**
	 * Watches gestures without taking them over, since it returns the superclass result. A drag
	 * with under 100 px of horizontal drift and a vertical distance below 100 px or of at least
	 * 200 px counts as a gesture. Down by 50 px or more shows the bars, and up by 50 px or more
	 * enters full screen. For example, down 80 px shows the bars, 150 px does nothing and 250 px
	 * shows them again.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
        createVelocityTracker(ev);
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN: {
            xDown = ev.getRawX();
            yDown = ev.getRawY();
            break;
        }
        case MotionEvent.ACTION_MOVE: {
            xMove = ev.getRawX();
            yMove = ev.getRawY();
            int xdistance = (int) Math.abs(xMove - xDown);
            Log.e("move_tes", "====distanceX:====" + xdistance);
            if (xdistance < XMOVE_DISTANCE) {
                // 滑动距离
                int distanceY = (int) (yMove - yDown);
                
                Log.e("move_tes", "====distanceY:====" + distanceY);

                // 纵向距离在[XMOVE_DISTANCE, XSPEED_MIN)之间时不处理
                if ((Math.abs(distanceY) >= XSPEED_MIN) || (Math.abs(distanceY) < XMOVE_DISTANCE)) {
                    // Showing the bars calls the host directly on every qualifying move event,
                    // whereas entering full screen goes through changeFullScreen and fires only on
                    // a change of state.
                    if (distanceY >= YMOVE_DISTANCE) {
                    	isFullScreen=false;
                    	data.onTouchEvent_Vmag(false);
                    } else if (distanceY <= -YMOVE_DISTANCE) {
                    	changeFullScreen(true);
                    }
                }
            }
            break;
        }
        // After the tracker is recycled here, the next gesture's first event obtains a new one.
        case MotionEvent.ACTION_UP:
            recycleVelocityTracker();
            break;
        default:
            break;
        }
		return super.onInterceptTouchEvent(ev);
	}	
    private void createVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    private void recycleVelocityTracker() {
        mVelocityTracker.recycle();
        mVelocityTracker = null;
    }

    /**
     * Returns the absolute horizontal speed in pixels per second (1000 is the unit in
     * milliseconds). It works only while the tracker exists, between the first intercepted event
     * and ACTION_UP.
     */
    private int getScrollVelocity() {
        mVelocityTracker.computeCurrentVelocity(1000);
        int dxSpeed = (int) mVelocityTracker.getXVelocity();
        return Math.abs(dxSpeed);
    }
    
	/**
	 * 获取状态栏高度
	 * 
	 * @param context
	 * @return
	 */
	public static int getStatusBarHeight(Context context) {
		// Finds the status bar height resource id by reflection on the platform's internal
		// dimension class and converts it to pixels; any exception is printed and the result is 0.
		Class<?> dimenClass = null;
		Object obj = null;
		Field field = null;
		int resId = 0, statusBarHeight = 0;
		try {
			dimenClass = Class.forName("com.android.internal.R$dimen");
			obj = dimenClass.newInstance();
			field = dimenClass.getField("status_bar_height");
			resId = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	} 
	
	/**
	 * Clears the full-screen flag directly, without going through changeFullScreen, and passes
	 * true to the host.
	 */
	public void onSliderClick(){
		isFullScreen=false;
        data.onTouchEvent_Vmag(true);
	}
	public boolean isFullScreen(){
		return isFullScreen;
	}
    /**
     * Acts only on a real change of state and passes the new state to the host; calling it with
     * the current state does nothing.
     */
    public void changeFullScreen(boolean isFS) { 
    	if(isFS){
    		if(!isFullScreen){
	    		isFullScreen=true;
	    		isCatalog();
	            data.onTouchEvent_Vmag(true);
    		} 
    	} else {
	    	if(isFullScreen){
	    		isFullScreen=false;
	            data.onTouchEvent_Vmag(false);
	    	} 
    	}
    }

    public void setPageData(int api, int flag, byte[] data) {

        // An api 98 reply carries UTF-8 text; the content counts as the 2012 format when that text
        // does not contain "vmag".
        if (api == 98) {
            String versionText = null;
            try {
                versionText = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            isNewVmag = versionText.indexOf("vmag") == -1;
            reStart(isNewVmag);
        } else if (api == 99) {
            // An api 99 reply carries binary data whose first two bytes are a little-endian
            // header, and the value 1000 (bytes E8 03) selects the 2012 format. The header is
            // copied first because getInt2 swaps bytes in place, and data must hold at least two
            // bytes.
            byte[] headerBytes = new byte[2];
            System.arraycopy(data, 0, headerBytes, 0, 2);
            int headerValue = getInt2(headerBytes, 0);
            // Only online replies keep the payload for the renderer.
            if (isOnline) {
                getPartContentData = data;
            }
            isNewVmag = headerValue == 1000;
            reStart(isNewVmag);
        } else {
            // Any other api code is forwarded, so it needs a renderer already built by a 98 or 99
            // reply.
            vmag.setPageData(api, flag, data);
        }
    }

    /** 显示目录 */
    public void showCatalog() {
        if (vmag != null)
            vmag.showCatalog();
    }

    /** 设置目录背景，需要在showCatalog方法前调用 */
    public void setCatalogBgImg(int resid) {
        // The style setters that follow work the same way: store the value, forward it when a
        // renderer exists, and let setVmagProperties replay it on the next build. -999 means
        // unset, so -999 itself cannot be set as a real value.
        catalogBgImg = resid;
        if (vmag != null)
            vmag.setCatalogBgImg(catalogBgImg);
    }

    private int catalogBgColor = -999;

    /** 设置目录背景沉色，需要在showCatalog方法前调用，并且如果设置背景图片则此设置无效 */
    public void setCatalogBgColor(int color) {
        catalogBgColor = color;
        if (vmag != null)
            vmag.setCatalogBgColor(catalogBgColor);
    }

    private int catalogTitleHeight = -999;

    /**
     * 设置目录标题高，需要在showCatalog方法前调用
     */
    public void setCatalogTitleHeight(int height) {
        catalogTitleHeight = height;
        if (vmag != null)
            vmag.setCatalogTitleHeight(catalogTitleHeight);
    }

    private int catalogTitleHeight2 = -999;

    /**
     * 设置目录小标题高，需要在showCatalog方法前调用
     */
    public void setCatalogTitleHeight2(int height) {
        catalogTitleHeight2 = height;
        if (vmag != null)
            vmag.setCatalogTitleHeight2(catalogTitleHeight2);
    }

    /** 设置目录标题背景，需要在showCatalog方法前调用 */
    public void setCatalogTitleImg(int resid) {
        catalogTitleImg = resid;
        if (vmag != null)
            vmag.setCatalogTitleImg(catalogTitleImg);
    }

    /** 设置目录标题背景，需要在showCatalog方法前调用 */
    public void setCatalogTitleImg2(int resid) {
        catalogTitleImg2 = resid;
        if (vmag != null)
            vmag.setCatalogTitleImg2(catalogTitleImg2);
    }

    /**
     * 设置内容TextView，需要在showCatalog方法前调用
     * @param textSize 单位：PX
     * @param textColor
     * @param textBgColor
     * @param textMultiple 行距
     * @param isNightMode
     */
    public void setTextView(int textSize, int textColor, int textBgColor, float textMultiple,
            boolean isNightMode) {
        // The four text values are replayed only when all of them are set. For the 2002 format,
        // this view's background and the gallery's text colour are also set here, since both wrap
        // the renderer.
        textViewTextSize = textSize;
        textViewTextColor = textColor;
        textViewBgColor = textBgColor;
        textViewTextMultiple = textMultiple;
        Vmag.isNightMode = isNightMode;
        if (vmag != null)
            vmag.setTextView(textViewTextSize, textViewTextColor, textViewBgColor,
                    textViewTextMultiple, Vmag.isNightMode);
        if (!isNewVmag) {
            setBackgroundColor(textBgColor);
            if (gallery != null) {
                gallery.setTextColor(textColor);
            }
        }
    }

    private int textViewLeftMargin = -999;
    private int textViewTopMargin = -999;
    private int textViewRightMargin = -999;
    private int textViewBottomMargin = -999;

    /**
     * 设置内容TextView的边距，需要在showCatalog方法前调用
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void setTextViewMargin(int left, int top, int right, int bottom) {
        // On a rebuild, these margins are replayed only when all four have been set.
        textViewLeftMargin = left;
        textViewTopMargin = top;
        textViewRightMargin = right;
        textViewBottomMargin = bottom;
        if (vmag != null)
            vmag.setTextViewMargin(textViewLeftMargin, textViewTopMargin, textViewRightMargin,
                    textViewBottomMargin);
    }

    private int catalogItemHeight = -999;

    /** 设置目录项目高度，需要在showCatalog方法前调用 */
    public void setCatalogItemHeight(int height) {
        catalogItemHeight = height;
        if (vmag != null)
            vmag.setCatalogItemHeight(catalogItemHeight);
    }

    private int catalogItemTextTextSize = -999;
    private int catalogItemTextTextColor = -999;

    /** 设置目录项目文字，需要在showCatalog方法前调用 */
    public void setCatalogItemText(int textSize, int textColor) {
        catalogItemTextTextSize = textSize;
        catalogItemTextTextColor = textColor;
        if (vmag != null)
            vmag.setCatalogItemText(catalogItemTextTextSize, catalogItemTextTextColor);
    }

    private int catalogTitleTextSize = -999;
    private int catalogTitleTextColor = -999;

    /** 设置目录大标题文字，需要在showCatalog方法前调用 */
    public void setCatalogTitleText(int textSize, int textColor) {
        catalogTitleTextSize = textSize;
        catalogTitleTextColor = textColor;
        if (vmag != null)
            vmag.setCatalogTitleText(catalogTitleTextSize, catalogTitleTextColor);
    }

    private int catalogSecondTitleText = -999;
    private int catalogSecondTitleColor = -999;

    /**
     * The size and colour are replayed together, and only when both are set.
     */
    public void setCatalogSecondTitleText(int textSize, int textColor) {
        catalogSecondTitleText = textSize;
        catalogSecondTitleColor = textColor;
        if (vmag != null)
            vmag.setCatalogSecondTitleText(catalogSecondTitleText, catalogSecondTitleColor);
    }

    private int titleMargin = -999;

    /** 设置目录大标题文字边距！必须在showCatalog方法前调用！ */
    public void setTitleMargin(int margin) {
        // addVmag also copies titleMargin into Vmag1's static TITLEMARGIN before it builds a 2002
        // renderer.
        titleMargin = margin;
        if (vmag != null)
            vmag.setTitleMargin(margin);
    }

    private int titleMargin2 = -999;

    /** 设置目录大标题文字边距！必须在showCatalog方法前调用！ */
    public void setTitleMargin2(int margin) {
        titleMargin2 = margin;
        if (vmag != null)
            vmag.setTitleMargin2(titleMargin2);
    }

    private int catalogItemMargin = -999;

    /** 设置目录项目文字边距！必须在showCatalog方法前调用！ */
    public void setCatalogItemMargin(int margin) {
        catalogItemMargin = margin;
        if (vmag != null)
            vmag.setCatalogItemMargin(margin);
    }

    private boolean hasDivider = false;

    /**
     * Unlike most stored styles, setVmagProperties replays this flag unconditionally, so the
     * default false reaches every new renderer.
     */
    public void setHasDivider(boolean hasDivider) {
        this.hasDivider = hasDivider;
        if (vmag != null)
            vmag.setHasDivider(this.hasDivider);
    }

    private int catalogItemBgResId = -999;

    /** 必须在showCatalog方法前调用 */
    public void setCatalogItemBgResId(int resId) {
        catalogItemBgResId = resId;
        if (vmag != null)
            vmag.setCatalogItemBgResId(catalogItemBgResId);
    }

    private String titleText = null;
    private String titleText2 = null;

    /** 必须在showCatalog方法前调用 */
    public void setTitleText(String text) {
        titleText = text;
        if (vmag != null) {
            vmag.setTitleText(text);
        }
    }

    /** 必须在showCatalog方法前调用 */
    public void setTitleText2(String text) {
        titleText2 = text;
        if (vmag != null) {
            vmag.setTitleText2(titleText2);
        }
    }

    private int titleLocation = -999;
    private int titleLocation2 = -999;
 
    /** 判断是否显示目录  */
    public boolean isHasCatalog() {
        // These queries return false while no renderer exists.
        return vmag != null ? vmag.isHasCatalog() : false;
    }

    /** 判断是否位于目录中 */
    public boolean isCatalog() { 
        return vmag != null ? vmag.isCatalog() : false;
    }

    /** 点击返回  */
    public boolean HandleKeyBackEvent() {
        return vmag != null ? vmag.HandleKeyBackEvent() : false;
    }

    /**
     * 播放视频结束的回调
     * @param msg
     * @param videoplayparameters
     */
    public void PlayVideoCallback(String msg, String videoplayparameters) {
        if (vmag != null)
            vmag.PlayVideoCallback(msg, videoplayparameters);
    }
 
    /** 返回上一页，必须在vmag初始化和目录点击后才能调用到 */
    public boolean GobackPrevPage() {
        return vmag != null ? vmag.GobackPrevPage() : false;
    }

    /**
     * Each typeface setter is replayed only when its typeface is non-null and its style is set.
     */
    public void setCatalogTitleTypeface(Typeface typeface, int style) {
        catalogTitleTypeface = typeface;
        catalogTitleTypefaceStyle = style;
        if (vmag != null) {
            vmag.setCatalogTitleTypeface(catalogTitleTypeface, catalogTitleTypefaceStyle);
        }
    }
 
    private Typeface catalogTitleTypeface = null;
    private int catalogTitleTypefaceStyle = -999;

    public void setCatalogTitleTypeface2(Typeface typeface, int style) {
        catalogTitleTypeface2 = typeface;
        catalogTitleTypefaceStyle2 = style;
        if (vmag != null) {
            vmag.setCatalogTitleTypeface2(catalogTitleTypeface2, catalogTitleTypefaceStyle2);
        }
    }

    private Typeface catalogTitleTypeface2 = null;
    private int catalogTitleTypefaceStyle2 = -999;

    public void setCatalogItemTypeface(Typeface typeface, int style) {
        catalogItemTypeface = typeface;
        catalogItemTypefaceStyle = style;
        if (vmag != null) {
            vmag.setCatalogItemTypeface(catalogItemTypeface, catalogItemTypefaceStyle);
        }
    }

    private Typeface catalogItemTypeface = null;
    private int catalogItemTypefaceStyle = -999;

    /** 设置目录标题位置  */
    public void setTitleLocation(int titleLocation) {
        this.titleLocation = titleLocation;
        if (vmag != null) {
            vmag.setTitleLocation(this.titleLocation);
        }
    }

    /** 设置目录小标题位置  */
    public void setTitleLocation2(int titleLocation2) {
        this.titleLocation2 = titleLocation2;
        if (vmag != null) {
            vmag.setTitleLocation2(this.titleLocation2);
        }
    }

    private int catalogSummaryTextSize = -999;
    private int catalogSummaryTextColor = -999;

    /** 设置目录摘要文字  */
    public void setCatalogSummaryText(int textSize, int textColor) {
        catalogSummaryTextSize = textSize;
        catalogSummaryTextColor = textColor;
        if (vmag != null)
            vmag.setCatalogSummaryText(catalogSummaryTextSize, catalogSummaryTextColor);
    }

    private int catalogFreeImageId = -999;
    private int catalogFreeImageWidth = -999;
    private int catalogFreeImageHeight = -999;

    /**
     * Replayed only when the resource id, width and height have all been set.
     */
    public void setCatalogFreeImage(int resId, int width, int height) {
        catalogFreeImageId = resId;
        catalogFreeImageWidth = width;
        catalogFreeImageHeight = height;
        if (vmag != null)
            vmag.setCatalogFreeImage(resId, catalogFreeImageWidth, catalogFreeImageHeight);
    }

    /**
     * 设置自动播放
     * @param autoplay
     */
    public void setAutoPlay(int autoplay) {
        // Not stored, so a call made before a renderer exists has no effect.
        if (vmag != null) {
            vmag.setAutoPlay(autoplay);
        }
    }

    public void prevPage() {
        if (vmag != null) {
            vmag.prevPage();
        }
    }

    public void nextPage() {
        if (vmag != null) {
            vmag.nextPage();
        }
    }

    private int catalogItemLineWidth = -999;
    private int catalogItemLineColor = -999;

    public void setCatalogItemLine(int lineWidth, int lineColor) {
        this.catalogItemLineWidth = lineWidth;
        this.catalogItemLineColor = lineColor;
        if (vmag != null) {
            vmag.setCatalogItemLine(this.catalogItemLineWidth, this.catalogItemLineColor);
        }
    }

    /**
     * 离线时素材文件返回
     * 
     * @param resUrl
     * @param valueSize
     * @param flag
     */
    public void notifyRes(byte[] resUrl, int valueSize, int flag) {
        if (vmag != null) {
            vmag.notifyRes(resUrl, valueSize, flag);
        }
    }

    /**
     * 设置content是否按顺序排序的
     * @param status 0:乱序的 1:按序的  
     */
    public void setContentOrderedStatus(int status) {
        // Kept only in the static field; it is not forwarded to the renderer.
        isContentOrdered = status;
    }
    
    /**
     * 轮播点提示图
     * @param dot1ResId
     * @param dot2ResId
     */
    public void setDotImage(int dot1ResId, int dot2ResId) {
        dot1 = dot1ResId;
        dot2 = dot2ResId;
        // With inJustDecodeBounds set, only the image size is read and no bitmap is allocated;
        // dotWidth takes dot1's width, so a 12-pixel-wide image gives 12, and dot2 is not
        // measured.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), dot1, opts);
        dotWidth = opts.outWidth;
    }

    private PullToRefreshGallery gallery=null;
    
    /**
     * Called from addVmag after the renderer is constructed. Each value, or group of values, is
     * applied only when set, and a group needs every part set. setHasDivider and
     * setCatalogSummaryText are called unconditionally, so the summary call may pass -999 values.
     */
    private void setVmagProperties(){
    	if (vmag != null) {
            if (catalogBgImg != -999)
                vmag.setCatalogBgImg(catalogBgImg);

            if (catalogTitleHeight != -999)
                vmag.setCatalogTitleHeight(catalogTitleHeight);

            if (catalogTitleHeight2 != -999)
                vmag.setCatalogTitleHeight2(catalogTitleHeight2);

            if (catalogTitleImg != -999)
                vmag.setCatalogTitleImg(catalogTitleImg);
            
            if (catalogTitleImg2 != -999)
                vmag.setCatalogTitleImg2(catalogTitleImg2);

            if (textViewTextSize != -999 && textViewTextColor != -999
                    && textViewBgColor != -999 && textViewTextMultiple != -999)
                vmag.setTextView(textViewTextSize, textViewTextColor, textViewBgColor,
                        textViewTextMultiple, isNightMode);

            if (textViewLeftMargin != -999 && textViewTopMargin != -999
                    && textViewRightMargin != -999 && textViewBottomMargin != -999)
                vmag.setTextViewMargin(textViewLeftMargin, textViewTopMargin, textViewRightMargin,
                        textViewBottomMargin);

            if (catalogItemHeight != -999)
                vmag.setCatalogItemHeight(catalogItemHeight);

            if (catalogItemTextTextSize != -999 && catalogItemTextTextColor != -999)
                vmag.setCatalogItemText(catalogItemTextTextSize, catalogItemTextTextColor);

            if (catalogTitleTextSize != -999 && catalogTitleTextColor != -999)
                vmag.setCatalogTitleText(catalogTitleTextSize, catalogTitleTextColor);
            
            if (catalogSecondTitleText != -999 && catalogSecondTitleColor != -999){
            	vmag.setCatalogSecondTitleText(catalogSecondTitleText, catalogSecondTitleColor);
            }
            if (titleMargin != -999){
            	vmag.setTitleMargin(titleMargin);
            }
            if (titleMargin2 != -999){
            	vmag.setTitleMargin2(titleMargin2);
            }
            if (catalogItemMargin != -999)
                vmag.setCatalogItemMargin(catalogItemMargin);

            vmag.setHasDivider(hasDivider);

            if (catalogItemBgResId != -999)
                vmag.setCatalogItemBgResId(catalogItemBgResId);

            if (titleText != null)
                vmag.setTitleText(titleText);
            
            if (titleText2 != null)
                vmag.setTitleText2(titleText2);

            if (titleLocation != -999) {
                vmag.setTitleLocation(titleLocation);
            }
            if (titleLocation2 != -999) {
                vmag.setTitleLocation2(titleLocation2);
            }
            if (catalogTitleTypeface != null && catalogTitleTypefaceStyle != -999)
                vmag.setCatalogTitleTypeface(catalogTitleTypeface, catalogTitleTypefaceStyle);
            
            if (catalogTitleTypeface2 != null && catalogTitleTypefaceStyle2 != -999)
                vmag.setCatalogTitleTypeface2(catalogTitleTypeface2, catalogTitleTypefaceStyle2);

            if (catalogItemTypeface != null && catalogItemTypefaceStyle != -999)
                vmag.setCatalogItemTypeface(catalogItemTypeface, catalogItemTypefaceStyle);

            vmag.setCatalogSummaryText(catalogSummaryTextSize, catalogSummaryTextColor);

            if (catalogFreeImageId != -999 && catalogFreeImageWidth != -999
                    && catalogFreeImageHeight != -999)
                vmag.setCatalogFreeImage(catalogFreeImageId, catalogFreeImageWidth,
                        catalogFreeImageHeight);

            if (catalogItemLineWidth != -999 && catalogItemLineColor != -999)
                vmag.setCatalogItemLine(catalogItemLineWidth, catalogItemLineColor);
        }
    }

	/**
	 * Has no null check, so it may only be called once a renderer exists.
	 */
	public void setSelection(int i) {
		vmag.setSelection(i);
	}
 
    /**
     * Before any reply, isNewVmag is false, so this reports VMAG_2002.
     */
    public int contentVersion(){
        return isNewVmag?VMAG_2012:VMAG_2002;
    }
	
	public void showLoadingText(){
    	if(loadingLayout!=null){
    		loadingLayout.setVisibility(VISIBLE);
        	loadingLayout.start();
    	}
	}
	/**
	 * Has no null guard; showLoadingLayout checks loadingLayout before calling it.
	 */
	public void hiddenLoadingText(){
		loadingLayout.setVisibility(GONE);
		loadingLayout.stop();
	}
	/** Vmag2's loading state: shows the loading layer while a page it turns to is loading, and tells the host. */
	public void showLoadingLayout(boolean show){
		// The host is told the loading state first, even when loadingLayout is null.
		data.isloading(show);
		if(show){
			showLoadingText();
		}else if(loadingLayout!=null){
			hiddenLoadingText();
		}
	}
	public int getloadingLayoutVisibility(){
		return loadingLayout==null?GONE:loadingLayout.getVisibility();
	}

    /**
     * Creates the css, js and images folders under parentpath, then copies each listed asset
     * unless its target already exists, so each file is copied at most once per folder. The asset
     * name drops the leading slash: "/js/swipe.js" is read from asset "js/swipe.js" and written to
     * parentpath + "/js/swipe.js". A failure on one file is printed and the loop moves on to the
     * next.
     */
    public void getResource(final String[] filesArray,final String parentpath) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        for(String path:new String[]{"/css","/js","/images"}){
        	File parent=new File(parentpath+path);
        	if(!parent.exists())parent.mkdirs();
        }
        for(String path:filesArray){
            if(new File(parentpath+path).exists())continue;
            try {
	            inputStream = context.getResources().getAssets()
	                    .open(path.substring(1));
	            outputStream = new FileOutputStream(parentpath + path);
	            byte[] buf = new byte[1024];
	            int len = -1;
	            // Copies in 1024-byte chunks until read reports the end of the stream.
	            while ((len = inputStream.read(buf)) > 0) {
	                outputStream.write(buf, 0, len);
	            }
	            outputStream.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

	private void loadLocation() {} 
	public void saveLocation(int currentPage, int totalPage) {}
	
	
}
