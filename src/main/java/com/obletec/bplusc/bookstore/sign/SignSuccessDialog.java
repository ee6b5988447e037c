/*
 * Full-screen dialog shown after a successful check-in. It shows the prize from SignInfo and, when
 * the day counts are valid, how many more days remain before the lottery. show starts three entry
 * animations together. The end of the shine animation schedules message 11, SignSuccessHandler
 * then plays finishAnimation on the root layout, and SignSuccessFinishListener dismisses the
 * dialog, releases it and refreshes the bottom navigation. All views and animations are set in
 * onCreate, so show and the handler depend on it having run.
 */
package com.obletec.bplusc.bookstore.sign;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.bookstore.SignInfo;
import com.obletec.bplusc.util.StringUtils;

/**
 * 签到成功， 礼券背景动画Dialog
 * 
 */
public final class SignSuccessDialog extends Dialog {

	/** 根节点布局 **/
	RelativeLayout dialogLayout = null;

	/** 礼券布局 **/
	private RelativeLayout tokenLayout = null;

	/** 恭喜签到成功图片 **/
	private ImageView congratsImage = null;

	/** 圆心星星光圈 **/
	private ImageView shineImage = null;

	/** 签到获得的奖品 **/
	private TextView rewardText = null;

	/** 距离所需签到天数还差的天数 **/
	private TextView moreText = null;

	/** 底部天数提示布局 **/
	private LinearLayout bottomLayout = null;

	@SuppressWarnings("unused")
	private String titleText = "";

	@SuppressWarnings("unused")
	private String bodyText = "";

	@SuppressWarnings("unused")
	private boolean completed = false;

	/** 签到需要的天数 **/
	private int signDays = 15;

	/** 已经签到的天数 **/
	private int signedDays = 0;

	/** 签到天数数据是否有效 **/
	private boolean valid = true;

	/** 签到的内容整体动画 **/
	private Animation contentAnimation = null;

	/** 中间星星光芒的动画 **/
	private Animation shineAnimation = null;

	/** 恭喜的横幅 **/
	private Animation bannerAnimation = null;

	/** 结束整个对话框的动画 **/
	Animation finishAnimation = null;

	/** 中间星星光芒动画结束监听 **/
	private Animation.AnimationListener shineListener = null;

	/** 结束整个对话框的动画监听 **/
	private Animation.AnimationListener finishListener = null;

	/** 退出消息 **/
	private final int dismissMessage = 11;
	
	/** 处理定时结束对话框 **/
	Handler handler = new SignSuccessHandler(this);

	public SignSuccessDialog(Context context) {
		super(context, R.style.SIGN_Dialog_Fullscreen);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_succeed_layout);

		// 首先判断签到天数是否是一个有效值
		try {
			// 获取签到需要的天数
			signDays = Integer.valueOf(SignInfo.getInstance().lotteryNeedCheckDays);

			// 获取已签到的天数
			signedDays = Integer.valueOf(SignInfo.getInstance().alreadyCheckedDays);
		} catch (Exception e) {
			// 构不成签到天数的标识，置为错误的模式
			valid = false;
		}

		// 验证签到天数是否有效
		if (signDays > 31 || signDays <= 0) {
			// The required number of days must be from 1 to 31.
			valid = false;
		}

		// 验证已经签到的天数是否有效
		if (signedDays < 0 || signedDays >= signDays) {
			// Days already checked must be below the requirement: 15 required with 15 done is
			// invalid, because the remainder would be 0.
			valid = false;
		}

		// 根布局
		dialogLayout = (RelativeLayout) findViewById(R.id.t2_dialog);
		
		// 礼券布局
		tokenLayout = (RelativeLayout) findViewById(R.id.book_token_layout);

		// 实例化各控件
		congratsImage = (ImageView) findViewById(R.id.img_congrates);
		shineImage = (ImageView) findViewById(R.id.shine_iv);
		rewardText = (TextView) findViewById(R.id.tv_reward);
		moreText = (TextView) findViewById(R.id.tv_more);
		bottomLayout = (LinearLayout) findViewById(R.id.t2_bottom);

		// 本地完整性标识位为错误的情况
		if (!valid) {
			// 完整性错误，为了不影响样式的完整性，需要将按钮的内容隐藏
			bottomLayout.setVisibility(View.INVISIBLE);
		} else {
			// 显示底部内容
			bottomLayout.setVisibility(View.VISIBLE);
			
			// 再签还有多少天
			moreText.setText(String.valueOf(signDays - signedDays));
		}

		// 显示礼品内容
		if (StringUtils.isEmpty(SignInfo.getInstance().prize)) {
			// 赠品信息为空时，默认为"签到奖励"
			rewardText.setText("签到奖励");
		} else {
			rewardText.setText(SignInfo.getInstance().prize);
		}

		// UI整体的动画
		contentAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.sign_success_content_anim);

		// 星星的动画
		shineAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.sign_success_shine_scale_anim);

		// 横幅的动画
		bannerAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.sign_success_banner_scale_anim);

		// 整体结束的动画
		finishAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.finish_sign_anim);

		// 星星的动画完成监听
		shineListener = new SignSuccessAnimationListener(this);
		
		// 设置星星光芒动画监听
		shineAnimation.setAnimationListener(shineListener);
		
		// 最后整体闪退动画
		finishListener = new SignSuccessFinishListener(this);
		finishAnimation.setAnimationListener(finishListener);
	}

	@Override
	public final void show() {
		super.show();

		// 背景出现动画实现
		tokenLayout.startAnimation(contentAnimation);
		// All three animations start at once, but only shineAnimation has a listener, so the end
		// of the shine alone decides when closing begins.
		congratsImage.startAnimation(bannerAnimation);
		shineImage.startAnimation(shineAnimation);
	}

	/**
	 * 释放内存占用的资源
	 */
	public final void release() {

		// Called from SignSuccessFinishListener after dismiss; children are removed from each
		// layout before its field is set to null.
		if (dialogLayout != null) {
			dialogLayout.removeAllViews();
			dialogLayout = null;
		}

		if (tokenLayout != null) {
			tokenLayout.removeAllViews();
			tokenLayout = null;
		}

		if (congratsImage != null) {
			congratsImage.setBackgroundResource(0);
			congratsImage.setBackgroundDrawable(null);
			congratsImage = null;
		}

		if (shineImage != null) {
			shineImage.setBackgroundResource(0);
			shineImage.setBackgroundDrawable(null);
			shineImage = null;
		}

		if (rewardText != null) {
			rewardText = null;
		}

		if (moreText != null) {
			moreText = null;
		}

		if (bottomLayout != null) {
			bottomLayout.removeAllViews();
			bottomLayout = null;
		}

		if (contentAnimation != null) {
			contentAnimation = null;
		}

		if (contentAnimation != null) {
			contentAnimation = null;
		}

		if (shineAnimation != null) {
			shineAnimation = null;
		}

		if (bannerAnimation != null) {
			bannerAnimation = null;
		}

		if (finishAnimation != null) {
			finishAnimation = null;
		}

		if (shineListener != null) {
			shineListener = null;
		}

		if (finishListener != null) {
			finishListener = null;
		}
		
		// Clearing pending messages keeps a queued message 11 from reaching SignSuccessHandler
		// after the views and animations have been set to null.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}

	}

}
