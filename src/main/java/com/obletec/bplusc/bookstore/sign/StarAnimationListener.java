/*
 * Listener on a star's X-scale animator that makes the star visible when that animator starts.
 * Because the animator sits in an AnimatorSet with a start delay, each star stays hidden until its
 * own delay has passed.
 */
package com.obletec.bplusc.bookstore.sign;

import android.view.View;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;

final class StarAnimationListener implements Animator.AnimatorListener {
	final StarBurstDialog dialog;
	private final ImageView star;

	StarAnimationListener(StarBurstDialog starBurstDialog, ImageView imageView) {
		dialog = starBurstDialog;
		star = imageView;
	}

	@Override
	public final void onAnimationCancel(Animator animator) {
	}

	@Override
	public final void onAnimationRepeat(Animator animator) {
	}

	@Override
	public final void onAnimationEnd(Animator animator) {
	}

	@Override
	public final void onAnimationStart(Animator animator) {
		star.setVisibility(View.VISIBLE);
	}
}
