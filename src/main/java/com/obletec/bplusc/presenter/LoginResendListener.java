/*
 * Connects the error dialog's login callback to an AddSystemBookmarkPresenter. A true flag resends
 * that presenter's request and false cancels it.
 */
package com.obletec.bplusc.presenter;

import com.obletec.bplusc.login.LoginCallback;

final class LoginResendListener implements LoginCallback
{
	final AddSystemBookmarkPresenter presenter;

	LoginResendListener(AddSystemBookmarkPresenter presenter)
	{
		this.presenter = presenter;
	}

	@Override
	public final void resendRequest(boolean isResend)
	{
		if (isResend)
		{
			presenter.resend();
		}
		else
		{
			presenter.cancel();
		}
	}
}
