/*
 * A pull-down header whose inflated content starts at zero height and is sized by XListView
 * through setVisibleHeight. setState swaps between the arrow and the progress bar, rotates the
 * arrow up on entering ready and back down on returning from ready to normal, and sets the
 * matching hint. A call with the current state does nothing.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltato.prein.R;

public class XListViewHeader extends LinearLayout {
	// 0: normal, 1: ready, 2: loading
	private int state = 0;

	private ImageView arrowView;
	private TextView hintView;
	private ProgressBar progressBar;

	private Animation rotateUp;
	private Animation rotateDown;

	/**
	 * Rotation length in milliseconds for both arrow animations.
	 */
	private final int rotateDuration = 180;

	private LinearLayout contentLayout;

	public XListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// the content starts with zero height
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 0);

		contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.xlistview_header, null);
		addView(contentLayout, lp);
		// Bottom gravity keeps the content pinned to the bottom edge while its height changes.
		setGravity(Gravity.BOTTOM);

		arrowView = (ImageView) findViewById(R.id.xlistview_header_arrow);
		hintView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
		// Both rotations pivot on the arrow's centre and fill after, so the arrow stays turned
		// once the animation ends.
		rotateUp = new RotateAnimation(0.0f, -180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateUp.setDuration(rotateDuration);
		rotateUp.setFillAfter(true);
		rotateDown = new RotateAnimation(-180.0f, 0f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateDown.setDuration(rotateDuration);
		rotateDown.setFillAfter(true);
	}

	public final void setState(int state) {
		// Skipping an unchanged state avoids restarting the arrow animation on every move event.
		if (state == this.state) {
			return;
		}

		if (state == 2) {
			arrowView.clearAnimation();
			arrowView.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			arrowView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}
		
		switch (state) {
		case 0: // normal
			// Only a change from ready to normal animates the arrow back; leaving loading just
			// clears its animation.
			if (this.state == 1) {
				arrowView.startAnimation(rotateDown);
			}
			if (this.state == 2) {
				arrowView.clearAnimation();
			}
			hintView.setText(R.string.xlistview_header_hint_normal);
			break;
		case 1: // ready
			if (this.state != 1) {
				arrowView.clearAnimation();
				arrowView.startAnimation(rotateUp);
				hintView.setText(R.string.xlistview_header_hint_ready);
			}
			break;
		case 2: // loading
			hintView.setText(R.string.xlistview_header_hint_loading);
			break;
		default:
			break;
		}

		// The previous state is read by the branches above, so the new one is stored last.
		this.state = state;
	}

	public final void setVisibleHeight(int height) {
		// Negative heights clamp to 0, so a drag past the top collapses the header instead of
		// failing.
		if (height < 0) {
			height = 0;
		}
		LayoutParams lp = (LayoutParams) contentLayout.getLayoutParams();
		lp.height = height;
		contentLayout.setLayoutParams(lp);
	}

	/**
	 * Returns the height from the last layout pass, which can lag behind a layout height that was
	 * just set.
	 */
	public final int getVisibleHeight() {
		return contentLayout.getHeight();
	}
}
