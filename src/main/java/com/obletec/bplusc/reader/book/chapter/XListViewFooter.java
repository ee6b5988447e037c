/*
 * A load-more footer inflated from a layout, with a hint text that follows a 0/1/2 state and a
 * content area whose layout height XListView drives to show or hide the footer.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltato.prein.R;

public class XListViewFooter extends LinearLayout {
	
	private View contentView;
	private TextView hintView;

	private ImageView loadingImage = null;
	private AnimationDrawable loadingAnimation = null;
	
	private Context context;

	public XListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public final void setState(int state) {
		setStateWithHint(state, null);
	}
	
	// state 0: normal, 1: ready, 2: loading
	public final void setStateWithHint(int state, String hint) {
		// Both views are hidden first, and the hint is shown again in every state, while the
		// loading image stays hidden.
		loadingImage.setVisibility(View.GONE);
		hintView.setVisibility(View.GONE);
		if (state == 1) {
			hintView.setVisibility(View.VISIBLE);
			hintView.setText(R.string.xlistview_footer_hint_ready);
		} else if (state == 2) {
			hintView.setVisibility(View.VISIBLE);
			hintView.setText(R.string.xlistview_header_hint_loading);
			loadingImage.setVisibility(View.GONE);
		} else {
			hintView.setVisibility(View.VISIBLE);
			hintView.setText(R.string.xlistview_footer_hint_normal);
		}
		
		// A non-null hint replaces the state's standard text and keeps its visibility.
		if (hint != null) {
			hintView.setText(hint);
		}
	}

	/**
	 * Negative heights are ignored, so a drag below 0 leaves the last height in place.
	 */
	public final void setContentHeight(int height) {
		if (height >= 0) {
			LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
			lp.height = height;
			contentView.setLayoutParams(lp);
		}
	}

	/**
	 * Returns the layout height rather than the measured one, so it reflects the last value set
	 * even before a layout pass.
	 */
	public final int getContentHeight() {
		return ((LayoutParams) contentView.getLayoutParams()).height;
	}

	public final void setHintTextColor(int color) {
		if (hintView != null) {
			hintView.setTextColor(color);
		}
	}
	
	/**
	 * initialize your view.
	 */
	private void initView(Context context) {
		this.context = context;
		// Inflated without a parent, then given fill-width and wrap-height params.
		LinearLayout moreView = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.xlistview_footer, null);
		addView(moreView);		
		moreView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		contentView = moreView.findViewById(R.id.xlistview_footer_content);
		loadingImage = (ImageView)moreView.findViewById(R.id.xlistview_footer_loading_img);
		// The loading image's background must be an AnimationDrawable, or this cast fails.
		loadingAnimation = (AnimationDrawable)loadingImage.getBackground();
		hintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
	}
}
