/*
 * Handles download progress messages for font plugins. Each message carries a ShelfBook under
 * "plugin_down_data" and a downloadContent under "download". The book's bookId is the key into
 * FontManagement.pluginLayouts, whose view tag holds the PluginInfoData that receives the new
 * sizes and setup path. The book's readState then picks the status painted on that view, and it
 * can also clear PluginManager's downloading flag and the auto-download hint.
 */
package com.obletec.bplusc.plugin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.TrackLogger;

/**
 * download font callback
 */
final class FontDownloadCallback implements Handler.Callback {

	@Override
	public boolean handleMessage(Message msg) {
		Bundle data = msg.getData();
		ShelfBook book = (ShelfBook) data.getSerializable("plugin_down_data");
		downloadContent dlContent = (downloadContent) data.getSerializable("download");
		if (dlContent.getRequestMsgType() == DownloadAction.DOWNLOAD_PLUGIN_DELETE) {
			// delete remove task key
			HttpUtils.removeConfig(book.bookId);
			// Returning true marks the message as fully handled; every other path returns false,
			// so the Handler's own handleMessage still runs.
			return true;
		}
		// A download that has finished or failed ends the one that PluginManager reports.
		if (book.readState == DownloadState.DOWNLOAD_FINISH.ordinal()
				|| book.readState == DownloadState.DOWNLOAD_FAIL.ordinal()) {
			PluginManager.getInstance().isDownloading = false;
		}
		
		if (FontManagement.pluginLayouts == null) {
			return false;
		}
		// Progress for a plugin with no item view is dropped.
		RelativeLayout itemLayout = (RelativeLayout) FontManagement.pluginLayouts.get(book.bookId);
		if (itemLayout == null) {
			return false;
		}
		PluginInfoData info = (PluginInfoData) itemLayout.getTag();
		// downloadCount is stored as text, ownerId as the total size and imageUrl2 as the setup
		// file path.
		info.downloadedSize = String.valueOf(book.downloadCount);
		info.totalSize = book.ownerId;
		info.setupFilePath = book.imageUrl2;
		
		String code = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.ERROR_CODE_BASE + 9105);
		TrackLogger logger = TrackLogger.getInstance();
		HttpUtils.getContext();
		logger.logEvent(new ErrorInfo("Service", code), null, 
				"contentID : " + book.bookId + " downloadSize: " + info.downloadedSize + ",totalSize: " + info.totalSize + ",setupFilePath: " + info.setupFilePath);
		// For any readState other than 0, the hint is hidden and its preference cleared when auto
		// download is off and no download is in progress.
		if (book.readState != 0) {
			if (!AppPreferences.isAutoDownloadFont() 
					&& FontManagement.isNoDownloadInProgress()) {
				FontManagement.autoDownloadLayout.setVisibility(View.GONE); // 隐藏自动下载字体提示信息
				AppPreferences.clearDisplayDownloadFontHint();
			}
		}
		// readState 0 shows DOWNLOADING and 4 shows PAUSE; 1 shows PAUSE unless the item is still
		// CAN_DOWNLOAD; other values change no view.
		switch (book.readState) {
		case 0:
			FontManagement.updateItemStatus(itemLayout, PluginStatus.DOWNLOADING);
			break;
		case 1:
			if (info.status != PluginStatus.CAN_DOWNLOAD) {
				FontManagement.updateItemStatus(itemLayout, PluginStatus.PAUSE);
			}
			break;
		case 4:
			FontManagement.updateItemStatus(itemLayout, PluginStatus.PAUSE);
			break;
		default:
		}
		return false;
	}
}
