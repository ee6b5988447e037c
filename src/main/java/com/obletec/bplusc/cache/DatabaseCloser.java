/*
 * Closes the shared connection if it is still open and nulls the session and master; DaoManager's
 * static block does not run again, so later readers see null fields.
 */
package com.obletec.bplusc.cache;

public final class DatabaseCloser {
	
    /**
     * 关闭数据库
     */
    public static void closeAll() {
    	if (DaoManager.daoSession != null) {
    		DaoManager.daoSession = null;
    	}
    	if (DaoManager.daoMaster != null) {
    		// 关闭链接
    		if (DaoManager.daoMaster.getDatabase().isOpen()) {
    			DaoManager.daoMaster.getDatabase().close();
    		}
    		
    		DaoManager.daoMaster = null;
    	}
    }
}
