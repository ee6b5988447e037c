/*
 * Handles download progress messages for TTS voice plugins, in the same way FontDownloadCallback
 * does for fonts, but against TTSManagement.pluginLayouts and with tracking code offset 9102. The
 * ShelfBook in the message is matched to an item view by bookId, its sizes and setup path are
 * copied into the view's PluginInfoData, and its readState selects the status to show. Unlike the
 * font callback, it leaves PluginManager's downloading flag and the auto-download hint alone.
 */
package com.obletec.bplusc.plugin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.TrackLogger;

/**
 * download plugin callback
 */
final class PluginDownloadCallback implements Handler.Callback {

	@Override
	public boolean handleMessage(Message msg) {
		Bundle data = msg.getData();
		ShelfBook book = (ShelfBook) data.getSerializable("plugin_down_data");
		downloadContent dlContent = (downloadContent) data.getSerializable("download");
		if (dlContent.getRequestMsgType() == DownloadAction.DOWNLOAD_PLUGIN_DELETE) {
			// delete remove task key
			HttpUtils.removeConfig(book.bookId);
			// Only delete messages are marked handled; all other paths return false and leave the
			// rest to the Handler.
			return true;
		}
		if (TTSManagement.pluginLayouts == null) {
			return false;
		}
		RelativeLayout itemLayout = (RelativeLayout) TTSManagement.pluginLayouts.get(book.bookId);
		if (itemLayout == null) {
			return false;
		}
		PluginInfoData info = (PluginInfoData) itemLayout.getTag();
		info.downloadedSize = String.valueOf(book.downloadCount);
		info.totalSize = book.ownerId;
		info.setupFilePath = book.imageUrl2;
		String code = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.ERROR_CODE_BASE + 9102);
		TrackLogger logger = TrackLogger.getInstance();
		HttpUtils.getContext();
		logger.logEvent(new ErrorInfo("Service", code), null, 
				"contentID : " + book.bookId + " downloadSize: " + info.downloadedSize + ",totalSize: " + info.totalSize + ",setupFilePath: " + info.setupFilePath);
		// 0 shows DOWNLOADING and 4 shows PAUSE; 1 shows PAUSE unless the item is still
		// CAN_DOWNLOAD.
		switch (book.readState) {
		case 0:
			TTSManagement.updateItemStatus(itemLayout, PluginStatus.DOWNLOADING);
			break;
		case 1:
			if (info.status != PluginStatus.CAN_DOWNLOAD) {
				TTSManagement.updateItemStatus(itemLayout, PluginStatus.PAUSE);
			}
			break;
		case 4:
			TTSManagement.updateItemStatus(itemLayout, PluginStatus.PAUSE);
			break;
		default:
		}
		return false;
	}
}
