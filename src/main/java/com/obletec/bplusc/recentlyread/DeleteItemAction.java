/*
 * Handles the confirmed deletion of the selected recently-read entry. It clears the activity's
 * selection, takes the adapter item at selectedPosition, splits its productId into a content id
 * and a bookmark id, and logs the attempt. An entry without a content id is dropped locally: its
 * download progress is reset and the list is reloaded. Any other entry gets a delete request
 * carrying the bookmark id, sent through a presenter that reports back on the activity's handler.
 */
package com.obletec.bplusc.recentlyread;

import android.os.Bundle;

import com.obletec.bplusc.cache.DownloadCache;
import com.obletec.bplusc.fasciclemanagement.ConfirmCallback;
import com.obletec.bplusc.presenter.DeleteBookmarkPresenter;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.util.TrackLogger;
import com.obletec.bplusc.view.ContentItem;

final class DeleteItemAction implements ConfirmCallback {
	final RecentlyReadActivity owner;

	DeleteItemAction(RecentlyReadActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void onConfirm() {
		RecentlyReadActivity.clearSelection(this.owner);
		ContentItem item = (ContentItem) this.owner.adapter
				.getItem(this.owner.selectedPosition);
		if (item == null)
			return;
		this.owner.showLoadingHint();
		RecentlyReadActivity.resetState(this.owner);
		// The bar is escaped because split takes a regex. "abc|42" yields content id "abc" and
		// bookmark id "42", while an id without a bar leaves the bookmark id null.
		String[] parts = item.productId.split("\\|");
		int partCount = parts.length;
		String contentId = null;
		if (partCount > 0)
			contentId = parts[0];
		String bookmarkId = null;
		if (2 <= partCount)
			bookmarkId = parts[1];
		String codePrefix = String.valueOf(AppConstants.CODE_PREFIX);
		TrackLogger.getInstance().logEvent(
				new ErrorInfo("Service", new StringBuilder(codePrefix).append(
						AppConstants.logCode + 4).toString()),
				null,
				"delete listview item entered: mContentID=" + contentId
						+ ", mBookMarkid=" + bookmarkId);
		this.owner.refreshNeeded = false;
		if (StringUtils.isEmpty(contentId)) {
			// no content id: the record is local only
			DownloadCache.getInstance().resetProgress(bookmarkId);
			this.owner.reloadData();
			this.owner.hideCancelView();
			this.owner.refreshList();
			return;
		}
		DeleteBookmarkPresenter presenter = new DeleteBookmarkPresenter(
				this.owner.handler);
		Bundle args = new Bundle();
		args.putString("bookmarkId", bookmarkId);
		presenter.send(args);
	}
}
