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

	DeleteItemAction(RecentlyReadActivity paramRecentlyReadActivity) {
		this.owner = paramRecentlyReadActivity;
	}

	@Override
	public final void onConfirm() {
		RecentlyReadActivity.clearSelection(this.owner);
		ContentItem localItem = (ContentItem) this.owner.adapter
				.getItem(this.owner.selectedPosition);
		if (localItem == null)
			return;
		this.owner.showLoadingHint();
		RecentlyReadActivity.resetState(this.owner);
		// productId holds the content id and the bookmark id separated by a bar. The bar is
		// escaped because split takes a regex, and a missing part stays null.
		String[] arrayOfString = localItem.productId.split("\\|");
		int i = arrayOfString.length;
		String str1 = null;
		if (i > 0)
			str1 = arrayOfString[0];
		String str2 = null;
		if (2 <= i)
			str2 = arrayOfString[1];
		String str3 = String.valueOf(AppConstants.CODE_PREFIX);
		TrackLogger.getInstance().logEvent(
				new ErrorInfo("Service", new StringBuilder(str3).append(
						AppConstants.logCode + 4).toString()),
				null,
				"delete listview item entered: mContentID=" + str1
						+ ", mBookMarkid=" + str2);
		this.owner.refreshNeeded = false;
		if (StringUtils.isEmpty(str1)) {
			// no content id: the record is local only
			DownloadCache.getInstance().resetProgress(str2);
			// The local record is cleared and the list redrawn here, with no server request.
			this.owner.reloadData();
			this.owner.hideCancelView();
			this.owner.refreshList();
			return;
		}
		// With a content id the deletion goes to the server, and the result arrives on the
		// activity's handler.
		DeleteBookmarkPresenter localPresenter = new DeleteBookmarkPresenter(
				this.owner.handler);
		Bundle localBundle = new Bundle();
		localBundle.putString("bookmarkId", str2);
		localPresenter.send(localBundle);
	}
}
