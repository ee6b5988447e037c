/*
 * Builds a browser title bar with back, forward and close image buttons for a WebView. Touch
 * listeners swap the button drawables on press. On release they move through the WebView history
 * and reset mBackable and mForwardable from canGoBack and canGoForward. Close ends the hosting
 * page. With the three-argument constructor it may first reopen ShareWeiboActivity with data held
 * by BSView and send a user-info request, then finish BSView. With the two-argument constructor it
 * finishes ShareWebPage and ExternalWebPage instead.
 */
package com.obletec.bplusc.web.controls;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taltato.prein.R;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.UserInfoPresenter;
import com.obletec.bplusc.reader.RecommendBook;
import com.obletec.bplusc.reader.ui.CommentIssue;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.reader.ui.ShareWeiboActivity;
import com.obletec.bplusc.web.BSView;
import com.obletec.bplusc.web.ExternalWebPage;
import com.obletec.bplusc.web.ShareWebPage;

import java.util.HashMap;

public class WebViewBarImplBlock
{
    protected Context        mContext;
    protected LayoutInflater mInflater;
    protected RelativeLayout mRelativeLayout;

    public ImageView         mBack;
    public ImageView         mForward;
    public ImageView         mClose;   

    /**
     * Both flags start false, matching the "none" drawables that updateUIResource sets at
     * construction.
     */
    public boolean           mBackable = false;
    public boolean           mForwardable = false;

    protected WebView        mWebView;
    
    /**
     * Chooses which page the close button finishes. It stays true for the three-argument
     * constructor and is cleared by the two-argument one.
     */
    boolean                  mIsFromBSView = true;
    String                   mClassName;

    private View.OnTouchListener mBackListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            boolean result = false;

            // While back is disabled the listener returns false, leaving the event unconsumed and
            // the drawable unchanged.
            if (mBackable)
            {
                result = true;
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        mBack.setBackgroundDrawable(ResourceHelper
                                .getDrawable(R.drawable.browser_button_left_pressed));
                        break;
                    case MotionEvent.ACTION_UP:
                        // After stepping back there is always a page ahead, so forward is enabled
                        // unconditionally. The back state then follows canGoBack as read right
                        // after goBack.
                        mWebView.goBack();
                        mForward.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.browser_button_right_normal));
                        mForwardable = true;
                        if (!mWebView.canGoBack()) {
                            mBack.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.browser_button_left_none));
                            mBackable = false;
                        } else {
                            mBack.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.browser_button_left_normal));
                            mBackable = true;
                        }
                        
                        break;
                    default:
                        break;

                }
            }
            return result;
        }
    };
    
    private View.OnTouchListener mFowardListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            boolean result = false;

            if (mForwardable)
            {
                result = true;
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        mForward.setBackgroundDrawable(ResourceHelper
                                .getDrawable(R.drawable.browser_button_right_pressed));
                        break;
                    case MotionEvent.ACTION_UP:
                        // Mirrors the back listener. Going forward always leaves a page behind, so
                        // back is enabled, and forward follows canGoForward.
                        mWebView.goForward();
                        mBack.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.browser_button_left_normal));
                        mBackable=true;
                        if (!mWebView.canGoForward()) {
                            mForward.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.browser_button_right_none));
                            mForwardable = false;
                        } else {
                            mForward.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.browser_button_right_normal));
                            mForwardable = true;
                        }
                        break;
                    default:
                        break;

                }
            }
            return result;
        }
    };

    private View.OnTouchListener mCloseListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            // Close is always active, so every event is consumed regardless of navigation state.
            boolean result = true;

            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    mClose.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.browser_close_press));
                    break;
                case MotionEvent.ACTION_UP:
                    mClose.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.browser_close_normal));
                    // The break at the end of this branch skips finishing ShareWebPage and
                    // ExternalWebPage. In the BSView case only BSView is finished.
                    if (mIsFromBSView) {
                        String backReturnActivity = null;
                        if(null != BSView.Instance()) {
                            backReturnActivity = BSView.Instance().getmReturnBackActivity();
                        }
                        // The share screen is reopened only when BSView's return-back value equals
                        // "CONTINUE_SHARE_TAG". It receives the weibo list, content, content id,
                        // book name and style from BSView.
                        if("CONTINUE_SHARE_TAG".equals(backReturnActivity)) {
                            Handler preHandler = null;
                            Context context = mContext;
                            Intent intent = new Intent(context, ShareWeiboActivity.class);
                            intent.putExtra("WEIBO_LIST_TAG", BSView.Instance().getmWeiboList());
                            intent.putExtra("CONTENT_TAG", BSView.Instance().getmContent());
                            intent.putExtra("CONTENT_ID_TAG", BSView.Instance().getmContentID());
                            intent.putExtra("BOOKNAME_TAG", BSView.Instance().getmBookName());
                            intent.putExtra("style", BSView.Instance().getmStyle());
                            context.startActivity(intent);
                            if(mClassName!=null){
                                // mClassName is matched case-insensitively against three tags. If
                                // none match, or the matching instance is null, preHandler stays
                                // null and no request is sent.
                                if(mClassName.equalsIgnoreCase("FROM_COMMENT_TAG")&& null!=CommentIssue.getInstance()){                                 
                                    preHandler = CommentIssue.getInstance().getHandler();
                                }else if(mClassName.equalsIgnoreCase("FROM_SHARE_TAG") && null!=ShareWeiboActivity.getInstance()){
                                    preHandler = ShareWeiboActivity.getInstance().getHandler();
                                }else if(mClassName.equalsIgnoreCase("FROM_RECOMMEND_TAG") && null!=RecommendBook.getInstance()) {
                                    preHandler = RecommendBook.getInstance().getHandler();
                                }
                                // The request bundle carries a HashMap of headers serialized under
                                // the key "hesders". UserInfoPresenter receives the handler of the
                                // screen that opened the browser.
                                if(preHandler != null){
                                    Bundle b = new Bundle();
                                    HashMap<String,String> hesders = new HashMap<String,String>();
                                    String dymPwdKey =  LoginModel.getDymPwdKey();
                                    // The request header carries the value from
                                    // LoginModel.getDymPwdKey under "x-obletec-msisdn".
                                    hesders.put("x-obletec-msisdn",dymPwdKey);
                                    b.putSerializable("hesders",hesders);
                                    UserInfoPresenter userInfoPresenter = new UserInfoPresenter(preHandler);
                                    userInfoPresenter.send(b);
                                }
                            }
                        }      
                        // BSView is finished even when no share screen was started.
                        if(BSView.Instance() != null) {
                            BSView.Instance().finish();
                        }
                        break;
                    } 
                    // Reached only for bars built with the two-argument constructor. Each page is
                    // finished if an instance exists.
                    if(null != ShareWebPage.Instance()) {
                        ShareWebPage.Instance().finish();
                    }
                    if(null != ExternalWebPage.Instance()) {
                        ExternalWebPage.Instance().finish();
                    }
                    break;
                default:
                    break;
            }
            return result;
        }
    };

    public WebViewBarImplBlock(Context context, WebView webView)
    {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mWebView = webView;
        // Two-argument form: mClassName stays null and close follows the
        // ShareWebPage/ExternalWebPage path.
        mIsFromBSView = false;
        initView();
    }

    /**
     * Three-argument form: mIsFromBSView keeps its default of true. className selects the handler
     * that receives the user-info request on close.
     */
    public WebViewBarImplBlock(Context context, WebView webView, String className)
    {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mWebView = webView;
        mClassName = className;
        initView();
    }
    
    private void initView()
    {
        mRelativeLayout = (RelativeLayout) mInflater.inflate(R.layout.webview_bar, null);
        
        // The bar fills its parent's width. Its height comes from the top_title_height dimension,
        // cast to int, so any fraction of a pixel is dropped.
        RelativeLayout.LayoutParams reparame = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int) mContext.getResources().getDimension(R.dimen.top_title_height));
        mRelativeLayout.setLayoutParams(reparame);
        
        
        mBack = (ImageView) mRelativeLayout.findViewById(R.id.webview_history_back);
        mForward = (ImageView) mRelativeLayout.findViewById(R.id.webview_history_forward);
        mClose = (ImageView) mRelativeLayout.findViewById(R.id.webview_history_close);
       
        // The listener fields are set before the constructor body runs, so they are already
        // non-null when attached here.
        mBack.setOnTouchListener(mBackListener);
        mForward.setOnTouchListener(mFowardListener);
        mClose.setOnTouchListener(mCloseListener);
        updateUIResource();
    }

    public View getWebViewBar()
    {
        return mRelativeLayout;
    }

    public ImageView getForward()
    {
        return mForward;
    }

    public ImageView getBack()
    {
        return mBack;
    }
    
    /**
     * Changes only the flag. The forward drawable keeps its current look until a touch on back or
     * forward updates it.
     */
    public void setForwardable(boolean can)
    {
        mForwardable = can;
    }
    
    public void setBackable(boolean can)
    {
        mBackable = can;
    }
    
    /**
     * Reloads the bar background and puts every button back to its idle or disabled image. It does
     * not read mBackable or mForwardable, so calling it while they are true leaves enabled buttons
     * drawn as disabled.
     */
    public void updateUIResource() {
        ((RelativeLayout) mRelativeLayout.findViewById(R.id.webview_bar_layout)).setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.top_title_bg));
        mBack.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.browser_button_left_none));
        mForward.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.browser_button_right_none));
        mClose.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.browser_close_normal));
    }
}
