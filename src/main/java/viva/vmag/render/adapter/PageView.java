/*
 * A WebView that shows one magazine page and loads its article through a LoadArticleTask. Only one
 * task runs per view at a time. Each construction records the screen width, and the screen height
 * minus the content area's top, into static fields shared by all instances. While the view is
 * shifted horizontally, it ignores touches.
 */
package viva.vmag.render.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.Window;
import android.webkit.WebView;

import com.solnorix.mag.Vmag;

import viva.vmag.enter.Vmag2;
import viva.vmag.parser.Container.VMag;

public class PageView extends WebView {
	public static final int LOAD_UNKOWN = 0x1001;
	public static final int LOAD_UNLOAD = 0x1002;
	public static final int LOAD_LOADING = 0x1003;
	public static final int LOAD_LOADED = 0x1004;
	public static final int LOAD_JUMPING = 0x1005;

	/**
	 * These are static, so the most recently constructed PageView sets them for every instance.
	 */
	public static int width = 0;
	public static int height = 0;
	private LoadArticleTask mTask = null;

	public int curPostion = 0;
	public boolean bNeedReload = false;
	VMag mVmag;
	Vmag2 mVmag2;
	public String pageId = "";
	private int mLoadStatus = LOAD_UNLOAD;
	public WebViewAdapter.WebChromeClientHandler webChromeClientHandler = null;

	/**
	 * The context must be an Activity, because it is cast to one to read the display and window.
	 */
	public PageView(Context context, VMag vmag, Vmag2 vmag2) {
		super(context);
		this.mVmag = vmag;

		this.mVmag2 = vmag2;

		this.setHorizontalScrollBarEnabled(false);
		width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		int top = ((Activity) context).getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
		height = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight() -top;

	}

	/**
	 * Any running task is cancelled before a new one starts, so an earlier load cannot overwrite
	 * this page. If execute fails, the observer receives ERROR_PARSE_FAILED.
	 */
	public void StartLoadArticleTask(String id) {
		if (mTask != null) { // 取消装载任务
			try {
				mTask.cancel(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mTask = new LoadArticleTask(id, this, this.mVmag, this.mVmag2);
		try {
			mTask.execute();
		} catch (Exception e) {
			e.printStackTrace();
			Vmag2.mObserver.vmagParseMessage(Vmag.ERROR_PARSE_FAILED);
		}
	}

	public void cancelLoadTask() {

		if (mTask != null) {
			mTask.cancel(true);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When the view's left edge is not at 0, touches are refused so the WebView does not
		// scroll.
		if (this.getLeft() != 0) {
			return false;
		}
		return super.onTouchEvent(event);
	}

	public int getLoadStatus() {
		return mLoadStatus;
	}

	/**
	 * The status is not validated, and the LOAD_ constants are the values it is expected to hold.
	 */
	public void setLoadStatus(int status) {
		mLoadStatus = status;
	}

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}
}
