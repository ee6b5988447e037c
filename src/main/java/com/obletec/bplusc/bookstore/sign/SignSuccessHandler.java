/*
 * On message 11, starts the dialog's closing animation over its root layout. release removes
 * pending messages and sets handler to null, so no message arrives after the fields are cleared.
 */
package com.obletec.bplusc.bookstore.sign;

import android.os.Handler;
import android.os.Message;

/** 处理对话框结束动画 **/
final class SignSuccessHandler extends Handler {

	/** 对话框引用 **/
	final SignSuccessDialog dialog;

	SignSuccessHandler(SignSuccessDialog signSuccessDialog) {
		super();
		dialog = signSuccessDialog;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 11) {
			dialog.dialogLayout.startAnimation(dialog.finishAnimation);
		}
	}
}
