/*
 * Opens the app's writable reader.db once, when the class is first used, and keeps the master and
 * session in mutable statics that the caches read and DatabaseCloser clears.
 */
package com.obletec.bplusc.cache;

import com.obletec.bplusc.daoframework.DaoMaster;
import com.obletec.bplusc.daoframework.DaoSession;
import com.obletec.bplusc.daoframework.DevOpenHelper;
import com.obletec.bplusc.daoframework.OpenHelper;
import com.obletec.bplusc.util.AppConfig;
import com.neusoft.track.log.TrackLogger;

/**
 * 数据库
 */
final class DaoManager {
	static DaoMaster daoMaster;
	static DaoSession daoSession;

	static {
		// 数据库在应用自己的databases目录下
        OpenHelper openHelper = new DevOpenHelper(
        		AppConfig.getAppContext(), 
        		"reader.db");
        TrackLogger.log("DaoCreator", "null == BPlusCApp.getAppContext()" + (null == AppConfig.getAppContext()));
        // If opening fails, the message is logged and both fields stay null, so later cache
        // constructors find a null session.
        try {
                daoMaster = new DaoMaster(openHelper.getWritableDatabase());
                daoSession = daoMaster.newSession();
        } catch (Exception e) {
            e.printStackTrace();
            TrackLogger.log("DaoCreator", e.getMessage());
        }
	}
}
