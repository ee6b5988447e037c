/*
 * Decides, per chapter, whether an inserted ad may be shown, and either logs an ad exposure or
 * requests ad data for a chapter. queryChapterAd reports through the callback when the chapter
 * info already carries a page level. Otherwise it sends a presenter request built with this
 * controller's handler. shouldShowAd applies a gate that holds ads back until enough distinct
 * chapters have been opened. enableAdGate switches the gate on and resetAdGate switches it off.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.GetChapterShowADPresenter;
import com.obletec.bplusc.presenter.model.ChapterInfo2Rsp;

import java.util.ArrayList;
import java.util.List;

/** 
 * This class is used to control the ad in the book reader activity.
 */
public final class ChapterAdController{
    // The activity context.
    private Context context;
    private Handler handler;
    ReaderEventCallback listener;
    // Number of distinct chapters needed before an ad is shown. Default is 3.
    private int maxAdCount = 3;
    /**
     * Off until enableAdGate is called; while it is off, shouldShowAd returns the server flag
     * unchanged.
     */
    private boolean adGateEnabled = false;
    /**
     * Chapter IDs seen while the gate is on, in order of first visit; emptied when it already
     * holds maxAdCount entries and a new chapter arrives.
     */
    private List shownChapterIds = new ArrayList();
    /**
     * Time of the last ad query.
     */
    long lastQueryTime = 0;

    /**
     * Constructor.
     */
    public ChapterAdController(Context context, ReaderEventCallback listener) {
        super();
        this.handler = new AdMessageHandler(this);
        this.context = context;
        this.listener = listener;
        // Replaces the field's default with the stored free-chapter count.
        this.maxAdCount = AppPreferences.getFreeChapterNum();
    }

    /**
     * Query the ads for the specified chapter.
     */
    public final void queryChapterAd(final String contentID, final String chapterID, final ChapterInfo2Rsp chapterInfo) {
    	//如果章节内的广告信息为空，去拉取数据；否则去触发曝光
    	if(chapterInfo != null && chapterInfo.getPageLevel() != null){
    		if (listener != null) {
                listener.logEvent(contentID, chapterID, chapterInfo.getPageLevel());
            }
    	}else{
        	String message = "zxc ad queryChapterShowAD chapterId = " + chapterID;
        	com.neusoft.track.g.TrackLog.log("", message);
        	lastQueryTime = System.currentTimeMillis();
            GetChapterShowADPresenter mComposedChapterShowAD = new GetChapterShowADPresenter(handler, contentID, chapterID, chapterInfo);
            Bundle arguments = new Bundle();
            arguments.putString("contentID", contentID);
            arguments.putString("chapterID", chapterID);
            mComposedChapterShowAD.send(arguments);
    	}
    }

    /** 加章节到列表 */
    @SuppressWarnings("unchecked")
    public final boolean shouldShowAd(final String chapterId, final String showInsertedAd) {
    	boolean isNeedShow = "1".equals(showInsertedAd);
    	if(this.adGateEnabled){
    		// With maxAdCount 3: chapters A and B are held back and C may show. Revisiting C may
    		// show again, because it is still the last entry. Revisiting A is held back, and a new
    		// chapter D clears the list and starts the count over.
    		if (shownChapterIds.contains(chapterId)) {
    			int index = shownChapterIds.indexOf(chapterId);
    			if (index != shownChapterIds.size() - 1){
    			    isNeedShow = false;
    			}
    		} else {
    			if (shownChapterIds.size()>= maxAdCount) {
    				shownChapterIds.clear();
    			}
    			shownChapterIds.add(chapterId);
    			if( shownChapterIds.size() < maxAdCount){
    				isNeedShow = false;
    			}
    		}
    	}
        return isNeedShow;
    }
    
    public final void resetAdGate(){
    	adGateEnabled = false;
        shownChapterIds.clear();
    }
    
    public final void enableAdGate(){
    	adGateEnabled = true;
    }
}
