/*
 * Provides a singleton store for Radio records over greenDAO, with lookups by id and by newest
 * updateOrder, plus inserts, deletes and a capped save. saveRadio hands its work to RadioSaveTask
 * inside a session transaction; the task inserts or replaces the record and then trims the table
 * to its most recent rows. The task reaches back into this class through the package-private
 * radioDao field and insertOrReplaceRadio. Every method prints and swallows its exceptions,
 * returning an empty list, null or -1.
 */
package com.obletec.bplusc.cache;

import com.obletec.bplusc.daoframework.Radio;
import com.obletec.bplusc.daoframework.RadioDao;

import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * 电子书遨游听书的数据存储区
 *
 */
public final class RadioManager {
	private final int maxCount = 10;//保存最大有效数据个数
    RadioDao radioDao;

    public static RadioManager getInstance() {
    	return RadioManagerHolder.instance;
    }

    private RadioManager() {
    	radioDao = DaoManager.daoSession.getRadioDao();
    }

    /**
     * A package-private entry point that lets RadioManagerHolder build the instance while the
     * no-argument constructor stays private; the byte is ignored.
     */
    RadioManager(byte unused) {
        this();
    }

    /**
     * 获取所有的听书列表
     * 
     * @return 听书列表
     */
    public final List getAllRadios() {
    	List result = new ArrayList();
    	try {
    		result = radioDao.queryBuilder().list();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据radioId获取听书信息
     * 
     * @param radioId
     * @return 对应radioId的听书信息
     */
    public final Radio getRadioById(String radioId) {
    	Radio result = null;
        try {
        	WhereCondition where = RadioDao.Properties.radioId.eq(radioId);
            // unique() fails when more than one row matches; that error is caught and null is
            // returned, as it is when no row matches.
            result = radioDao.queryBuilder().where(where).unique();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据更新顺序号获取最新听书
     * 
     * @return 最新听书发表记录
     */
    public final Radio getLatestRadio() {
    	Radio result = null;
        try {
        	// Sorting by updateOrder in descending order and keeping one row yields the record
        	// with the largest updateOrder, or null for an empty table.
        	result = radioDao.queryBuilder()
                    .orderDesc(RadioDao.Properties.updateOrder)
                    .limit(1)
                    .unique();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 插入/更新一条听书记录
     */
    final long insertOrReplaceRadio(Radio content) {
        long result = -1;
        try {
            result = radioDao.insertOrReplace(content);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * 保存听书记录,包含删除超过10个的最早记录
     */
    public final void saveRadio(Radio content) {

        try {    
            // runInTx runs the task's insert and its trim inside one session transaction.
            DaoManager.daoSession.runInTx(new RadioSaveTask(this, content));
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据radioId删除听书信息
     * 
     * @param radioId
     */
    public final void deleteRadioById(String radioId) {
        try {
            // radioId is passed as the primary key, so only the row whose key equals it is
            // removed.
            radioDao.deleteByKey(radioId);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 删除所有听书信息
     */
    public final void deleteAllRadios() {
        try {
        	radioDao.deleteAll();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
