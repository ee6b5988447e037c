/*
 * Receives the download reply for one ChapterDownloadTask on its handler thread. message.arg1
 * chooses the branch. 7071 shows an error dialog whose ChapterRetryCallback restarts or releases
 * the task after login. 0 with a non-null obj starts a ChapterWriteThread to store the bytes. Any
 * other code releases the task.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.StringUtils;

final class ChapterDownloadHandler extends Handler {
	final ChapterDownloadTask task;

	ChapterDownloadHandler(ChapterDownloadTask handlerHost)
	{
		task = handlerHost;
	}

	// \u8bf7\u6c42\u7684\u56de\u8c03
	@Override
	public final void handleMessage(Message message)
	{
		ErrorDialogManager errDialogManager = null;
		// errCode is kept as a string because the 7071 branch passes it to showError.
		String errCode = String.valueOf(message.arg1);
		final int rspType = StringUtils.parseInt(errCode);
		final int nRspType = message.what;	//\u8fd4\u56de\u7c7b\u578b
		final Object data = message.obj;      //\u8fd4\u56de\u6570\u636e
		switch ( rspType) {
		case 7071:
			// \u663e\u793a\u9519\u8bef\u5bf9\u8bdd\u6846\uff0c\u767b\u5f55\u6210\u529f\u540e\u91cd\u65b0\u8bf7\u6c42
			if(!ErrorDialogManager.dismissDialogs(AppConfig.getAppContext())) {
				errDialogManager = new ErrorDialogManager(AppConfig.getAppContext());
				errDialogManager.showError(errCode, new ChapterRetryCallback(task));
			} 
			break;
			
		case 0:
			if(data != null)
			{
				ChapterWriteThread chapterWriteThread = null;						
				try
				{
					chapterWriteThread = new ChapterWriteThread(task, data);
					chapterWriteThread.start();							
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
				finally
				{
					// Runs whether or not the thread started. release clears only contentType and
					// the downloader, so the thread can still read contentId and chapterId.
					task.release();
				}
			}
			break;
			
		default:
			task.release();
			break;
		}
	}
	
}
