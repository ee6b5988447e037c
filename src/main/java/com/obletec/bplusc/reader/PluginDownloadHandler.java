/*
 * Handles a message that carries PluginInfoData for the dialog's plugin. When free space is
 * enough, it builds a ShelfBook record and a request Bundle and sends them as a DOWNLOAD_PLUGIN
 * request through DownloadContentPresenter. Otherwise it only shows a toast. The type-specific
 * file suffix and result handler are set on the dialog before the send.
 */
package com.obletec.bplusc.reader;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.plugin.FontManagement;
import com.obletec.bplusc.plugin.PluginInfo;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.reader.recentlyread.NotificationUtil;
import com.obletec.bplusc.util.StorageUtil;

final class PluginDownloadHandler extends Handler {
	final DownloadConfirmDialog dialog;
	
	PluginDownloadHandler(DownloadConfirmDialog receiver) {
		this.dialog = receiver;
	}

	@Override
	public final void handleMessage(final Message msg)  
    {
    	super.handleMessage(msg);
    	//\u5269\u4f59\u7a7a\u95f4\u8db3\u591f\u65f6\u624d\u5141\u8bb8\u4e0b\u8f7d
    	boolean hasEnoughSpace = true;
    	long leastAvailableSpace;
    	if(StorageUtil.isSdCardAvailable())
    	{   		
    		// When StorageUtil.isSdCardAvailable() is true, at least 5242880 bytes (5 MiB) must be
    		// free; otherwise 20971520 bytes (20 MiB). Example: 8 MiB free passes in the first
    		// case and fails in the second.
    		leastAvailableSpace = 5242880L;
    	}
    	else
    	{   		
    		leastAvailableSpace = 20971520L;
    	}
		
    	if(StorageUtil.getAvailableSpace() < leastAvailableSpace)	
    	{
    		hasEnoughSpace = false;
    		Toast.makeText(dialog.activity, R.string.download_notenough_space, Toast.LENGTH_SHORT).show();
    	}
		if(hasEnoughSpace)
		{
			// msg.obj must be a PluginInfoData, or the cast throws.
			PluginInfoData pluginData = (PluginInfoData) msg.obj;
			ShelfBook shelfBook = new ShelfBook();  	    	
			// sortIndex is the negated hash code of the plugin id taken from pluginInfo.
			shelfBook.sortIndex = -(dialog.pluginInfo.pluginId.hashCode());
			shelfBook.key = pluginData.updateUrl; 
			shelfBook.bookId = dialog.pluginId;
			// bookId2 carries the plugin size as a decimal string.
			shelfBook.bookId2 = String.valueOf(dialog.pluginInfo.size);	
			shelfBook.bookType = dialog.pluginInfo.pluginType.ordinal();
			DownloadAction action = DownloadAction.DOWNLOAD_PLUGIN;
 			// The presenter receives resultHandler as it stands before the switch below reassigns
 			// it.
 			DownloadContentPresenter mPresenter = new DownloadContentPresenter(dialog.resultHandler, action);
				
			// ZIP and font plugins get suffix "zip" and APK plugins get "apk". Any other type
			// keeps the dialog's previous fileSuffix and resultHandler.
			switch(pluginData.pluginType)
			{
			case ZIP_PLUG_IN:
				dialog.fileSuffix = "zip";
				dialog.resultHandler = PluginInfo.handler;
				break;
			case APK_PLUG_IN:
				dialog.fileSuffix = "apk";
				dialog.resultHandler = PluginInfo.handler;
				break;
			case FONT:
				dialog.fileSuffix = "zip";
				dialog.resultHandler = FontManagement.progressHandler;
				break;
			default:
				break;
			}
			Bundle requires = new Bundle();
			requires.putString("url", pluginData.updateUrl);
			requires.putString("download_id", dialog.pluginId);
			requires.putString("file_suffix", dialog.fileSuffix);
			requires.putSerializable("downloadData", shelfBook);
			// The unzip target is a fixed path inside the app's private data folder.
			requires.putString("UNZIP_PATH", "/data/data/com.taltato.prein/Plugins/");

			// \u8c03\u7528download
			mPresenter.send(requires);   
			
			NotificationUtil.reset();		
		}
    }
}
