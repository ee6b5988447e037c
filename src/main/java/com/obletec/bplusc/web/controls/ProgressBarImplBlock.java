/*
 * Inflates a web-view progress bar and drives it with a simulated loading value. A WebChromeClient
 * installed on the given WebView stores the page's reported progress, scaled to 95 percent, in
 * actualProgress. startLoad restarts a Timer that raises virtualProcess by one step per tick from
 * 5 toward 90. When the stored real progress is higher, virtualProcess jumps to it. clear cancels
 * the timer and nulls every reference.
 */
package com.obletec.bplusc.web.controls;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.taltato.prein.R;

import java.util.Timer;
import java.util.TimerTask;

public class ProgressBarImplBlock
{
    protected Context          mContext;
    protected LayoutInflater   mInflater;
    protected LinearLayout     mLinearLayout;
    protected ProgressBar      mProgressBar;
    protected WebView          mWebView;
    public WebChromeClient     mWebChromeClient;
    
    /**
     * Starting value set in virtualProcess on each startLoad, so the bar never begins from empty.
     */
    private final int DEFAULT_PROGRESS = 5;

    /**
     * Value currently drawn on the bar. It is written by the timer task, and by setProgress on
     * restart.
     */
    int virtualProcess                 = 0;

    /**
     * Real page progress, already scaled by onProgressChanged. It is reset to 0 on each restart.
     */
    int actualProgress                 = 0;

    Timer mTimer = null;
    
    Handler mHandler = null;

    public ProgressBarImplBlock(Context context, WebView webView)
    {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mWebView = webView;
        initView();
    }

    private void initView()
    {
        mLinearLayout = (LinearLayout) mInflater.inflate(R.layout.webview_progress_bar, null);
        mProgressBar = (ProgressBar)mLinearLayout.findViewById(R.id.webview_progress_bar);
        Resources res = mContext.getResources();
        Drawable drawable = res.getDrawable(R.drawable.browser_progress);
        mProgressBar.setProgressDrawable(drawable);
        
        mWebChromeClient = new WebChromeClient() {
            
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Integer scaling keeps the real value below 100. For example, 100 becomes 95 and
                // 50 becomes 4750 / 100 = 47.
                actualProgress = newProgress * 95 / 100;
            }
            
        };
        mWebView.setWebChromeClient(mWebChromeClient);
        
        mHandler = new Handler() {
        };
    }
    
    final void setProgress() {
        try {
            // Cancelling the old timer first keeps two tasks from advancing the same counter when
            // a load restarts mid-way.
            if (mTimer != null) {
                virtualProcess = 0;
                mTimer.cancel();
            }
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            virtualProcess = DEFAULT_PROGRESS;
            actualProgress = 0;
            mTimer = new Timer();
            // Advances the bar step by step up to 90, catching up with the real progress when it runs ahead
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // If the page reports 40 while virtualProcess is 12, the bar jumps to 40 on
                    // this tick and continues from 41.
                    if (actualProgress > virtualProcess) {
                        virtualProcess = actualProgress;
                    }
                    
                    // Values of 90 or more are never drawn. The timer cancels itself instead, so
                    // the bar keeps the last value it showed.
                    if (virtualProcess < 90) {
                        if (mProgressBar != null)
                            mProgressBar.setProgress(virtualProcess);
                        virtualProcess++;
                    } else if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                }
            }, 100, 20);
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }
    }
    
    public void startLoad() {
        this.setProgress();
    }
    
    public View getProgressBar() {
        return mLinearLayout;
    }
    
    public WebChromeClient getWebChromeClient() {
        return mWebChromeClient;
    }
    
    /**
     * Detaches the chrome client from the WebView and cancels the timer. After this every field is
     * null, so later calls that reach the views would throw.
     */
    public void clear() {
        mContext = null;
        mInflater = null;
        if (mLinearLayout != null) {
            mLinearLayout.removeAllViews();
            mLinearLayout.setBackgroundDrawable(null);
            mLinearLayout = null;
        }
        
        if (mProgressBar != null) {
            mProgressBar.setBackgroundDrawable(null);
            mProgressBar.setProgressDrawable(null);
            mProgressBar = null;
        }
        
        if (mWebView != null) {
            mWebView.setWebChromeClient(null);
            mWebView = null;
        }
        
        mWebChromeClient = null;
        
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        
        mHandler = null;
    }
}
