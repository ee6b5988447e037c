package com.obletec.bplusc.reader.paper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.PaperBottomBar;
import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.reader.ToolsListener;
import com.obletec.bplusc.util.Logger;

import java.util.Timer;

/**
 * Tools bar in bottom.
 * 
 */
public class PaperToolsBar extends RelativeLayout {
	/**
	 * The bottom toolbar.
	 */
	private PaperBottomBar bottomBar;
	// The top toolbar animation.
	private Animation showTopAnimation;
	// The top toolbar animation.
	private Animation hideTopAnimation;
	// The bottom toolbar animation.
	private Animation showBottomAnimation;
	// The bottom toolbar animation.
	private Animation hideBottomAnimation;
	private ToolsListener toolsListener;
	private LayoutInflater inflater;
	Context context;
	// The animation counter.
	int animationCounter;
	// Number of animation ends that finish one toggle.
	private final int hideTimes = 1;
	// The duration of the animation in milliseconds.
	private final int animationDuration = 200;
	// The height of top toolbar.
	private float topOffset;
	// The height of bottom toolbar.
	private float bottomOffset;
	// The transparent rate of toolbar when hidden during reading.
	private final float hiddenAlpha = 0.3f;
	// The transparent rate of toolbar when shown.
	private final float shownAlpha = 1f;
	PopupWindow ttsPopup;
	boolean animating;
	boolean toolsVisible;
	private Rect rectTop;
	private Rect rectBottom;
	public PopupWindow popupWindow;

	private ReaderMenuItem currentItem;

	private boolean isHidden = true;

	private Animation.AnimationListener animationListener = new ToolsBarAnimationListener(
			this);

	/**
	 * public constructor which will be called during inflater from layout file.
	 * 
	 * @param context
	 *            The context
	 */
	public PaperToolsBar(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	/**
	 * public constructor which will be called during inflater from layout file.
	 * 
	 * @param context
	 *            The context
	 * @param attrs
	 *            The attribute set
	 */
	public PaperToolsBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();

	}

	/**
	 * Inflate the layout and create the animations.
	 */
	private void initView() {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.paper_reader_toolbar, this);

		bottomBar = (PaperBottomBar) findViewById(R.id.reader_bottombar);

		Resources res = getContext().getResources();
		topOffset = res.getDimension(
				R.dimen.reader_toolbar_height);
		bottomOffset = res
				.getDimension(R.dimen.reader_toolbar_height);

		// Top offsets are negative, so the top bar slides in from above while the bottom bar rises
		// from below. With a 48 px height, showing the bottom bar moves it from 48 to 0.
		showTopAnimation = createAnimation(0 - topOffset, 0, true);
		hideTopAnimation = createAnimation(0, 0 - topOffset, false);
		showBottomAnimation = createAnimation(bottomOffset, 0, true);
		hideBottomAnimation = createAnimation(0, bottomOffset, false);
	}

	/**
	 * Show the bottom bar.
	 */
	public final void showBottomBar() {
		bottomBar.hideShareButtons();
		bottomBar.hideCommentButtons();
	}

	/**
	 * Hide the bottom bar.
	 */
	public final void hideBottomBar() {
		bottomBar.disableShare();
	}

	/**
	 * @param event
	 *            The event to be disposed.
	 * @return The result of the default handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * @see android.widget.RelativeLayout#dispatchTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Create the animation for showing and the hiding.
	 * 
	 * @param startOffset
	 *            The view begin offset when animation starts
	 * @param endOffset
	 *            The view end offset after animation ends
	 * @param showing
	 *            True for the showing animation, false for the hiding animation
	 * @return The animation for showing or hiding
	 */
	private Animation createAnimation(float startOffset, float endOffset,
			boolean showing) {
		AnimationSet animation = new AnimationSet(true);
		if (showing) {
			animation.addAnimation(new AlphaAnimation(hiddenAlpha, shownAlpha));
		} else {
			animation.addAnimation(new AlphaAnimation(shownAlpha, hiddenAlpha));
		}

		animation.addAnimation(new TranslateAnimation(0, 0, startOffset,
				endOffset));
		animation.setDuration(animationDuration);
		animation.setFillAfter(true);
		animation.setAnimationListener(animationListener);
		return animation;
	}

	/**
	 * Called when an animation of the tools bar ends; finishes the toggle.
	 * 
	 * @param bar
	 *            The tools bar
	 */
	static void onAnimationFinished(PaperToolsBar bar) {
		// animating is cleared only when the count reaches hideTimes. Until then, every
		// switchShowing call is ignored.
		if (++bar.animationCounter == bar.hideTimes) {
			bar.animating = false;
			bar.animationCounter = 0;
			if (bar.toolsVisible) {
				// INVISIBLE keeps the bar's layout space, unlike the GONE used in setToolsShown.
				bar.setVisibility(INVISIBLE);
				bar.toolsVisible = false;
			} else {
				bar.toolsVisible = true;
			}
		}
	}

	/**
	 * Toggle the showing of toolbar.
	 */
	public final void switchShowing() {
		Logger.info("ToolBar", "switchShowing()");
		// When showing or hiding of the toolbar is still behaving, ignore the
		// showing toggle action.
		if (!animating) {
			Logger.info("ToolBar", "switchShowing() start");
			bottomBar.clearAnimation();
			((Activity) context).getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (toolsVisible) {
				// Any open popup is closed before the hide animation starts.
				dismissPopup();
				bottomBar.startAnimation(hideBottomAnimation);
				isHidden = true;
			} else {
				// The bar has to be visible before the show animation, or the animation would not
				// be drawn.
				setVisibility(VISIBLE);
				bottomBar.startAnimation(showBottomAnimation);
				isHidden = false;
			}

			// The listener receives the new state, which is true once hiding has started.
			if (toolsListener != null) {
				toolsListener.onToggle(isHidden);
			}

			animating = true;
		}
	}

	/**
	 * Set the Reading toolbar listener.
	 * 
	 * @param listener
	 *            The Reading toolbar listener
	 */
	public final void setToolsListener(ToolsListener listener) {
		this.toolsListener = listener;
		// Also passed to the bottom bar, which is null after releaseViews.
		bottomBar.setListener(this.toolsListener);

	}

	/**
	 * Release the view.
	 */
	public final void releaseViews() {
		// After this call bottomBar is null. Only clearCurrentItem and setCurrentItem check for
		// that.
		if (showTopAnimation != null) {
			showTopAnimation = null;
		}

		if (hideTopAnimation != null) {
			hideTopAnimation = null;
		}

		if (showBottomAnimation != null) {
			showBottomAnimation = null;
		}

		if (hideBottomAnimation != null) {
			hideBottomAnimation = null;
		}

		if (rectTop != null) {
			rectTop = null;
		}
		if (rectBottom == null) {
			rectBottom = null;
		}

		if (toolsListener != null) {
			toolsListener = null;
		}

		if (popupWindow != null) {
			popupWindow = null;

		}
		if (bottomBar != null) {
			bottomBar.recycle();
			bottomBar.removeAllViews();
			bottomBar = null;
		}
		animationListener = null;

		inflater = null;
	}

	/**
	 * Show popup in the specified view.
	 * 
	 * @param view
	 *            The view in which the popup is shown
	 * @param item
	 *            The menu item.
	 */
	public final void showPopup(final View view,
			final ReaderMenuItem item) {
		// While the bar is hidden, a request only closes the popup and clears the selection.
		if (isHidden) {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}

			bottomBar.clearSelection();
		} else {
			// If the clicked item is same with the current one, dismiss popup.
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				if (currentItem == item) {
					return;
				}
			}

			currentItem = item;
			if (view != null) {
				// The popup is created once and reused. Only its content view changes between
				// items.
				if (popupWindow == null) {
					popupWindow = new PopupWindow(context);
					popupWindow.setWidth(LayoutParams.MATCH_PARENT);
					popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
					// A background drawable is set so that touches outside can dismiss the popup.
					Drawable bg = new BitmapDrawable(context.getResources());
					popupWindow.setBackgroundDrawable(bg);

					popupWindow.setOutsideTouchable(true);
					popupWindow
							.setTouchInterceptor(new OutsideTouchListener(this));
				}
				popupWindow.setContentView(view);

				int[] loc = new int[2];
				Rect shownFrame = new Rect();
				((Activity) context).getWindow().getDecorView()
						.getWindowVisibleDisplayFrame(shownFrame);
				// The offset is measured up from the visible frame's bottom to the bar's top, so
				// the popup sits on the bar. For example, a frame bottom of 1920 with the bar at y
				// 1800 gives 120.
				int visibleheight = shownFrame.bottom;

				bottomBar.getLocationInWindow(loc);
				popupWindow.showAtLocation(bottomBar, Gravity.BOTTOM, 0,
						visibleheight - loc[1]);
			}
		}
	}

	/**
	 * Show the tools bar.
	 * 
	 * @param shown
	 *            True: shown, false: hidden.
	 */
	public final void setToolsShown(boolean shown) {

		// The menu key's toggle starts from the state set here.
		toolsVisible = shown;
		if (shown) {
			setVisibility(VISIBLE);
			bottomBar.setVisibility(VISIBLE);
			isHidden = false;
		} else {
			// The popup closes before the bar goes GONE, which also releases its layout space.
			dismissPopup();
			bottomBar.setVisibility(GONE);
			isHidden = true;
			setVisibility(GONE);
		}

	}

	/**
	 * Dismiss the popup.
	 */
	public final void dismissPopup() {
		// The selection is cleared only when a popup was actually showing.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			bottomBar.clearSelection();
		}
	}

	/**
	 * Refresh the bottom bar.
	 */
	public final void refreshBottomBar() {
		bottomBar.resetIcons();
		bottomBar.clearSelection();
	}

	/**
	 * Returns true if the popup is showing.
	 * 
	 * @return true if the popup is showing, false otherwise
	 */
	public final boolean isPopupShowing() {
		if (popupWindow != null) {
			return popupWindow.isShowing();
		} else {
			return false;
		}
	}

	/**
	 * Get current selected menu item.
	 * 
	 * @return current selected menu item
	 */
	public final ReaderMenuItem getCurrentItem() {
		return currentItem;
	}

	public final boolean isHidden() {
		return isHidden;
	}

	public final void clearCurrentItem() {
		if (bottomBar != null) {
			bottomBar.selectItem(null);
			currentItem = null;
		}
	}

	public final void setCurrentItem(ReaderMenuItem item) {
		if (bottomBar != null) {
			bottomBar.showSelectedItem(item);
			currentItem = item;
		}
	}

	public final void showTtsTip() {
		if (ttsPopup == null) {
			ttsPopup = new PopupWindow(context);
			Drawable bg = new BitmapDrawable(context.getResources());
			ttsPopup.setBackgroundDrawable(bg);
			ttsPopup.setWidth(LayoutParams.WRAP_CONTENT);
			ttsPopup.setHeight(LayoutParams.WRAP_CONTENT);
			View tips = inflater.inflate(R.layout.bookreader_tts_wap_connection_popwindow, null);
			ttsPopup.setContentView(tips);
		}

		// The distance from the top is toolbar height plus status bar height plus 210 px. For
		// example, 96 + 48 + 210 = 354.
		int tipsOffset = context.getResources().getDimensionPixelSize(R.dimen.reader_toolbar_height) + AppPreferences.getStatusBarHeight() + 210;

		ttsPopup.showAtLocation(this, Gravity.TOP, 0, tipsOffset);

		// Each call starts a new Timer whose task fires after 3000 ms.
		Timer timer = new Timer();
		timer.schedule(new AutoHideTimerTask(this), 3000);
	}

	/**
	 * Handler of dismissing tts tips message.
	 */
	Handler handler = new DismissHandler(this);
}
