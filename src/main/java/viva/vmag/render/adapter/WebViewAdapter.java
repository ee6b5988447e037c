/*
 * Keeps two arrays parallel to the page id list: the lazily created views and this adapter's load
 * state per position. getView starts a load only for a position still in LOAD_UNLOAD. LoadView
 * marks it LOADING and has the page run its load task. WebChromeClientHandler marks it LOADED at
 * full progress and tells Vmag2. cancelViewTask puts a loading position back to LOAD_UNLOAD, so
 * the next getView starts it again.
 */
package viva.vmag.render.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;

import com.huawei.ireader.utils.DataObserver;

import java.util.ArrayList;

import viva.vmag.enter.Vmag2;
import viva.vmag.parser.Container.VMag;
import viva.vmag.render.jsInterface.JavascriptInterface;

/**
 * The pages of a 2012 magazine for Vmag2's gallery: one PageView (a web view) per page id
 * ("article/page"), loaded by a LoadArticleTask when the gallery comes near it. Each page's state
 * is one of PageView's LOAD_ values.
 */
public class WebViewAdapter extends BaseAdapter {

    /**
     * Indexed by gallery position; a slot stays null until getItem builds it. The length is fixed
     * by the id list's size at construction.
     */
    public PageView[] webViews;
    /**
     * This record is separate from each PageView's own status; the chrome handler updates both.
     */
    private final int[] mLoadStatus;
    private final Context mContext;
    private final VMag mVmag;
    private final Vmag2 mVmag2;
    private final ArrayList mPagesIdList;
    private final JavascriptInterface mJsInterface;

    public WebViewAdapter(Context context, VMag vmag, Vmag2 vmag2, ArrayList pagesIdList,
            JavascriptInterface jsInterface, DataObserver observer) {
        mContext = context;
        mVmag = vmag;
        mVmag2 = vmag2;
        mPagesIdList = pagesIdList;
        mJsInterface = jsInterface;
        webViews = new PageView[pagesIdList.size()];
        mLoadStatus = new int[pagesIdList.size()];
        // Every page starts as LOAD_UNLOAD, so the first getView for a position starts its load.
        for (int i = 0; i < mLoadStatus.length; i++) {
            mLoadStatus[i] = PageView.LOAD_UNLOAD;
        }
    }

    @Override
    public int getCount() {
        return webViews.length;
    }

    /** The page's view, made on first use. */
    @Override
    public Object getItem(int position) {
        if (webViews[position] == null) {
            PageView page = new PageView(mContext, mVmag, mVmag2);
            page.curPostion = position;
            page.setPageId((String) mPagesIdList.get(position));
            WebSettings settings = page.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setAllowFileAccess(true);
            // Page scripts reach ScriptBridge under the name "vmag".
            page.addJavascriptInterface(new ScriptBridge(), "vmag");
            page.webChromeClientHandler = new WebChromeClientHandler(page);
            page.setWebChromeClient(page.webChromeClientHandler);
            webViews[position] = page;
        }
        return webViews[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, because each position owns its own PageView.
        PageView page = (PageView) getItem(position);
        // A position that is LOADING or LOADED is returned as it is, so scrolling back does not
        // restart its load.
        if (mLoadStatus[position] == PageView.LOAD_UNLOAD) {
            LoadView(position);
        }
        return page;
    }

    public int getLoadStatus(int position) {
        // An out-of-range position yields LOAD_UNKOWN instead of throwing.
        return position < 0 || position >= mLoadStatus.length ? PageView.LOAD_UNKOWN : mLoadStatus[position];
    }

    public void setLoadStatus(int position, int status) {
        if (position >= 0 && position < mLoadStatus.length) {
            mLoadStatus[position] = status;
        }
    }

    /** Starts loading the page at position. */
    public void LoadView(int position) {
        if (position < 0 || position >= mLoadStatus.length) {
            return;
        }
        // The position is marked LOADING before the task starts, so a getView arriving during the
        // load does not start a second task.
        mLoadStatus[position] = PageView.LOAD_LOADING;
        ((PageView) getItem(position)).StartLoadArticleTask((String) mPagesIdList.get(position));
    }

    /** Stops loading the page at position; it loads again when needed. */
    public void cancelViewTask(int position) {
        // Only loading pages are stopped; pages that have finished keep their content.
        if (getLoadStatus(position) == PageView.LOAD_LOADING && webViews[position] != null) {
            webViews[position].cancelLoadTask();
            // The position returns to LOAD_UNLOAD, so the next getView for it starts a fresh load.
            mLoadStatus[position] = PageView.LOAD_UNLOAD;
        }
    }

    public void cancelAllTask() {
        for (int i = 0; i < webViews.length; i++) {
            cancelViewTask(i);
        }
    }

    /** Tells Vmag2 when a page has finished loading, so a turn that waits for it can go on. */
    public class WebChromeClientHandler extends WebChromeClient {
        private final PageView mPage;

        WebChromeClientHandler(PageView page) {
            mPage = page;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // A page whose own status is LOAD_UNLOAD, as LoadArticleTask leaves it when the page
            // cannot be had, is neither marked loaded nor reported, even at 100.
            if (newProgress == 100 && mPage.getLoadStatus() != PageView.LOAD_UNLOAD) {
                mPage.setLoadStatus(PageView.LOAD_LOADED);
                // The adapter's record is found through the page's curPostion, which getItem set
                // when the view was built.
                setLoadStatus(mPage.curPostion, PageView.LOAD_LOADED);
                mVmag2.pageFinished(mPage, true);
            }
        }
    }

    /** The page scripts' "vmag" object. */
    class ScriptBridge {
        /**
         * Without this annotation, recent Android versions do not let the page's script call the
         * method. Each bridge method passes its url straight to the shared JavascriptInterface.
         */
        @android.webkit.JavascriptInterface
        public void actionForwardPage(String url) {
            mJsInterface.actionForwardPage(url);
        }

        @android.webkit.JavascriptInterface
        public void actionPopPictures(String url) {
            mJsInterface.actionPopPictures(url);
        }

        @android.webkit.JavascriptInterface
        public void actionPlayVideo(String url) {
            mJsInterface.actionPlayVideo(url);
        }
    }
}
