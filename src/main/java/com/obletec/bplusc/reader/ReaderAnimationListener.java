/*
 * Keeps a TtsControlPanel's busy flag true while one of its animations runs. When the slide-down
 * or fade-in animation ends, it hides the view that animation moved. The whole panel is hidden
 * only once neither the TTS layout nor the timer view is still shown.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.view.animation.Animation;

/**
 * 动画事件监听器
 * 
 */
final class ReaderAnimationListener implements Animation.AnimationListener {
	/**
	 * TtsControlPanel实例
	 */
	final TtsControlPanel reader;
	
	/**
	 * 构造方法.
	 * @param reader TtsControlPanel的实例
	 */
	ReaderAnimationListener(final TtsControlPanel reader) {
		this.reader = reader;
	}

	/**
	 * 动画开始执行事件
	 * @param animation Animation
	 */
	@Override
	public final void onAnimationStart(final Animation animation) {
		// busy is set here and cleared in onAnimationEnd, so it is true while an animation using
		// this listener runs.
		reader.busy = true;
	}

	/**
	 * 动画重复执行事件
	 * @param animation Animation
	 */
	@Override
	public final void onAnimationRepeat(final Animation animation) {
	}

	/**
	 * 动画结束执行事件
	 * @param animation Animation
	 */
	@Override
	public final void onAnimationEnd(final Animation animation) {
		reader.busy = false;
		// The animation is matched by identity; one that matches neither field only clears busy.
		if (animation == reader.slideDownAnimation) {	// ttsLayout 离开屏幕
			reader.ttsLayout.clearAnimation();
			reader.ttsLayout.setVisibility(View.GONE);
			if (reader.timerView == null || !reader.timerView.isShown()) {//无定时器
				reader.clearAnimation();
				reader.setVisibility(View.GONE);
			}
		} else if (animation == reader.fadeInAnimation) {
			if (reader.timerView != null) {
				reader.timerView.clearAnimation();
				reader.timerView.setVisibility(View.GONE);
			}
			if (reader.ttsLayout == null || !reader.ttsLayout.isShown()) {
				reader.clearAnimation();
				reader.setVisibility(View.GONE);
			}
		}
	}
}
