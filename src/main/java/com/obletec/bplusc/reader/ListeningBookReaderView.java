/*
 * Listening-book view that inflates its layout into itself from either constructor and keeps the
 * inflater and the inflate result until release drops them.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.taltato.prein.R;

/**
 * 听书View.
 * 
 */
public class ListeningBookReaderView extends LinearLayout
{
    
	/**
	 * 布局.
	 */
	private LayoutInflater inflater;

	/**
	 * 根视图.
	 */
	private View rootView;
	
	
	/**
	 * 构造函数.
	 * @param context.
	 */
	public ListeningBookReaderView(Context context)
	{
		super(context);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a non-null root, inflate attaches the layout and returns that root, so rootView
		// refers to this view itself.
		rootView = inflater.inflate(R.layout.listening_book, this);
	}
	
	/**
	 * 构造函数.
	 * @param context.
	 * @param attrs.
	 */
	public ListeningBookReaderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.listening_book, this);
    }
	
	/**
     * 释放资源.
     */
    public final void release()
    {
        // A null rootView marks the view as released, so later calls skip the cleanup; the
        // background cleared here is this view's own.
        if (rootView != null)
        {
            inflater = null;
            rootView.setBackgroundDrawable(null);
            rootView = null;
        }
    }
}
