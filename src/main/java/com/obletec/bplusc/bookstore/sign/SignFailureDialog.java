/*
 * Full-screen dialog for a failed check-in, or for a repeat check-in when it is built with the
 * two-argument constructor (mode 1). onCreate chooses the background; in mode 1 it also resizes it
 * from dimension resources. It then loads both animations and attaches their listeners. show
 * starts the background animation, and its end leads through SignFailureHandler, two seconds
 * later, to the finish animation on the root layout, which SignFailureFinishListener observes.
 * release stops the background image and drops the views and animations.
 */
package com.obletec.bplusc.bookstore.sign;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taltato.prein.R;

/** 签到失败的对话框引用类 **/
public final class SignFailureDialog extends Dialog {

	/** 主界面UI中背景图片 **/
	ImageView backgroundImage = null;
	
	/** 根节点布局 **/
	RelativeLayout rootLayout = null;
	
	/** 背景图片动画 **/
	Animation failureAnimation = null;
	
	/** 整体动画 **/
	Animation finishAnimation = null;

	/** 界面上下文引用 **/
	private Context context = null;
	
	/** 签到失败，或者已经签到过的再次签到的模式，（-1 默认签到失败，1已经签到过模式）**/
	private int mode = -1;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public SignFailureDialog(Context context) {
		super(context, R.style.SIGN_Dialog_Fullscreen);
		this.context = context;
	}

	/**
	 * 构造方法（已经签到，不能再签的情况）
	 * 
	 * @param context
	 */
	public SignFailureDialog(Context context, byte s) {
		// The byte argument only selects this constructor; its value is never read, and mode
		// always becomes 1.
		this(context);
		this.context = context;
		mode = 1;
	}

	/** 处理对话框结束动画 **/
	Handler handler = new SignFailureHandler(this);

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_failure_layout);

		// 初始化控件
		backgroundImage = (ImageView) findViewById(R.id.img_background);
		rootLayout = (RelativeLayout) findViewById(R.id.sign_failure_layout);

		if (mode == 1) {
			// (已经签到，，再次签到的背景)
			backgroundImage.setBackgroundResource(R.drawable.signed_bg);

			// 更新背景长宽
			ViewGroup.LayoutParams params = backgroundImage.getLayoutParams();
			// getDimension returns pixels as a float, and the cast truncates, so 240.7 px becomes
			// 240.
			int backgrounImgWidth = (int) context.getResources().getDimension(R.dimen.signed_img_background_width);
			int backgrounImgHeight = (int) context.getResources().getDimension(R.dimen.signed_img_background_height);

			params.height = backgrounImgHeight;
			params.width = backgrounImgWidth;

		} else {
			// (默认签到失败的背景)
			backgroundImage.setBackgroundResource(R.drawable.sign_failure_bg);
		}

		// 加载动画
		failureAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.sign_failure_anim);
		// Loaded here but started only by SignFailureHandler when message 1 arrives.
		finishAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.finish_sign_anim);

		// 设置动画监听
		failureAnimation.setAnimationListener(new SignFailureAnimationListener(this));
		finishAnimation.setAnimationListener(new SignFailureFinishListener(this));

	}

	@Override
	public final void show() {
		// Dialog.show runs onCreate on the first call, so failureAnimation and backgroundImage are
		// set before this line runs.
		super.show();

		// 背景出现消失动画实现
		backgroundImage.startAnimation(failureAnimation);
	}

	@Override
	public final void dismiss() {
		super.dismiss();
	}

	/**
	 * 释放资源
	 */
	public final void release() {

		if (backgroundImage != null) {
			backgroundImage.clearAnimation();
			backgroundImage.setBackgroundResource(0);
			backgroundImage = null;
		}

		if (rootLayout != null) {
			// Removing the children also detaches the background image from the layout.
			rootLayout.removeAllViews();
			rootLayout = null;
		}

		if (failureAnimation != null) {
			failureAnimation = null;
		}

		if (finishAnimation != null) {
			finishAnimation = null;
		}

	}

}
