/*
 * Reward banner that plays a chained entrance sequence. showReward records the showing in the
 * default shared preferences, slides the whole view in, pushes the face image in from the left,
 * and posts a RewardDismissTask to run three seconds later. Listeners built in onFinishInflate
 * follow the face and prompt animations, and showPrompt reveals the prompt image with its push-up
 * animation. playFinishSign starts the finish animation with a RewardHideListener attached.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taltato.prein.R;

public class MissionRewardView extends FrameLayout {

	public MissionRewardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MissionRewardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MissionRewardView(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		faceView = (ImageView)findViewById(R.id.iv_face);
		promptView = (ImageView)findViewById(R.id.iv_prompt);
		float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
		
		// Both animations are loaded once here, so iv_face and iv_prompt must exist among the
		// inflated children before showReward or showPrompt run.
		pushLeftInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_in);
		pushLeftInAnimation.setAnimationListener(new RewardShakeXListener(this, scaledDensity));

		pushUpInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
		pushUpInAnimation.setAnimationListener(new RewardShakeYListener(this, scaledDensity));
	}

	/**
	 * 播放情景动画
	 */
	public final void showReward() {

		Context context = getContext();
		if(context != null) {

			SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor e = preference.edit();
			e.putLong("last.show.time", System.currentTimeMillis());// 记录最近一次显示的时间
			e.putBoolean("is.need.show", false);
			// The count is read and written back incremented, so each call adds exactly one. A
			// missing key starts at 0, which gives 1 after the first show.
			int count = preference.getInt("today.show.count", 0);
			e.putInt("today.show.count", ++count);
			e.commit();
		}
		startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in));
		faceView.setVisibility(View.VISIBLE);
		faceView.startAnimation(pushLeftInAnimation);

		// getAnimation returns the slide_in animation just started on this view, so this listener
		// fires for the slide.
		Animation animation = getAnimation();

		animation.setAnimationListener(new RewardSlideInListener(this));
		this.setVisibility(View.VISIBLE);
		this.bringToFront();

		postDelayed(new RewardDismissTask(this), 3000);
	}

	/**
	 * 显示提示图片并播放其动画
	 */
	static void showPrompt(MissionRewardView view) {
		view.promptView.setVisibility(View.VISIBLE);
		view.promptView.startAnimation(view.pushUpInAnimation);
	}

	/**
	 * 播放结束动画
	 */
	protected final void playFinishSign() {

		if(getContext() != null) {
			
			Animation finishAnim = AnimationUtils.loadAnimation(getContext(), R.anim.finish_sign_anim);
			finishAnim.setAnimationListener(new RewardHideListener(this));
			startAnimation(finishAnim);
		}
	}

	ImageView faceView;// 情景动画的图片控件
	ImageView promptView;// 提示图片控件
	private Animation pushLeftInAnimation;
	Animation pushUpInAnimation;
}
