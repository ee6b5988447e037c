/*
 * Runs on a worker thread to move the picker's selected books into one folder. It writes the
 * folder name into each book's productId, saves the selection through BookshelfManager, stamps the
 * folder's created time with the current time and saves the folder. It then posts to the picker's
 * handler, if still set, so the UI thread can refresh the shelf and close the loading dialog.
 */
package com.obletec.bplusc.bookshelf.folder;

import com.obletec.bplusc.bookshelf.BookshelfManager;
import com.obletec.bplusc.bookshelf.ScanConfig;
import com.obletec.bplusc.bookshelf.ShelfItem;
import com.obletec.bplusc.cache.FolderCache;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.daoframework.Folder;

import java.util.Iterator;

/**
 * 操作文件移入收藏夹
 * 
 *
 */
final class MoveBookTask implements Runnable
{

	private final Folder folder;final FolderSelectDialog dialog;

	MoveBookTask(FolderSelectDialog folderSelectDialog, Folder folder)
	{
		this.dialog = folderSelectDialog;
		this.folder = folder;
	}

	@Override
	public final void run()
	{
		/**
		 * 更新书籍的收藏夹数据
		 */
		Iterator it = dialog.selectedItems.iterator();
		while (it.hasNext())
		{
			// Every selected item must be a ScanConfig.
			ShelfItem item = (ShelfItem) it.next();
			ShelfBook book = ((ScanConfig) item).scanConfig;
			book.productId = folder.getName();
		}
		BookshelfManager.getInstance();
		BookshelfManager.applyOperations(dialog.selectedItems);
		// 用收藏夹的CreateTime字段表示最新使用该收藏夹的时间
		folder.setCreatedTime(System.currentTimeMillis());

		BookshelfManager.getInstance();
		FolderCache.getInstance().updateFolder(folder);

		if (dialog.handler != null)// 移入成功后通知主线程
		{
			dialog.handler.sendEmptyMessage(8);
		}
	}

}
