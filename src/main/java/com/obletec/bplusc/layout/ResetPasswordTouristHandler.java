/*
 * Handles the relogin outcome after a tourist password reset: what 1 or 3 reports login success to
 * LoginModel, 2, 4 or 5 log a warning, and any other value is ignored.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.util.Logger;

final class ResetPasswordTouristHandler extends Handler
{
	@Override
	public final void handleMessage(Message message)
	{
		switch (message.what)
		{
		case 1:
		case 3:
			LoginModel.getInstance();
			LoginModel.loginSuccess();
			break;
		case 2:
		case 4:
		case 5:
			Logger.warn("SetNewPassword", "reset password for tourist account success, but relogin failed.");
			break;
		default:
			break;
		}
	}
}
