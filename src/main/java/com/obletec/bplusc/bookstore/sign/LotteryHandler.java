/*
 * Handler for the lottery dialog: on message 11 it dismisses the dialog, then releases its views
 * and animation; other message codes are ignored.
 */
package com.obletec.bplusc.bookstore.sign;

import android.os.Handler;
import android.os.Message;

/** 处理对话框定时关闭 **/
final class LotteryHandler extends Handler {
	
	/** 对话框引用 **/
	final LotteryDialog dialog;

	LotteryHandler(LotteryDialog lotteryDialog) {
		super();
		dialog = lotteryDialog;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 11) {
			dialog.dismiss();
			dialog.release();
		}
	}
}
