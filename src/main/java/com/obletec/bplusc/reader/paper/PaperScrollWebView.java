/*
 * Web view that shows a paper's pages and links them to the reader. It installs its own chrome and
 * page clients, feeds every touch to a gesture detector that turns swipes into playback commands,
 * and handles page-script callbacks for previous and next chapter, opening an article and opening
 * a picture group. Chapter and seek events go to the PaperPlaybackCallback given at construction,
 * and the context is cast to MnPaperReader for font and article actions. A content id sent by the
 * page is posted through a Handler made with the view and ends in the callback's seekTo.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.obletec.bplusc.reader.paper.pic.MnPaperPicture;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.web.BPlusCWebView.Actions;
import com.obletec.bplusc.web.JSWebView;

import java.util.HashMap;

public class PaperScrollWebView extends JSWebView {
    /////////////////////////////////////////////////////////////////////   
    // Log Tag 
    private final String TAG = "MnPaperScrollWebView";
    
    public float initialScale = 0.125f;
    
    private Context context;
    PaperPlaybackCallback listener;
    
    private PaperWebViewClient webClient;
    // Swipe threshold as a fraction of the screen width
    public static float swipeRatio = 0.020833f;
    /**
     * Computed once in the constructor from the screen width; for example 720 px × 0.020833 is
     * 14.99, truncated to 14 px.
     */
    int swipeThresholdPx;
    /**
     * Time in ms of the last accepted gesture, shared by every gesture case; it starts at 0, so
     * the first gesture always passes the 500 ms check.
     */
    long lastSwipeTime;
    private Handler handler = new Handler();
    /**
     * Read by PaperWebViewClient when a page resource loads and handed to the reader as its link
     * bean; only setPageInfo writes it.
     */
    private PaperPageInfo pageInfo;
    private GestureDetector gestureDetector;
    
    public PaperScrollWebView(Context context, PaperPlaybackCallback cb) {
        super(context);
        this.context = context;
        this.listener = cb;
        
        getSettings().setDefaultTextEncodingName("UTF-8");
        setScrollbarFadingEnabled(true);
        setVerticalScrollBarEnabled(true);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        setWebChromeClient(new PaperChromeClient(this));
        
        // This one client holds the page-timeout timer for every load in this view.
        webClient = new PaperWebViewClient(context);
        setWebViewClient(webClient);
        
        DisplayMetrics dm = PaperUtils.getDisplayMetrics(context);
        swipeThresholdPx = (int) (dm.widthPixels * PaperScrollWebView.swipeRatio);
        gestureDetector=new GestureDetector(context,new PaperGestureListener(this));
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Without a callback or an open reader, touches are swallowed: returning true without
        // calling super means the page gets nothing.
        if (listener != null && MnPaperReader.getInstance() != null) {
            // The detector's result is ignored; the event always goes on to the web view.
            gestureDetector.onTouchEvent(ev);
            return super.dispatchTouchEvent(ev);
        }
        else{
            return true;
        }
    }
    
    @Override
    public void addOnLayoutChangeListener(OnLayoutChangeListener listener) {
        super.addOnLayoutChangeListener(listener);
    }
    
    @Override
    public void onCallBack(Actions actionId, HashMap objMap) {
        super.onCallBack(actionId, objMap);
        // Any failed cast or lookup, such as a non-String map value or a context that is not an
        // MnPaperReader, ends in the catch below and only prints a stack trace.
        try {
            String uriStr = null;
            String shareUrl = null;
            String picUrl = null;
            String sr = null;
            String ids = null;
            PaperPageInfo pageInfo = null;
            switch (actionId) {
            case prev:
                uriStr=(String)objMap.get("URL");
                uriStr=((MnPaperReader)context).appendFontLevel(uriStr);
                // Optional fields: a missing or empty string becomes null, so PaperPageInfo never
                // gets an empty string for them.
                shareUrl = objMap.get("shareUrl") == null || ((String) objMap.get("shareUrl")).length() <= 0 ? null
                        : (String) objMap.get("shareUrl");
                picUrl = objMap.get("picUrl") == null || ((String) objMap.get("picUrl")).length() <= 0 ? null
                        : (String) objMap.get("picUrl");
                sr = objMap.get("sr") == null || ((String) objMap.get("sr")).length() <= 0 ? null
                        : (String) objMap.get("sr");
                ids = objMap.get("ids") == null || ((String) objMap.get("ids")).length() <= 0 ? null
                    : (String) objMap.get("ids");
                pageInfo = new PaperPageInfo(uriStr, shareUrl, picUrl, sr, ids);
                // prev goes through loadChapterOnline and next through loadChapter; both pass the
                // current URL and the font-adjusted target.
                listener.loadChapterOnline(getUrl(), uriStr, pageInfo);
                Logger.debug(TAG, "prev.=" + pageInfo);
                break;
            case next:
                uriStr=(String)objMap.get("URL");
                uriStr=((MnPaperReader)context).appendFontLevel(uriStr);
                shareUrl = objMap.get("shareUrl") == null || ((String) objMap.get("shareUrl")).length() <= 0 ? null
                        : (String) objMap.get("shareUrl");
                picUrl = objMap.get("picUrl") == null || ((String) objMap.get("picUrl")).length() <= 0 ? null
                        : (String) objMap.get("picUrl");
                sr = objMap.get("sr") == null || ((String) objMap.get("sr")).length() <= 0 ? null
                        : (String) objMap.get("sr");
                ids = objMap.get("ids") == null || ((String) objMap.get("ids")).length() <= 0 ? null
                    : (String) objMap.get("ids");
                pageInfo = new PaperPageInfo(uriStr, shareUrl, picUrl, sr, ids);
                listener.loadChapter(getUrl(), uriStr, pageInfo);
                Logger.debug(TAG, "next.=" + pageInfo);
                break;
            case startNewsReader:
                // an article tapped on a downloaded issue's contents page
                ((MnPaperReader) context).openArticle((String) objMap.get("contentID"));
                break;
            case startLocalPicReader:
                // a picture of a downloaded issue's article: the picture viewer opens on its group
                Intent picture = new Intent(context, MnPaperPicture.class);
                // Boolean.parseBoolean gives false for a missing key, because it returns true only
                // for the text "true", ignoring case.
                picture.putExtra("MN_PAPER_FROM_LOCAL_MEB", Boolean.parseBoolean((String) objMap.get("local")));
                picture.putExtra("IMAGE_GROUP", (String) objMap.get("IMAGE_GROUP"));
                context.startActivity(picture);
                break;
            default:
                break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public final PaperPageInfo getPageInfo() {
        return pageInfo;
    }

    public final void setPageInfo(PaperPageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    @Override
    public void getNewsContentCallback(String contentId) {
        super.getNewsContentCallback(contentId);
        // Posted rather than called directly, so seekTo runs on the thread this view's Handler was
        // created on.
        handler.post(new PaperContentRunnable(this, contentId));
    }
}
