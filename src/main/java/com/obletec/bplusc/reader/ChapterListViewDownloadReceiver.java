/*
 * On a download broadcast, marks chapters as current on the view from the extras. It reads the
 * author of each book in "downloadDataList", then the author of the single "downloadData" book
 * when that author is not null. It then refreshes the selection count.
 */
package com.obletec.bplusc.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obletec.bplusc.bookmark.model.ShelfBook;

import java.util.ArrayList;
import java.util.List;

/** Receives download state broadcasts and refreshes the chapter list.
 * 
 */
final class ChapterListViewDownloadReceiver extends BroadcastReceiver 
{
	final ChapterListView view;
	
	ChapterListViewDownloadReceiver(ChapterListView aView)
	{
		this.view = aView;
	}

	@Override
	public final void onReceive(Context context, Intent intent) 
	{
		Bundle bundle = intent.getExtras();

		// Either extra may be absent, and each is skipped when null. The selection count is
		// refreshed in every case.
		List<ShelfBook> downList = (ArrayList<ShelfBook>) bundle
				.getSerializable("downloadDataList");
		if (downList != null) 
		{
			for (ShelfBook book : downList) 
			{
				this.view.setCurrentChapter(book.author);
			}
		}

		ShelfBook book = (ShelfBook) bundle
				.getSerializable("downloadData");
		if (book != null) 
		{
			if (book.author != null)
			{
				this.view.setCurrentChapter(book.author);
			}
		}

		this.view.updateSelectionCount();
	}
}
