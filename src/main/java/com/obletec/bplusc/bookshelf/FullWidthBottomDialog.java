/*
 * Dialog that shows a SlidingMenuPanel anchored to the bottom of the screen, stretched to the
 * display width and slightly translucent. onCreate configures the window, and release frees the
 * panel through its own release and clears the references the dialog holds.
 */
package com.obletec.bplusc.bookshelf;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.taltato.prein.R;
import com.obletec.bplusc.view.SlidingMenuPanel;

public final class FullWidthBottomDialog extends Dialog
{
	private SlidingMenuPanel contentView;
	private WindowManager.LayoutParams layoutParams;
	private Context context;
	
	@Override
	protected final void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		
		// requestFeature must come before setContentView, or Android throws an
		// AndroidRuntimeException.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(contentView, layoutParams);
		DisplayMetrics metrics = this.getContext().getResources().getDisplayMetrics();

		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		// A dimAmount of 0 together with FLAG_DIM_BEHIND sets the dim flag but leaves the content
		// behind undimmed.
		params.dimAmount = 0;
		params.alpha = 0.96f;
		params.width = metrics.widthPixels;
		
		this.getWindow().setAttributes(params);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		Window w = this.getWindow();
		w.setGravity(Gravity.BOTTOM);
		w.setWindowAnimations(R.style.mystyle);
		
		this.setCanceledOnTouchOutside(true);
	}
	
	@Override
	public final boolean dispatchKeyEvent(KeyEvent event) {
		// On key-down, the menu key closes a showing dialog, and the event still passes on to the
		// default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU &&
				event.getAction() == KeyEvent.ACTION_DOWN &&
				this.isShowing()) {
			this.dismiss();
		}
		return super.dispatchKeyEvent(event);
	}
	
	public final void release() 
	{
		if (contentView != null) 
		{
			contentView.release();
			contentView = null;
		}
		layoutParams = null;
		context = null;
	}

	protected FullWidthBottomDialog()
	{
		super(null);
	}
}
