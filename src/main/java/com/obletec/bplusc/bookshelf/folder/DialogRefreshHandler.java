/*
 * Runs when the move task posts its message: it broadcasts a shelf refresh, closes the loading
 * dialog if one exists and clears the picker's handler reference.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.os.Handler;
import android.os.Message;

/**
 * 移入收藏夹操作完成后刷新书架并关闭加载中对话框
 * 
 *
 */
final class DialogRefreshHandler extends Handler
{

	final FolderSelectDialog dialog;

	DialogRefreshHandler(FolderSelectDialog folderSelectDialog)
	{
		dialog = folderSelectDialog;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		dialog.refreshBookshelf();
		if (dialog.loadingDialog != null)
		{
			dialog.loadingDialog.dismiss();
		}
		dialog.handler = null;
	}
}
