/*
 * Builds a bottom-docked reader control bar with a page seek bar, a page label, a floating tip and
 * two chapter buttons, all inflated from one layout into this RelativeLayout. The owner supplies
 * the page count, current page, width and access flags through setters. SeekBarListener, the two
 * click listeners and SeekPanelTouchListener read its package-private fields directly to draw drag
 * feedback and report to the TrackingCallback. Page numbers are one-based and map to evenly sized
 * slices of the bar's progress range. After release the views and the callback are null.
 */
package com.obletec.bplusc.reader.panel;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.widget.TrackingCallback;
import com.obletec.bplusc.util.Logger;

public final class SeekControlPanel extends RelativeLayout {
	Context context;
	TrackingCallback controller;
	/**
	 * Fills the parent's width at content height and is pinned to the bottom center; field
	 * initializers run before the constructor body, so it is ready when the constructor applies
	 * it.
	 */
	public FrameLayout.LayoutParams panelLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

	LinearLayout.LayoutParams innerLayoutParams;// 内层布局参数

	SeekBar seekBar;// 进度条
	TextView pageText;// 页码
	TextView tipsText;// 提示
	Button prevButton;
	Button nextButton;
	/**
	 * Copied from the seek bar's max during construction and used as the progress range for every
	 * page mapping.
	 */
	int maxProgress = 0;// 最大值

	int currentPage = 1;// 当前页码
	int pageCount;// 总页码
	int panelWidth;

	boolean previewOnly;

	/** 记录拖动进度条之前的进度 */
	int savedProgress = 0;

	String chargeFlag = null;

	public final void setPageCount(int count) {
		// Counts of zero or less become 1, so pageCount is never zero where updateProgress divides
		// by it.
		this.pageCount = count <= 0 ? 1 : count;
	}

	private SeekControlPanel(Context context, TrackingCallback callback,
			byte type) {
		super(context, null);

		this.controller = callback;
		this.context = context;

		this.setLayoutParams(panelLayoutParams);

		((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.booklist_seek_panel, this, true);

		prevButton = (Button) this
				.findViewById(R.id.seek_control_panel_prev_chapter);// 上一章
		nextButton = (Button) this
				.findViewById(R.id.seek_control_panel_next_chapter);// 下一章
		pageText = (TextView) this.findViewById(R.id.seek_control_panel_curr_page);// 控制条上的页码
		seekBar = (SeekBar) this.findViewById(R.id.seek_control_panel_seekbar);
		tipsText = (TextView) this.findViewById(R.id.seekbar_tips_text);

		prevButton.setOnClickListener(new PrevChapterClickListener(this));
		nextButton.setOnClickListener(new NextChapterClickListener(this));
		nextButton.setOnTouchListener(touchListener);
		prevButton.setOnTouchListener(touchListener);

		maxProgress = seekBar.getMax();
		seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));

		// API 7 上需单独设置进度条内边距
		if (Build.VERSION.SDK_INT == 7) {
			Logger.error("SeekControlPanel", "Build SDK Version is 7");
			seekBar.setPadding(
					(int) context.getResources().getDimension(R.dimen.seek_bar_padding_left),
					0,
					(int) context.getResources().getDimension(R.dimen.seek_bar_padding_right),
					0);
		}
	}

	public SeekControlPanel(Context context, TrackingCallback callback) {
		this(context, callback, (byte) 0);
	}

	public final void showButtons() {
		prevButton.setVisibility(View.VISIBLE);
		nextButton.setVisibility(View.VISIBLE);
	}

	public final void setButtonsEnabled(boolean prev, boolean next) {
		prevButton.setEnabled(prev);
		nextButton.setEnabled(next);

		if (prev) {
			prevButton.setTextColor(Color.argb(255, 255, 255, 255));
		} else {
			// Disabled buttons get white text at alpha (int)(255 * 0.08) = 20.
			prevButton.setTextColor(Color.argb((int) (255 * 0.08), 255, 255,
					255));
		}

		if (next) {
			nextButton.setTextColor(Color.argb(255, 255, 255, 255));
		} else {
			nextButton.setTextColor(Color.argb((int) (255 * 0.08), 255, 255,
					255));
		}

		// In reader mode the button backgrounds keep their alpha; otherwise enabled buttons are
		// opaque and disabled ones drop to alpha 62.
		if (prev) {
			if (!AppPreferences.isReaderMode()) {
				prevButton.getBackground().setAlpha(255);
			}
		} else {
			if (!AppPreferences.isReaderMode()) {
				prevButton.getBackground().setAlpha(62);
			}
		}
		if (next) {
			if (!AppPreferences.isReaderMode()) {
				nextButton.getBackground().setAlpha(255);
			}
		} else {
			if (!AppPreferences.isReaderMode()) {
				nextButton.getBackground().setAlpha(62);
			}
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	/**
	 * The label shows page over pageCount, so setPageCount should come first; the page itself is
	 * not clamped.
	 */
	public final void setCurrentPage(int page) {
		pageText.setText(new StringBuilder(String.valueOf(page)).append("/")
				.append(pageCount).toString());

		updateProgress(page);

		this.currentPage = page;
	}

	final void updateProgress(int page) {
		// Page 1 sits at the start, except in a single-page book where the thumb is centered; the
		// last page or anything beyond sits at the end.
		if (page <= 1) {
			if (pageCount == 1) {
				seekBar.setProgress(maxProgress / 2);
			} else {
				seekBar.setProgress(0);
			}
		} else if (page >= pageCount) {
			seekBar.setProgress(maxProgress);
		} else {
			// 当第 n 页时， seekbar 处在 (n - 0.5) / c 位置 ( c 为总页数)
			double progressLeft = ((double) page / pageCount) * maxProgress;
			double progressRight = ((double) (page - 1) / pageCount) * maxProgress;
			// The cast applies to the sum before halving; 10 pages, max 100 and page 3 give (30 +
			// 20) / 2 = 25, which SeekBarListener maps back to 25 * 10 / 100 + 1 = 3.
			int progress = (int) (progressLeft + progressRight) / 2;
			seekBar.setProgress(progress);
		}
	}

	public final void setPanelWidth(int width) {
		this.panelWidth = width;
	}

	public final void setChargeFlag(String flag) {
		this.chargeFlag = flag;
	}

	public final void setPreviewOnly(boolean previewOnly) {
		this.previewOnly = previewOnly;
	}

	/**
	 * Drops the callback, the views and their drawables and removes all children, so later calls
	 * that touch the views fail.
	 */
	public final void release() {
		panelLayoutParams = null;
		controller = null;

		innerLayoutParams = null;

		if (prevButton != null) {
			prevButton.setBackgroundDrawable(null);
			prevButton = null;
		}
		
		if (nextButton != null) {
			nextButton.setBackgroundDrawable(null);
			nextButton = null;
		}
		
		if (seekBar != null) {
			seekBar.setProgressDrawable(null);
			seekBar.setBackgroundDrawable(null);
			seekBar = null;
		}

		pageText = null;
		tipsText = null;

		context = null;

		removeAllViews();
		setBackgroundDrawable(null);
	}

	/**
	 * Set along with the other field initializers before the constructor body, so it is non-null
	 * when the buttons receive it.
	 */
	private OnTouchListener touchListener = new SeekPanelTouchListener(this);
}
