/*
 * On message 1, starts the dialog's finish animation on its root layout. Both fields are read when
 * the message is delivered, so onCreate must already have set them.
 */
package com.obletec.bplusc.bookstore.sign;

import android.os.Handler;
import android.os.Message;

/** 处理对话框结束动画 **/
final class SignFailureHandler extends Handler {
	
	/** 对话框引用 **/
	final SignFailureDialog dialog;

	SignFailureHandler(SignFailureDialog signFailureDialog) {
		super();
		dialog = signFailureDialog;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1) {
			dialog.rootLayout.startAnimation(dialog.finishAnimation);
		}
	}

}
