/*
 * Pauses and resumes JavaScript timers for web pages through a shared, hidden static WebView,
 * since pauseTimers and resumeTimers act on all WebViews in the process. mIsPause makes the calls
 * alternate: a second pause before a resume, or a resume when nothing is paused, does nothing. The
 * given page is told to run stopAll(0) before the pause and stopAll(1) after the resume.
 */
package com.obletec.bplusc.web;

import android.content.Context;
import android.webkit.WebView;

import com.obletec.bplusc.util.Logger;

/**
 * 处理web js动画特效的timer
 */
public class WebTimerUtil {
    /**
     * Created from the first non-null context and kept for all later calls.
     */
    private static WebView mTempWebView = null;
    private static boolean mIsPause = false;

    public static void pauseWebTimer(Context context, WebView webView) {

        if (context != null && !mIsPause) {
            mIsPause = true;
            if (mTempWebView == null) {
                mTempWebView = new WebView(context);
            }

            if (webView != null) {
                webView.loadUrl("javascript:stopAll(0)");
            }

            try {
                mTempWebView.onPause();
                mTempWebView.pauseTimers();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            Logger.info("", "zxc Web mag onWindowVisibilityChanged() pause");
        }
    }

    public static void resumeWebTimer(Context context, WebView webView) {

        if (context != null && mIsPause) {
            mIsPause = false;
            if (mTempWebView == null) {
                mTempWebView = new WebView(context);
            }

            try {
                mTempWebView.onResume();
                mTempWebView.resumeTimers();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (webView != null) {
                webView.loadUrl("javascript:stopAll(1)");
            }

            Logger.info("", "zxc Web mag onWindowVisibilityChanged() resume");
        }
    }
}
