/*
 * Fetches discovery content when run. It drops the activity's old item list and makes sure
 * AppPreferences is initialised, then loads from the configured path, stores the title and
 * sections on the activity, and posts an empty message to its dataHandler.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.os.Message;

import com.obletec.bplusc.preferences.AppPreferences;

/**
 * 
 *资源数据下载
 */
final class DataLoadRunnable implements Runnable {
	
	final MoreWonderfulActivity activity;
	
	DataLoadRunnable(MoreWonderfulActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		if(activity.items != null && !activity.items.isEmpty()) {
			activity.items.clear();
			activity.items = null;
		}
		if (! AppPreferences.isReady()) {
			AppPreferences.init(activity.context);
		}
		String url = AppPreferences.getDiscoveryContentPath(); 
		DiscoveryDataLoader loader = new DiscoveryDataLoader(url, activity.context);
		loader.load();
		activity.extraParams = loader.getContentTitle();
		activity.items = loader.getHotSections();
		
		Message msg = new Message();
		activity.dataHandler.sendMessage(msg);
	}
}
