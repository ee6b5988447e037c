/*
 * Drives BSView from web-view events. Each intercepted navigation resets the toolbar and is routed
 * by URL pattern: to SMS, to the bundled error page, to the book or comic reader, or to a normal
 * load in the same view. Page start, finish, resource and error callbacks start or stop the
 * owner's timeout timer, and load errors replace the page with the error asset.
 */
package com.obletec.bplusc.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;

/** BSView的WebClient */
class BSViewWebClient extends WebViewClient {
    /** BSView类的对象 */
    final BSView owner;

    /**
     * 构造方法
     * @param view BSView的对象
     */
    BSViewWebClient(BSView view) {
        super();
        owner = view;
    }

    /** {@inheritDoc} */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.info("BSView", "the url loading is -- " + url);
        // Each intercepted link enables back and disables forward on the current screen's toolbar.
        if ((owner.Instance() != null) && (owner.Instance().getBar() != null)) {
            owner.Instance().getBar().mBack.setBackgroundResource(R.drawable.browser_button_left_normal);
            owner.Instance().getBar().mBackable = true;
            owner.Instance().getBar().mForward.setBackgroundResource(R.drawable.browser_button_right_none);
            owner.Instance().getBar().mForwardable = false;
        }

        // The text after "sms:" becomes an smsto: address; for example, "sms:123" starts a SENDTO
        // intent for "smsto:123".
        if (url.indexOf("sms:") != -1) {
            Uri uri = Uri.parse("smsto:" + url.substring(url.indexOf("sms:") + 4));
            Intent intent = new Intent("android.intent.action.SENDTO", uri);
            owner.startActivity(intent);
        } else if (url.contains("tel:")) {
            // 电话链接不做处理
        } else if (url.contains("http://m.portal.example")) {
            // These URLs show the bundled error.html instead of being loaded.
            view.loadDataWithBaseURL("file:///android_asset/error.html", AppConfig.readAssetFile(owner, "error.html"), "text/html", "utf-8", null);
        } else if (url.contains("wml/l/readbook.jsp")) {
            // Book links pass their bid, nid and cid query values to the reader and close this
            // screen; a missing value is passed as an empty string.
            owner.mContentID = owner.getKeywordString(url, "bid=");
            owner.mCatalogID = owner.getKeywordString(url, "nid=");
            owner.mChapterID = owner.getKeywordString(url, "cid=");

            Intent intent = new Intent(owner.Instance(), BookReader.class);
            intent.putExtra("CONTENT_ID_TAG", owner.mContentID);
            intent.putExtra("CATALOG_ID_FLAG", owner.mCatalogID);
            intent.putExtra("CHAPTER_ID_TAG", owner.mChapterID);
            intent.putExtra("CHAPTER_NUM_TAG", owner.offset);
            intent.putExtra("BSVIEW_FLAG", true);
            intent.putExtra("PAGE_ID_TAG", owner.mPageId);
            intent.putExtra("BLOCK_ID_TAG", owner.mBlockId);

            owner.startActivity(intent);
            owner.finish();
        } else if (url.contains("cartoon/showimg.do")) {
            // Comic links use hwCntID and hwlid in the same way.
            owner.mContentID = owner.getKeywordString(url, "hwCntID=");
            owner.mChapterID = owner.getKeywordString(url, "hwlid=");

            Intent intent = new Intent(owner.Instance(), ComicReader.class);
            intent.putExtra("CONTENT_ID_TAG", owner.mContentID);
            intent.putExtra("CHAPTER_ID_TAG", owner.mChapterID);
            intent.putExtra("CHAPTER_NUM_TAG", owner.offset);
            intent.putExtra("BSVIEW_FLAG", true);
            intent.putExtra("PAGE_ID_TAG", owner.mPageId);
            intent.putExtra("BLOCK_ID_TAG", owner.mBlockId);

            owner.startActivity(intent);
            owner.finish();
        } else {
            view.loadUrl(url);
        }
        // Returning true means the web view never loads the URL by itself; each branch above
        // decides what happens, so tel: links are simply dropped.
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // about:blank closes the screen. Any other page arms the timeout, keeping the earlier
        // deadline if one is already running.
        owner.mProgressBar.startLoad();
        if (url.contains("about:blank")) {
            owner.finish();
        } else {
            owner.startTimeoutTimer();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onPageFinished(WebView view, String url) {
        // A finished page ends the timeout, as SSL errors and load errors do.
        owner.stopTimeoutTimer();
    }

    /** {@inheritDoc} */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The load is cancelled on an SSL error rather than continued.
        handler.cancel();
        owner.stopTimeoutTimer();
    }

    /** {@inheritDoc} */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // TimeoutHandler also reaches this with code 0 and null strings, which this body never
        // reads.
        view.loadDataWithBaseURL("file:///android_asset/error.html", AppConfig.readAssetFile(owner, "error.html"), "text/html", "utf-8", null);
        view.setBackgroundColor(owner.getResources().getColor(R.color.background_color_oct));

        owner.stopTimeoutTimer();
    }

    /** {@inheritDoc} */
    @Override
    public void onLoadResource(WebView view, String url) {
        // A resource accepted by StringUtils.isPageResourceUrl counts as progress and cancels the
        // timeout before the page finishes.
        if (StringUtils.isPageResourceUrl(url)) {
            owner.stopTimeoutTimer();
        }
    }
}
