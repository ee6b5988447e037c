/*
 * Starts the LoadingHintView's animation when run, and does nothing when the animation is null.
 */
package com.obletec.bplusc.view;

final class HintStartTask implements Runnable{
	final LoadingHintView hintView;
	
	HintStartTask(final LoadingHintView hintView) {
		this.hintView	=	hintView;
	}

	@Override
	public final void run() {
		if (this.hintView.animation != null) {
			this.hintView.animation.start();
		}
	}
}
