/*
 * On code 0 it reads system and user bookmarks from the cached file, sends them in a
 * BookmarkSyncResult under the key new_bookmark_data with what 37, deletes the file and starts one
 * logging task for each list.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.bookshelf.BookmarkSyncResult;
import com.obletec.bplusc.bookshelf.bookmarktrack.BookmarkLogTask;
import com.obletec.bplusc.bookshelf.bookmarktrack.ShelfBookmarkTrackLogTask;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.login.BookmarkParser;
import com.obletec.bplusc.util.AppConstants;

import java.util.List;

public final class NewBookmarkPresenter extends AbsPresenter {
	public NewBookmarkPresenter(Handler handler) {
		super(handler);
	}
	
	@Override
	protected final String getRequestName() {
		return "getNewBookmark";
	}

	@Override
	public final void handleResult(String responseCode, Bundle extras) {
		if (!active) {
			this.handler = null;
			return;
		}

		if (this.handler == null)
			return;

		if (responseCode == null) {
			return;
		}

		Message msg = Message.obtain();
		try {
			// A non-numeric code throws here, and the catch drops the message unsent.
			msg.arg1 = Integer.valueOf(responseCode);
			msg.what = 37;
			if (msg.arg1 == 0) {
				String filename = getCachePath();
				HttpUtils.getContext();
				Handler handler = this.handler;
				BookmarkParser parser = new BookmarkParser(filename);
				BookmarkSyncResult result = new BookmarkSyncResult();
				List systemBookmarks = parser
						.getSystemBookmarks();
				List shelfBookmarks = parser
						.getUserBookmarks();
				result.setBookmarks(systemBookmarks);
				result.setShelfBooks(shelfBookmarks);
				msg.getData().putSerializable("new_bookmark_data",
						result);
				// The file is deleted only after both lists have been read from it.
				HttpUtils.deleteFile(filename);
				BookmarkLogTask task = new BookmarkLogTask(systemBookmarks);
				// The parentheses make the base plus 9 an integer sum before it is appended to the
				// prefix text; without them the digit 9 would be appended as text.
				task.execute(new String[] { String.valueOf(AppConstants.CODE_PREFIX)
						+ (AppConstants.requestCodeBase + 9) });
				ShelfBookmarkTrackLogTask shelfBookmarkTask = new ShelfBookmarkTrackLogTask(
						shelfBookmarks);
				shelfBookmarkTask.execute(new String[] { String.valueOf(AppConstants.CODE_PREFIX)
						+ (AppConstants.requestCodeBase + 10) });
			}
			this.handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
