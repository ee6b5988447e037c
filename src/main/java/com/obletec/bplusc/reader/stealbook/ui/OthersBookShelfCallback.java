/*
 * Starts a book-detail request when a book on the other user's shelf is picked, showing the
 * activity's loading dialog first and storing the task on the activity so it can be cancelled
 * later. isItemChecked reports every item as checked.
 */
package com.obletec.bplusc.reader.stealbook.ui;

import com.obletec.bplusc.bookshelf.ItemSelectionCallback;
import com.obletec.bplusc.bookshelf.ScanConfig;
import com.obletec.bplusc.bookshelf.ShelfItem;
import com.obletec.bplusc.reader.stealbook.task.BookDetailTask;
import com.obletec.bplusc.util.AppConfig;

/**
 * itemCheckedCallback
 *
 */
final class OthersBookShelfCallback implements ItemSelectionCallback
{
	final OthersBookShelfActivity activity;
	OthersBookShelfCallback(OthersBookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemsChecked(ShelfItem shelfItem, int[] ints)
	{
		activity.showLoading();
        
		activity.chapterTask = new BookDetailTask(activity);
		// The item must be a ScanConfig or the cast throws; the request sends its book id, the
		// token id and the shelf owner's number.
		activity.chapterTask.execute(new String[] { ((ScanConfig)shelfItem).scanConfig.bookId, AppConfig.getTokenId(), activity.phoneNumber});
	}
	
	@Override
	public final boolean isItemChecked(ShelfItem shelfItem)
	{
		return true;
	}
}
