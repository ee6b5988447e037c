/*
 * Full recently-read list screen. onCreate inflates a title-bar layout, colours its content frame
 * and calls showPage with an empty map. The loadPage override creates a RecentlyReadActivity
 * presenter and registers it in pagesByKey, and getContentContainer supplies the frame. Two public
 * static counters are zeroed on create, pause and destroy; onResume refreshes the presenter's list
 * only after a pause and only when the counters differ. onDestroy hands cleanup to the presenter,
 * then releases the views.
 */
package com.obletec.bplusc.recentlyread;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.util.Logger;

import java.util.HashMap;

public class RecentlyReadMoreActivity extends SuperAbstractActivity {
    
    private RecentlyReadActivity presenter;

    private LayoutInflater inflater;
    private View rootView;
    private FrameLayout contentContainer;
    private ImageView coverImage;

    private boolean paused = false;
    /**
     * Public and static; every reset in this class sets both to 0, so they can differ on resume
     * only if something outside this class changes one of them while the screen is paused.
     */
    public static int pendingCount = 0;
    public static int reportedCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before setContentView, so it comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        //预埋事件
        this.onKVEventStart("time_recentlyRead", "trr_recentlyRead");
        pendingCount = 0;
        reportedCount = 0;
        inflater = LayoutInflater.from(this);
        rootView = inflater.inflate(R.layout.single_title, null);
        contentContainer = (FrameLayout) rootView.findViewById(R.id.activity_content);
        contentContainer.setBackgroundColor(ResourceHelper
                .getColor(R.color.background_color_oct));
        
        setContentView(rootView);

        this.setTitleBarText(R.string.myspace_recently_read);
        setTitleBarSearchVisibility(View.GONE);

        Logger.debug("Alex", "setTitle : " + this.getClass() + "");

        HashMap<String, Object> argMap = new HashMap<String, Object>();

        showPage(argMap);
    }
    
    @Override
    protected void onResume() {
        // After the base resume, the timing event started in onCreate is ended; this happens on
        // every resume, not just the first.
        super.onResume();
		//预埋事件
        this.onKVEventEnd("time_recentlyRead", "trr_recentlyRead");
        Logger.error("Sam", "on KV event end");
        // A refresh needs both a prior onPause and differing counters; only when it fires are
        // paused cleared and both counters reset.
        if(paused && reportedCount != pendingCount) {
            paused = false;
            pendingCount = 0;
            reportedCount = 0;
            
            if(presenter!=null){
                presenter.refreshList();
            }
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        this.paused = true;
        pendingCount = 0;
        reportedCount = 0;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        pendingCount = 0;
        reportedCount = 0;
        
        // The presenter is destroyed and its background cleared before the reference is dropped;
        // the content frame is then emptied so its views can be released.
        if(presenter!=null){
            presenter.onDestroy();
            presenter.setBackgroundDrawable(null);
            presenter =null;
        }
        
        if(coverImage!=null){
            coverImage.setBackgroundDrawable(null);
            coverImage.setImageDrawable(null);
            coverImage =null;
        }
        
        if (contentContainer != null) {
            contentContainer.removeAllViews();
            contentContainer.setBackgroundDrawable(null);
            contentContainer = null;
        }

        inflater = null;
        rootView = null;
        System.gc();
    }
    
    /**
     * 装载新的展示内容
     */
    @Override
    protected final void loadPage(HashMap argMap) {

        // showPage in onCreate passes an empty map, which becomes this presenter's key in
        // pagesByKey.
        presenter = new RecentlyReadActivity(this);

        pagesByKey.put(argMap, presenter);
    }
    
    /**
     * 获得界面容器组件类
     */
    @Override
    protected final ViewGroup getContentContainer() {

        // Returns the frame inflated in onCreate; it is null after onDestroy.
        return contentContainer;
    }
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Results are forwarded to the presenter created in loadPage.
    	presenter.onActivityResult(requestCode, resultCode, data);
    }

  }
