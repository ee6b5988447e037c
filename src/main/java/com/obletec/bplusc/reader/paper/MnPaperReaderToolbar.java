package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.taltato.prein.R;
import com.obletec.bplusc.util.Logger;

/**
 * The toolbar in the reading page.
 * 
 */
public class MnPaperReaderToolbar extends RelativeLayout {
	// The toolbar animation.
	private Animation showAnimation;
	// The toolbar animation.
	private Animation hideAnimation;
	private MnPaperCommentBar commentBar;
	/**
	 * TAG.
	 */
	private final String logTag = "BookReaderToolbar";
	// The animation counter.
	int animationCounter;
	// Number of animation ends that finish one toggle.
	private final int hideTimes = 1;
	// The duration of the animation in milliseconds.
	private final int animationDuration = 300;
	// The height of toolbar.
	private float toolbarHeight;
	// The transparent rate of toolbar when hidden during reading.
	private final float hiddenAlpha = 0.3f;
	// The transparent rate of toolbar when shown.
	private final float shownAlpha = 1f;
	boolean visible = true;
	boolean animating;
	private Animation.AnimationListener animationListener;

	/**
	 * public constructor which will be called during inflater from layout file.
	 * 
	 * @param context
	 *            The context
	 */
	public MnPaperReaderToolbar(Context context) {
		super(context);

		animationListener = new ToolbarAnimationListener(this);
	}

	/**
	 * public constructor which will be called during inflater from layout file.
	 * 
	 * @param context
	 *            The context
	 * @param attrs
	 *            The attribute set
	 */
	public MnPaperReaderToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		animationListener = new ToolbarAnimationListener(this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		commentBar = (MnPaperCommentBar) findViewById(R.id.bottomtoolbar);
		toolbarHeight = getContext().getResources().getDimension(
				R.dimen.reader_toolbar_height);
		// Show slides the bar from toolbarHeight pixels below its place up to 0 while fading from
		// 0.3 to 1. Hide is the reverse. For example, a 48 px height moves 48 to 0 when showing.
		showAnimation = createAnimation(toolbarHeight, 0, true);
		hideAnimation = createAnimation(0, toolbarHeight, false);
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
		// True makes both child animations share the set's interpolator.
		AnimationSet animation = new AnimationSet(true);
		if (showing) {
			animation.addAnimation(new AlphaAnimation(hiddenAlpha, shownAlpha));
		} else {
			animation.addAnimation(new AlphaAnimation(shownAlpha, hiddenAlpha));
		}

		animation.addAnimation(new TranslateAnimation(0, 0, startOffset,
				endOffset));
		animation.setDuration(animationDuration);
		// fillAfter keeps the bar at its end offset and alpha after the 300 ms run, until
		// clearAnimation is called.
		animation.setFillAfter(true);
		animation.setAnimationListener(animationListener);
		return animation;
	}

	/**
	 * @param event
	 *            The event to be disposed.
	 * @return Returns true if the toolbar handles the event, for any touch
	 *         action including press, move and release.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch, so presses on the toolbar never reach the views underneath.
		return true;
	}

	/**
	 * Toggle the showing of toolbar.
	 */
	public final void toggleShowing() {
		// When showing or hiding of the toolbar is still behaving, ignore the
		// showing toggle action.
		if (!animating) {
			Logger.debug(logTag, "Begin switch showing toolbar");
			// Drops the fill-after state of the previous run before the next animation starts.
			commentBar.clearAnimation();
			if (MnPaperReader.getInstance() != null) {
				// The window flags are switched from the current visibility. A visible toolbar
				// sets fullscreen and no-limits layout, otherwise both are cleared. Nothing
				// changes when there is no reader instance.
				if (getVisibility() == View.VISIBLE) {
					WindowManager.LayoutParams attr = MnPaperReader.getInstance()
							.getWindow().getAttributes();
					attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
					MnPaperReader.getInstance().getWindow()
							.setAttributes(attr);
					MnPaperReader.getInstance()
							.getWindow()
							.addFlags(
									WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				} else {
					WindowManager.LayoutParams attr = MnPaperReader.getInstance()
							.getWindow().getAttributes();
					attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
					MnPaperReader.getInstance().getWindow()
							.setAttributes(attr);
					MnPaperReader.getInstance()
							.getWindow()
							.clearFlags(
									WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				}
			}

			if (visible) {
				commentBar.startAnimation(hideAnimation);
			} else {
				commentBar.startAnimation(showAnimation);
				this.setVisibility(VISIBLE);
			}
			animating = true;
		}
	}

	/**
	 * Called when an animation of the toolbar ends; finishes the toggle.
	 * 
	 * @param toolbar
	 *            The toolbar
	 */
	static void onAnimationFinished(MnPaperReaderToolbar toolbar) {
		// With hideTimes 1, the first animation end completes the toggle. The counter returns to 0
		// for the next one.
		if (++toolbar.animationCounter == toolbar.hideTimes) {
			toolbar.animating = false;
			toolbar.animationCounter = 0;
			if (toolbar.visible) {
				toolbar.visible = false;
				toolbar.setVisibility(GONE);
			} else {
				toolbar.visible = true;
			}
		}
	}

	/**
	 * Release the listener.
	 */
	public final void releaseListener() {
		// Only the field is cleared. The animations built in onFinishInflate keep the listener
		// they were given.
		animationListener = null;
	}
}
