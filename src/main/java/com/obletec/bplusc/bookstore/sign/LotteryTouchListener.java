/*
 * Touch handler for the lottery button. A press plays the press animation and starts SimpleWebPage
 * with the lottery page URL, after AppConfig appends auth parameters. A release plays the release
 * animation and dismisses the dialog.
 */
package com.obletec.bplusc.bookstore.sign;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.taltato.prein.R;
import com.obletec.bplusc.bookstore.SignInfo;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.web.SimpleWebPage;

/** 处理底部按钮点击事件 **/
final class LotteryTouchListener implements View.OnTouchListener {
	
	/** 对话框引用 **/
	final LotteryDialog dialog;

	LotteryTouchListener(LotteryDialog lotteryDialog) {
		dialog = lotteryDialog;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {

		// 手指按下时播放按下动画并打开抽奖页面
		case MotionEvent.ACTION_DOWN:
			// 按钮点击动画
			Animation btnPressAnimation = AnimationUtils.loadAnimation(dialog.getContext(), R.anim.lottery_btn_press_anim);

			dialog.lotteryButton.startAnimation(btnPressAnimation);

			Intent intent = new Intent(dialog.context, SimpleWebPage.class);

			// The page reads the address under the key "URL"; the value is taken from SignInfo at
			// the moment of the press.
			intent.putExtra("URL", AppConfig.appendAuthParam(SignInfo.getInstance().lotteryPage));

			dialog.context.startActivity(intent);

			break;

		// 手指弹起时播放弹起动画并关闭对话框
		case MotionEvent.ACTION_UP:
			// 按钮弹起动画
			Animation btnReleaseAnimation = AnimationUtils.loadAnimation(dialog.getContext(), R.anim.lottery_btn_release_anim);

			dialog.lotteryButton.startAnimation(btnReleaseAnimation);
			dialog.dismiss();

			break;

		default:
			break;
		}
		// Returning true consumes the gesture, so this listener also receives the ACTION_UP that
		// follows the ACTION_DOWN.
		return true;
	}
}
