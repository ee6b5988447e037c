/*
 * Login callback used by the 7071 error dialog: on login success it restarts the same
 * ChapterDownloadTask, otherwise it releases it.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.LoginCallback;

final class ChapterRetryCallback implements LoginCallback
{
	final ChapterDownloadTask task;
	
	ChapterRetryCallback(ChapterDownloadTask receiver)
	{
		task = receiver;
	}
	
	@Override
	public final void resendRequest(boolean isLoginSucess)
	{
		if(isLoginSucess)
			task.start();
		else
			task.release();
	}
}
