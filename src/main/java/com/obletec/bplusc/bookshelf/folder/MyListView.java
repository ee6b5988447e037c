/*
 * A ListView placed inside a ScrollView in the folder picker. On down, up and cancel events it
 * tells the parent scroll view it may intercept touches again, then leaves the interception
 * decision to ListView.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * 选择收藏夹对话框中的列表
 * 对于该列表，需要记录父scrollView，用于控制滑动
 *
 */
public class MyListView extends ListView
{
	private ScrollView parentScrollView;

	/**
	 * Must be called before the first touch event, since onInterceptTouchEvent uses the parent on
	 * down, up and cancel.
	 */
	public final void setParentScrollView(ScrollView scrollView)
    {
        this.parentScrollView = scrollView;
    }

	public MyListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public MyListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MyListView(Context context)
	{
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			releaseParentIntercept();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			releaseParentIntercept();
			break;
		}
		// ListView's own result is returned, so this override only changes the parent's
		// interception state.
		return super.onInterceptTouchEvent(event);
	}

	private void releaseParentIntercept()
	{
		parentScrollView.requestDisallowInterceptTouchEvent(false);
	}
}
