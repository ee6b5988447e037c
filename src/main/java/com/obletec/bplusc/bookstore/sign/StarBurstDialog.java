/*
 * Full-screen dialog that scatters six star images over the screen and makes each one pulse in
 * scale forever, each starting at a different time. onCreate reads the display size from the
 * owning Activity and places the stars at fractions of that size. show creates and starts one
 * AnimatorSet per star. dismiss cancels those animators and clears the views and lists. The
 * context must be an Activity, because onCreate casts it to one.
 */
package com.obletec.bplusc.bookstore.sign;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taltato.prein.R;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;

/**
 * 签到成功仪式动画的对话框
 * 
 */
public final class StarBurstDialog extends Dialog {
	
	/** 图片控件 **/
	ImageView imageView = null;
	
	/** 根节点布局 **/
	RelativeLayout rootLayout = null;

	/** 内容动画 **/
	Animation contentAnimation = null;
	
	/** 结束动画 **/
	Animation finishAnimation = null;

	/** 放置星星的帧布局 **/
	private FrameLayout starContainer = null;

	/** 星星的位置 **/
	private float[][] starPositions = { { 0.2800f, 0.32f }, { 0.6600f, 0.42f }, { 0.6140f, 0.37422f },
			{ 0.2847f, 0.42f }, { 0.2180f, 0.4540f }, { 0.6600f, 0.49f } };

	/** 星星的数组 **/
	private ArrayList stars = new ArrayList();

	/** 星星的动画 **/
	private ArrayList<AnimatorSet> starAnimators = new ArrayList<AnimatorSet>();

	/** 界面上下文引用 **/
	private Context context = null;

	/** 屏幕的宽 **/
	private int screenWidth = 0;

	/** 屏幕的高 **/
	private int screenHeight = 0;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public StarBurstDialog(Context context) {
		super(context, R.style.SIGN_Dialog_Fullscreen);
		this.context = context;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 更新当前程序的屏幕尺寸，以适配星星位置
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// These are pixel sizes of the default display; every star position is a fraction of them.
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		// 创建图标
		buildStars();
	}

	/**
	 * 创建星星的图片
	 */
	private void buildStars() {
		starContainer = new FrameLayout(context);
		// MATCH_PARENT, so the fractions map onto the whole screen; each star below is
		// WRAP_CONTENT.
		starContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		// 按屏幕比例设置每个星星的位置
		for (int i = 0; i < starPositions.length; i++) {
			// xy[0] is a fraction of the width and xy[1] a fraction of the height. For {0.28,
			// 0.32} on a 1080x1920 screen, the star sits at 302 by 614 px, because the int casts
			// truncate 302.4 and 614.4.
			float[] xy = starPositions[i];
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

			// SDK 11 及以下的情况，通过边距设置星星位置
			if (Build.VERSION.SDK_INT <= 11) {

				// The cast holds because these are the FrameLayout params set just above.
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageView.getLayoutParams();
				lp.gravity = (Gravity.LEFT | Gravity.TOP);
				lp.leftMargin = (int) (xy[0] * screenWidth);
				lp.topMargin = (int) (xy[1] * screenHeight);

				// 设置新的位置
				imageView.setLayoutParams(lp);

			} else {
				// SDK 11 以上的版本直接采用变换的方式,设置星星位置
				imageView.setTranslationX(xy[0] * screenWidth);
				// The split is at <=11, so API 11 itself uses the margin branch, and only 12 and
				// later use translation.
				imageView.setTranslationY(xy[1] * screenHeight);
			}
			imageView.setBackgroundResource(R.drawable.sign_star);
			// The star stays hidden until StarAnimationListener sees its animator start.
			imageView.setVisibility(View.INVISIBLE);
			stars.add(imageView);
			starContainer.addView(imageView);
		}
		// The container built in code becomes the whole content view; no layout resource is used.
		setContentView(starContainer);
	}

	/**
	 * 缩放星星的动画
	 * 
	 * @param index
	 *            位置
	 * @param scaleFactor
	 *            缩放的比例
	 * @param startDelay
	 *            动画开始的延时
	 */
	private AnimatorSet animateStar(int index, float scaleFactor, long startDelay) {

		ImageView pic = (ImageView) stars.get(index);

		AnimatorSet animatorSet = new AnimatorSet();

		// The scale runs from 0 to scaleFactor in 1000 ms, then back because of REVERSE; with
		// INFINITE repeat, each star pulses every 2 s until its set is cancelled.
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(pic, "scaleX", new float[] { 0.0F, scaleFactor });

		scaleX.setDuration(1000L);

		scaleX.setRepeatCount(ValueAnimator.INFINITE);
		scaleX.setRepeatMode(ValueAnimator.REVERSE);

		ObjectAnimator scaleY = ObjectAnimator.ofFloat(pic, "scaleY", new float[] { 0.0F, scaleFactor });
		scaleY.setDuration(1000L);
		scaleY.setRepeatCount(ValueAnimator.INFINITE);
		scaleY.setRepeatMode(ValueAnimator.REVERSE);

		// 设置组合动画
		animatorSet.play(scaleX).with(scaleY);

		// 延时开始
		animatorSet.setStartDelay(startDelay);

		// The listener is attached to scaleX only, so visibility is set once per star rather than
		// twice.
		scaleX.addListener(new StarAnimationListener(this, pic));

		// The set is kept in this list so dismiss can cancel the endless animations.
		starAnimators.add(animatorSet);
		return animatorSet;

	}

	@Override
	public final void show() {
		super.show();

		// 设置每个星星的动画
		for (int i = 0; i < stars.size(); i++) {
			// 缩放比例
			float scaleSmall = 0.6F;
			float scaleMedium = 0.8F;
			float scaleBig = 1.0F;

			// Each index gets its own scale and delay. Star 5 starts first at 0 ms, star 4 at 500
			// ms at half size, star 3 at 1000 ms, star 0 at 1500 ms at full size, star 2 at 2500
			// ms and star 1 last at 3000 ms. Any index above 5 gets no animation.
			switch (i) {
			case 0:
				animateStar(i, scaleBig, 1500L).start();
				break;

			case 1:
				animateStar(i, scaleSmall, 3000L).start();
				break;

			case 2:
				animateStar(i, scaleMedium, 2500L).start();
				break;

			case 3:
				animateStar(i, scaleSmall, 1000L).start();
				break;

			case 4:
				animateStar(i, 0.5F, 500L).start();
				break;

			case 5:
				animateStar(i, scaleSmall, 0L).start();
				break;

			default:
				break;
			}
		}
	}

	@Override
	public final void dismiss() {
		super.dismiss();

		// The animators repeat without end, so they keep running after dismiss unless they are
		// cancelled here.
		for (AnimatorSet a : starAnimators) {
			a.cancel();
		}
		starAnimators.clear();

		if (starContainer != null) {
			starContainer.removeAllViews();
			starContainer = null;
		}

		// Each background is cleared before the list is emptied, so every image drops its
		// drawable.
		if (stars != null) {
			for (ImageView s : (ArrayList<ImageView>)stars) {
				s.setBackgroundResource(0);
			}

			stars.clear();
			stars = null;
		}

		starPositions = null;
	}

}
