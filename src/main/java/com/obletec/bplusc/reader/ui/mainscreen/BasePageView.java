/*
 * Base class for pages hosted by a SuperAbstractActivity. Each page keeps a reference to its host
 * and forwards requests to show or hide the host's shared loading, Logion loading, cancel and
 * error overlays. Every forwarding method does nothing while that reference is null. The host
 * drives the lifecycle overrides, which here only record a resumed flag. Subclasses override
 * refresh, which the host's cancel button calls through RefreshClickListener once showCancelView
 * has wired it. clear drops the host, the children and the backgrounds, so later show or hide
 * calls become no-ops.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import java.util.HashMap;

public abstract class BasePageView extends FrameLayout implements LoadingListener
{

    /**
     * Cancel button borrowed from the host in showCancelView; it is null before that call and
     * again after clear.
     */
    private Button mButton;

    public SuperAbstractActivity mParent;
   
    /**
     * Set true in the constructor, false by onPause and true by onResume, or to any value through
     * setResumed.
     */
    private boolean mHasResumed;
    
    protected static final int HANDLER_ONSTOP = -99;

    public void refresh()
    {
    }

    public Button getmButton()
    {
        return mButton;
    }

    public boolean requestFocusComb()
    {
        return requestFocus();
    }

    public void requestLayoutComb()
    {
        requestLayout();
    }

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		
	}

    public BasePageView(Context context, SuperAbstractActivity parent)
    {
        super(context);
        mParent = parent;
        mHasResumed = true;
        requestDisallowInterceptTouchEvent(true);
    }

    /**
     * 显示加载窗口
     */
    public void showLoadingHint()
    {
    	showLoadingHint(null);
    }
    
    /**
     * The host stores the listener and calls onSlideFinished on it only if the hint is dismissed
     * by BACK or by showPage.
     */
    protected void showLoadingHint(OnSlideCompleteListener listener)
    {
        if (mParent != null)
        {
            mParent.showLoading(listener);
        }
    }
    
    protected void showLogionLoadingHintView(OnSlideCompleteListener listener)
    {
        if (mParent != null)
        {
            // Any exception from the host is swallowed, so a failure leaves the hint unshown
            // without reaching the caller.
            try
            {
              mParent.showLogionLoading(listener);
            }
            catch (Exception e)
            {
            }
        }
    }

    protected void showLogionLoadingHintView()
    {
    	showLogionLoadingHintView(null);
    }
    
    /**
     * 隐藏加载窗口
     */
    public void hideLoadingHint()
    {
        if (mParent != null)
        {
        	mParent.hideLoading();
        }
    }
    
    public void hideLogionLoadingHintView()
    {
        try
        {
          if (mParent != null)
          {
            mParent.hideLogionLoading();
          }
        }
        catch (Exception e)
        {
        }      
    }

    /**
     * 显示等待窗口
     */
    protected void showCancelView()
    {
        if (mParent != null)
        {
            // The host has a single cancel button, and this points its click handler at this page,
            // so the last page to call this receives refresh on a tap.
            mButton = mParent.getCancelButton();
            mButton.setOnClickListener(new RefreshClickListener(this));
            mParent.showCancelView();
        }
    }

    /**
     * 隐藏等待窗口
     */
    public void hideCancelView()
    {
        if (mParent != null)
        {
        	// Also hides the error overlay, so one call clears both kinds of fallback view.
        	mParent.hideCancelView();
        	mParent.hideErrorView();
        }
    }

    protected void showErrorView() 
    {
        if (mParent != null)
        {
        	mParent.showErrorView();
        }
    }
    
    protected void hideErrorView() 
    {
        if (mParent != null)
        {
        	mParent.hideErrorView();
        }
    }
    
    /**
     * 获取等待窗口
     */
    protected View getLoadingHintView()
    {
        if (mParent != null)
        {
            return mParent.getLoadingHintView();
        }

        // After clear has dropped the host, this returns null, and callers must handle that.
        return null;
    }


    protected View getLogionLoadingHintView()
    {
        if (mParent != null)
            return mParent.getLogionLoadingHintView();

        return null;
    }
    
    
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        return false;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo)
    {
    }
    
    @Override
    public  void onPause()
    {        
        mHasResumed = false;
    }
    
    @Override
    public void onResume()
    {        
        mHasResumed = true;
    }
        
    public boolean hasResumed()
    {
    	return mHasResumed;
    }

    @Override
    public void setResumed(boolean needResume)
    {
        mHasResumed = needResume;
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
      // Offers the event to children from the last added (topmost) down and stops at the first
      // that consumes it. This view's own onInterceptTouchEvent and onTouchEvent never run, and
      // every event is reported as consumed to the parent.
      for (int i = getChildCount() - 1; i >= 0; i--) {
           if (getChildAt(i).dispatchTouchEvent(ev)) {
		 return true;
	       }
     }
      return true;
    }
    
    @Override
    public void updatePageVariables(HashMap map)
    {}
    
    @Override
    public void savePageVariables()
    {}
    
    public void clear()
    {
    	if (mButton != null){
    		mButton.setBackgroundDrawable(null);
    		mButton = null;
    	}
    	
        // Once the host is gone, every later show or hide call on this page does nothing.
        mParent = null;
        removeAllViews();
        setBackgroundDrawable(null);
    }    
}
