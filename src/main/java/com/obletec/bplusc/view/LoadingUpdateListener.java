package com.obletec.bplusc.view;

final class LoadingUpdateListener implements com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener{
	final LoadingView loadingView;
	
	LoadingUpdateListener(final LoadingView loadingView) {
		this.loadingView	=	loadingView;
	}

	@Override
	public final void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animation) {
		// The cast needs getAnimatedValue() to return a Float. postInvalidate also works off the UI thread.
		this.loadingView.rotation = (Float)animation.getAnimatedValue();
		this.loadingView.postInvalidate();
	}
}
