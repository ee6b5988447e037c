/*
 * Handler that turns a message whose what is 0 into a single onCancel call on the action given at
 * construction; a null message or any other what is ignored.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.login.LoginRequiredAction;

final class CancelHandler extends Handler
{
	final LoginActivity loginActivity;
	private LoginRequiredAction cancelListener;

	public CancelHandler(LoginActivity activity, LoginRequiredAction action) {
    super();
    loginActivity = activity;
    cancelListener = action;
	}

	@Override
	public final void handleMessage(Message message)
	{
		if (message != null)
		{
			if (0 == message.what)
			{
				// 封装点击取消时候的处理过程
				if (null != cancelListener)
				{
					cancelListener.onCancel();
					// Clearing the listener turns later cancel messages into no-ops, so the action
					// is cancelled at most once.
					cancelListener = null;
				}
			}
		}
	}
}
