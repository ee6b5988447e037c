/*
 * Full-screen dialog that shows the lottery entry: a background image that animates in, and a
 * lottery button that slides in 200 ms after show. A hint built from SignInfo's required check-in
 * days is shown only when that value parses as an int. The button's touch listener opens the
 * lottery web page and dismisses the dialog. When the slide ends, LotteryAnimationListener posts
 * message 11 to handler, and LotteryHandler dismisses and releases the dialog five seconds later.
 * show uses the views found in onCreate, which Dialog.show runs first on the first call.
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
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.bookstore.SignInfo;

/**
 * 抽奖动画对话框
 * 
 */
public final class LotteryDialog extends Dialog {

	// 主界面UI中背景图片
	private ImageView backgroundImage = null;

	// 主界面UI中抽奖按钮
	ImageView lotteryButton = null;
	
	// 抽奖所需签到天数的提示文字
	private TextView daysText = null;

	/** 动画位移 **/
	private Animation translateAnimation = null;

	// 界面上下文引用 
	Context context = null;
	
	/** 退出消息 **/
	private final int dismissMessage = 11;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public LotteryDialog(Context context) {
		super(context, R.style.SIGN_Dialog_Fullscreen);
		this.context = context;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lottery_layout);

		// 初始化控件
		backgroundImage = (ImageView) findViewById(R.id.img_background);

		// Package-visible because LotteryTouchListener plays the press and release animations on
		// it.
		lotteryButton = (ImageView) findViewById(R.id.btn_lottery);
		
		daysText = (TextView) findViewById(R.id.lottery_days);

		
		// 设置按钮触摸事件监听器
		lotteryButton.setOnTouchListener(new LotteryTouchListener(this));
		
		// 首先判断抽奖需要的签到天数是否是一个有效值
		boolean validDays = true;
		
		// 获取抽奖需要的签到天数，判断是否是有效的整数
		String days = SignInfo.getInstance().lotteryNeedCheckDays;
		if (StringUtils.isEmpty(days)) {
			// 天数为空的非法的 
			validDays = false;
		} else {
			// 字符串转型为int值判断是否非法
			try {
				// Parsed only as a check; the original string, not the parsed number, goes into
				// the hint, so "07" is shown as 07.
				Integer.parseInt(days);
			} catch (Exception e) {
				// 不是有效的数值
				validDays = false;
			}
		}

		// 组装显示的字符串
		String showString = null;

		// 如果天数是有效的，替换占位符
		if (validDays) {
			try {
				String tempString = context.getResources().getString(R.string.lottery_days_hint);
				// Every # in the hint resource is replaced by the days string; with days "7", each
				// # becomes 7.
				showString = tempString.replace("#", days);
			} catch (Exception e) {
				// 如果字符串替换失败
				validDays = false;
			}
		}

		// 根据是否有效状态分别处理显示
		if (validDays) {
			daysText.setVisibility(View.VISIBLE);

			// The prefix is one ideographic (full-width) space, which indents the hint by one
			// character width.
			showString = "\u3000" + showString;
			
			daysText.setText(showString);
		} else {
			daysText.setVisibility(View.GONE);
		}

	}

	/** 处理对话框消失逻辑 **/
	Handler handler = new LotteryHandler(this);

	@Override
	public final void show() {
		super.show();

		// 背景出现动画实现
		backgroundImage.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.lottery_content_anim));

		translateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.lottery_translate_anim);

		// 设置底部位移动画监听
		translateAnimation.setAnimationListener(new LotteryAnimationListener(this));

		// 设置底部动画起始状态
		lotteryButton.setVisibility(View.VISIBLE);
		// setAnimation only attaches the animation; the explicit start below, delayed by the 200
		// ms offset, begins the slide at the next draw.
		lotteryButton.setAnimation(translateAnimation);

		// 设置底部抽奖按钮动画延时开始
		translateAnimation.setStartOffset(200);

		// 启动底部抽奖按钮位移动画
		translateAnimation.start();
	}

	/**
	 * 释放内存占用的资源
	 */
	public final void release() {

		// Each block checks for null first, so release can run more than once without failing.
		if (backgroundImage != null) {

			backgroundImage.clearAnimation();
			backgroundImage.setBackgroundResource(0);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}

		if (lotteryButton != null) {
			lotteryButton.clearAnimation();
			lotteryButton.setBackgroundResource(0);
			lotteryButton.setBackgroundDrawable(null);
			lotteryButton = null;
		}

		if (translateAnimation != null) {
			translateAnimation.cancel();
			translateAnimation = null;
		}

	}

	@Override
	public final void dismiss() {
		super.dismiss();
		// Logs a tracking entry on every dismiss, whether it comes from the touch release or from
		// LotteryHandler.
		com.neusoft.track.g.TrackLog.log("testSign", "dismiss");
	}

}
