/*
 * Builds the reader's overlay: a title bar at the top and, at the bottom, a vertical layout
 * holding a popup frame above the button bar. The bar starts hidden. show makes it visible and
 * starts a 5-second Timer whose task posts ReaderToolsRunnable to the UI thread, while showPopup
 * cancels that timer so an open panel stays. A tap outside both bars dismisses everything, and
 * release stops the timer and drops the listener.
 */
package com.obletec.bplusc.reader.pdf.toolbar;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.reader.ToolsListener;

import java.util.Timer;

/**
 * PDF阅读器的工具条：顶部标题栏、底部按钮栏，以及底部栏上方的弹出面板(进度、亮度)。
 * 点屏幕中间显示，无操作一段时间后自动收起。
 */
public final class ReaderToolsBar extends RelativeLayout {
	/**
	 * Milliseconds before the bar hides after show or refresh.
	 */
	private static final long HIDE_DELAY = 5000;

	ToolsListener listener;
	public final TitleBar titleBar;
	private final BottomBar bottomBar;
	private final FrameLayout popupHolder;
	private ReaderMenuItem popupItem;
	/**
	 * A new Timer is created for each schedule, since a cancelled Timer cannot take further tasks;
	 * the field is null when nothing is pending.
	 */
	private Timer hideTimer;

	public ReaderToolsBar(Context context, String title, ToolsListener listener) {
		super(context);
		this.listener = listener;
		titleBar = new TitleBar(context, title);
		titleBar.setListener(listener);
		LayoutParams top = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		top.addRule(ALIGN_PARENT_TOP);
		addView(titleBar, top);

		LinearLayout bottom = new LinearLayout(context);
		bottom.setOrientation(LinearLayout.VERTICAL);
		popupHolder = new FrameLayout(context);
		// Holds at most one panel and starts GONE; isPopupShowing also requires a child in it.
		popupHolder.setVisibility(View.GONE);
		popupHolder.setOnTouchListener(new ReaderToolsTouchListener(this));
		bottom.addView(popupHolder);
		bottomBar = new BottomBar(context);
		bottomBar.setToolbarListener(listener);
		bottomBar.enableZoom();
		bottomBar.showOrientationButton();
		bottom.addView(bottomBar);
		LayoutParams low = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		low.addRule(ALIGN_PARENT_BOTTOM);
		addView(bottom, low);
		// Stays hidden until show, selectItem or showPopup is called.
		setVisibility(View.GONE);
	}

	public final boolean isShowing() {
		return getVisibility() == View.VISIBLE;
	}

	public final boolean isHidden() {
		return !isShowing();
	}

	public final void show() {
		setVisibility(View.VISIBLE);
		scheduleHide();
	}

	/** 收起弹出面板和整个工具条 */
	public final void dismiss() {
		cancelHide();
		popupHolder.removeAllViews();
		popupHolder.setVisibility(View.GONE);
		popupItem = null;
		bottomBar.clearSelection();
		setVisibility(View.GONE);
	}

	/**
	 * Dismisses only when no panel is open, so an open panel keeps the bar on screen.
	 */
	static void hideBar(ReaderToolsBar bar) {
		if (!bar.isPopupShowing()) {
			bar.dismiss();
		}
	}

	/** 显示工具条并按下底部栏的某个按钮 */
	public final void selectItem(ReaderMenuItem item) {
		show();
		bottomBar.clickButton(item);
	}

	public final boolean isPopupShowing() {
		return popupHolder.getVisibility() == View.VISIBLE && popupHolder.getChildCount() > 0;
	}

	public final ReaderMenuItem getPopupItem() {
		return popupItem;
	}

	/** 在底部栏上方显示面板；已显示的同一面板再点一次则收起 */
	public final void showPopup(View view, ReaderMenuItem item) {
		// Choosing the same item twice toggles the panel off but leaves the bar itself showing.
		if (isPopupShowing() && popupItem == item) {
			popupHolder.removeAllViews();
			popupHolder.setVisibility(View.GONE);
			popupItem = null;
			bottomBar.clearSelection();
			return;
		}
		// The timer is cancelled so the bar stays while a panel is open, and refresh does not
		// restart it while one is showing.
		cancelHide();
		// A View may have only one parent, so the addView below would throw if the panel were
		// still attached elsewhere.
		if (view.getParent() != null) {
			((android.view.ViewGroup) view.getParent()).removeView(view);
		}
		popupHolder.removeAllViews();
		popupHolder.addView(view);
		popupHolder.setVisibility(View.VISIBLE);
		popupItem = item;
		bottomBar.setSelectedTool(item);
		setVisibility(View.VISIBLE);
	}

	/** 工具条显示时点在工具条以外的地方就收起 */
	public final void onTap(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		// bottomBar's parent is the layout that also holds the panel, so taps on an open panel do
		// not dismiss.
		if (!contains(titleBar, x, y) && !contains((View) bottomBar.getParent(), x, y)) {
			dismiss();
		}
	}

	private static boolean contains(View view, int x, int y) {
		Rect rect = new Rect();
		// getGlobalVisibleRect returns false for a view with no visible area, so a hidden bar
		// never counts as hit.
		return view.getGlobalVisibleRect(rect) && rect.contains(x, y);
	}

	public final void refresh() {
		bottomBar.updateOrientationButton();
		if (isShowing() && !isPopupShowing()) {
			scheduleHide();
		}
	}

	public final void setZoomed(boolean zoomed) {
		bottomBar.updateZoomButton(zoomed);
	}

	public final void setNightMode(boolean night) {
		bottomBar.updateDayButton(night);
	}

	public final void updateOrientation() {
		bottomBar.updateOrientationButton();
	}

	public final void release() {
		cancelHide();
		bottomBar.release();
		listener = null;
	}

	private void scheduleHide() {
		cancelHide();
		hideTimer = new Timer();
		hideTimer.schedule(new ReaderToolsBarTask(this), HIDE_DELAY);
	}

	private void cancelHide() {
		if (hideTimer != null) {
			hideTimer.cancel();
			hideTimer = null;
		}
	}
}
