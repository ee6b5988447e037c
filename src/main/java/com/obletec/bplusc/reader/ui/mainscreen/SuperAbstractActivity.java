/*
 * Base activity that shows one page view at a time inside the container a subclass supplies, with
 * shared loading, Logion loading, cancel and error overlays above it. showPage looks up or builds
 * the page for a key map, swaps it into the container, and passes lifecycle calls and saved
 * variables from the old page to the new one. BasePageView subclasses reach the overlays through
 * the show and hide methods here. The overlays are inflated in onCreate and attached to the
 * container during the first showPage. clear, which onDestroy runs, releases every view and map,
 * after which the null-checked methods do nothing.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.dragview.SupportActivity;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.httpservice.network.NetworkType;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.view.LoadingCancelView;
import com.obletec.bplusc.view.LoadingHintView;
import com.obletec.bplusc.view.LogionLoadingHintView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public abstract class SuperAbstractActivity extends SupportActivity
{
    /**
     * Overlay views inflated once in onCreate and shared by every page; clear sets them all to
     * null together.
     */
    private LoadingHintView loadingHintView;
    private LogionLoadingHintView logionLoadingHintView;
    private LoadingCancelView cancelView;
    private LinearLayout errorView;
    private TextView cancelTitleView, cancelSubtitleView, cancelHintView;
    private Button cancelButton;
    /**
     * Fill-parent params used when attaching the overlays to the container.
     */
    private ViewGroup.LayoutParams layoutParams;
    
    protected final HashMap pendingPages = new HashMap();

    /**
     * Pages keyed by the key maps passed to showPage, filled by subclasses in loadPage. HashMap
     * keys match by content, so a key map changed after insertion can no longer be found.
     */
    protected HashMap pagesByKey = new HashMap();

    /**
     * Keys of the page shown before and now. showPage compares them by reference, so an equal but
     * distinct map still counts as a page switch.
     */
    protected HashMap previousKey = new HashMap();

    protected HashMap currentKey = new HashMap();

    /**
     * Tab holders registered by key; getFocusTabs turns them into a snapshot for saved state.
     */
    private HashMap focusTabs = new HashMap();

    /**
     * True until the first showPage, so the overlays are added to the container only once.
     */
    private boolean hintEnabled;

    protected LoadingListener currentPage;

    protected LoadingListener previousPage;
    
    /**
     * Listener for the loading hint now showing. BACK and showPage notify it; hideLoading,
     * hideLogionLoading and clear drop it without a call.
     */
    private OnSlideCompleteListener pendingHintListener;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        AppPreferences.init(this);
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        
        loadingHintView = (LoadingHintView)inflater.inflate(R.layout.loading_data_hint, null);  
        logionLoadingHintView = (LogionLoadingHintView)inflater.inflate(R.layout.logion_loading_data_hint, null);
        logionLoadingHintView.setBackgroundColor(ResourceHelper.getColor(R.color.Loading_Background));
        
        cancelView = (LoadingCancelView)inflater.inflate(R.layout.loading_data_cancel_view, null);
        cancelTitleView = (TextView)cancelView.findViewById(R.id.loading_data_cancel_view1);
        cancelSubtitleView = (TextView)cancelView.findViewById(R.id.loading_data_cancel_view3);
        cancelHintView = (TextView)cancelView.findViewById(R.id.loading_data_cancel_view2);
        cancelButton = (Button)cancelView.findViewById(R.id.loading_data_cancel_button);
        errorView = (LinearLayout)inflater.inflate(R.layout.loading_data_error_view, null);
        
        hintEnabled = true;
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        if (currentPage != null)
        {
            currentPage.onResume();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (currentPage != null)
        {
            currentPage.onPause();
            currentPage.setResumed(true);
        }
    }

    @Override
    protected void onDestroy()
    {
        // Each registered page gets onDestroy before clear empties the map, and null entries are
        // skipped.
        Set pages = pagesByKey.keySet();
        for(Object e : pages) 
        {
            LoadingListener listener = (LoadingListener)pagesByKey.get(e);
            if (listener != null)
            	listener.onDestroy();
        }      
        try
        {
            clear();
        }
        catch (Exception e)
        {
        }

        // release hint view
        if (loadingHintView != null){
            loadingHintView.release();
            loadingHintView = null;
        }
        if (logionLoadingHintView != null)
        {
            logionLoadingHintView.release();
            logionLoadingHintView = null;
        }
        cancelView = null;
        errorView = null;
        layoutParams = null;
        
        super.onDestroy();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Stores a snapshot of each holder's focus tab under the key currentTab.
        HashMap tabs = getFocusTabs();
        if (tabs != null)
        {
            outState.putSerializable("currentTab", tabs);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo)
    {
    	// The page adds its menu entries before the activity's default handling runs.
    	if (currentPage != null) 
    	{
    		currentPage.onCreateContextMenu(menu, v, menuInfo);
    	}
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
    	if (currentPage != null) 
    	{
    		// The page's return value is not used; the result comes from the superclass.
    		currentPage.onContextItemSelected(item);
    	}

        return super.onContextItemSelected(item);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // BACK while either loading hint is visible counts as cancelling the load and consumes the
        // key. Otherwise BACK finishes the activity, and the event still goes on to the current
        // page below.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            if ((loadingHintView != null && loadingHintView.getVisibility() == View.VISIBLE) ||
                    (logionLoadingHintView != null && logionLoadingHintView.getVisibility() == View.VISIBLE))
            { // 如果点击BACK键时loading界面还可见，认为加载已取消，等效调用了hideLoading
                if (pendingHintListener != null)
                {
                    pendingHintListener.onSlideFinished();
                }
                hideLoading();
                hideLogionLoading();
                return true;
            }
            else
            {
                this.finish();
            }
        }

        return currentPage != null ? currentPage.dispatchKeyEvent(event) : super.dispatchKeyEvent(event);
    }

    public final void showPage(HashMap key)
    {
       

        // Only on the first call are the four overlays attached, with the cancel view left
        // showing. hintEnabled turns false even if the container was null, in which case the
        // overlays are never attached.
        if (getContentContainer() != null && hintEnabled)
        {
            getContentContainer().addView(loadingHintView, layoutParams);
            getContentContainer().addView(logionLoadingHintView, layoutParams);
            getContentContainer().addView(cancelView, layoutParams);
            getContentContainer().addView(errorView, layoutParams);
            cancelView.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            loadingHintView.setVisibility(View.GONE);
            logionLoadingHintView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
        }

        // The pending listener is notified before hideLoading runs, because hideLoading drops it.
        if (pendingHintListener != null)
        {
            pendingHintListener.onSlideFinished();
        }

        hideLoading();
        hintEnabled = false;
        previousKey = currentKey; // 保存之前的viewID
        currentKey = key; // 保存即将切换到的viewID
       
        // loadPage is asked to build a page for a key with none yet; if it stores nothing under
        // the key, the lookup below stays null.
        if (null == pagesByKey.get(currentKey))
        {// 如果对应的pageview不存在，则首先初始化
            loadPage(key);           
        }

        previousPage = currentPage;
        currentPage = (LoadingListener)pagesByKey.get(currentKey);
        // Without a page, the inflated error layout stands in as the current page, cast to
        // LoadingListener.
        if (currentPage == null)
        {
            currentPage = (LoadingListener)errorView;
        }
       
        // The error overlay stays attached and is only hidden; any other previous page is taken
        // out of the container.
        if (previousPage instanceof LoadingErrorView ) {
            hideErrorView();
        }else {
            getContentContainer().removeView((View)previousPage);
        }
        
        
        // The cast yields the current page itself whenever it is non-null.
        View currentPageView = (View) (currentPage instanceof LoadingListener ? currentPage
                : null);
        if (null != currentPageView)
        {
            if (! (currentPageView instanceof LoadingErrorView) ) 
            {
                getContentContainer().addView(currentPageView, 0);
            }else {
                showErrorView();
            }
        }

        // The hand-off runs only on a key change: the old page stops, saves its variables and
        // pauses, then the new page gets the key map. Showing the same key again skips this but
        // still resumes the page.
        if ( currentKey != previousKey )
        {// 切换到另一个页面时
            if (previousPage != null)
                previousPage.onStop();

            if (previousPage != null)
            {
                previousPage.savePageVariables();
                previousPage.onPause();
            }

            currentPage.updatePageVariables(key);
        }

        currentPage.onResume();

        getContentContainer().requestLayout();
    }

    protected abstract void loadPage(HashMap key);  
    
    public final Button getCancelButton()
    {
        return cancelButton;
    }

    public final void showLoading(OnSlideCompleteListener listener)
    {
               
        // This single check covers all overlays, since onCreate creates them together and clear
        // nulls them together.
        if (cancelView != null)
        {
            cancelView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            logionLoadingHintView.setVisibility(View.GONE);
            loadingHintView.setVisibility(View.VISIBLE);
           
            // Raises the hint above the page at index 0 and the other overlays.
            loadingHintView.bringToFront();
            loadingHintView.startLoading();
            // Replaces any earlier listener without notifying it.
            pendingHintListener = listener;
                 
        }

    }
    
    public final void showLogionLoading(OnSlideCompleteListener listener)
    {
        cancelView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        loadingHintView.setVisibility(View.GONE);
        logionLoadingHintView.setVisibility(View.VISIBLE);
        
        logionLoadingHintView.bringToFront();
        logionLoadingHintView.startAnimation();
        // showLoading uses the same listener field, so whichever hint was shown last owns it.
        pendingHintListener = listener;
    }
    
    public final void hideLoading()
    {
        if (loadingHintView != null)
        {
            loadingHintView.stopLoading();
            loadingHintView.setVisibility(View.GONE);
            pendingHintListener = null;
        }
    }

    public final void hideLogionLoading()
    {
        if (logionLoadingHintView != null)
        {
            logionLoadingHintView.stopAnimation();
            logionLoadingHintView.setVisibility(View.GONE);
            // Either hide method clears the shared listener, even one set by the other hint.
            pendingHintListener = null;
        }
    }
    
    public final void showCancelView()
    {
        // Any exception while restyling is printed, leaving the cancel view partly updated.
        try
        {    
            errorView.setVisibility(View.GONE);
            cancelView.setBackgroundColor(ResourceHelper.getColor(R.color.background_color_oct));
            cancelView.setVisibility(View.VISIBLE);
            cancelTitleView.setTextColor(ResourceHelper.getColor(R.color.Unite_Black_Text));
            cancelSubtitleView.setTextColor(ResourceHelper.getColor(R.color.Unite_Black_Text));
            cancelButton.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.button_background));
            cancelButton.setVisibility(View.VISIBLE);
            cancelView.bringToFront();
            // The hint text shows only when the network type is neither WIFI nor MOBILE_NET.
            if ((NetState.getInstance().getNetworkType() == NetworkType.WIFI)||(NetState.getInstance().getNetworkType() == NetworkType.MOBILE_NET))
            {
                cancelHintView.setVisibility(View.GONE);
            }
            else
            {
                cancelHintView.setTextColor(ResourceHelper.getColor(R.color.Unite_Black_Text));
                cancelHintView.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void showErrorView() 
    {
        // The loading hint is hidden first, which also drops its listener, then the error overlay
        // is raised above the page.
        hideLoading();
        cancelView.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        errorView.bringToFront();       
    }
    
    public final void hideCancelView()
    {
        if (cancelView != null)
        {
            cancelView.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        }
    }
    
    public final void hideErrorView() 
    {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    public final void putFocusTab(String key, FocusTabHolder holder)
    {
        focusTabs.put(key, holder);
    }

    public final HashMap getFocusTabs()
    {
        // Builds a new map from each key to its holder's current focus tab, skipping null holders,
        // so callers never get the stored holders.
        HashMap map = new HashMap();
        Set keySet = focusTabs.keySet();
        Iterator iterator = keySet.iterator();
        while (iterator.hasNext())
        {
            String keyStr = (String)iterator.next();
            FocusTabHolder holder = (FocusTabHolder)focusTabs.get(keyStr);
            if (holder != null)
            {
                map.put(keyStr, holder.getFocusTab());
            }
        }

        return map;
    }

    public final View getLoadingHintView()
    {
        return loadingHintView;
    }
    public final View getLogionLoadingHintView()
    {
        return logionLoadingHintView;
    }

    @Override
    public void clear()
    {
        // Dropped without a call, so a pending loading listener is never notified after this.
        pendingHintListener = null;
        
        if (loadingHintView != null)
        {
            loadingHintView.release();
            loadingHintView.destroyDrawingCache();
            loadingHintView = null;
        }
        if (logionLoadingHintView != null)
        {
            logionLoadingHintView.release();
            logionLoadingHintView = null;
        }
        if (cancelView != null)
        {
            cancelView.release();
            cancelView = null;
        }
        if (errorView != null)
        {
            errorView.removeAllViews();
            errorView.setBackgroundDrawable(null);
            errorView = null;
        }
        
        cancelTitleView  = null;
        cancelSubtitleView = null;
        cancelHintView = null;
        if (cancelButton != null)
        {
            cancelButton.setBackgroundDrawable(null);
            cancelButton = null;
        }
        layoutParams = null;

        currentPage = null;
        previousPage = null;
        
        // pendingPages is final, so it is emptied but kept; the other maps are emptied and set to
        // null.
        if (pendingPages != null)
        {
            pendingPages.clear();
        }

        if (pagesByKey != null)
        {
            pagesByKey.clear();
            pagesByKey = null;
        }

        if (previousKey != null)
        {
            previousKey.clear();
            previousKey = null;
        }
        if (currentKey != null)
        {
            currentKey.clear();
            currentKey = null;
        }
        if (focusTabs != null)
        {
            focusTabs.clear();
            focusTabs = null;
        }
        
        super.clear();
    }

    abstract protected ViewGroup getContentContainer();
    
}
