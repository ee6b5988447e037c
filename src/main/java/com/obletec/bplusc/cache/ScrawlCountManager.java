/*
 * Gives singleton access to the ScrawlCount table through greenDAO for listing, inserting and
 * updating counts. The DAO is fetched once in the constructor. If that fails, the field stays
 * null, and each method's catch turns the resulting error into an empty list, -1 or no action.
 */
package com.obletec.bplusc.cache;

import com.obletec.bplusc.daoframework.ScrawlCount;
import com.obletec.bplusc.daoframework.ScrawlCountDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 电子书遨游涂鸦计数的数据存储区
 *
 */
public final class ScrawlCountManager {
    private ScrawlCountDao scrawlCountDao;

    public static ScrawlCountManager getInstance() {
    	return ScrawlCountManagerHolder.instance;
    }

    private ScrawlCountManager() {
    	try {
    		scrawlCountDao = DaoManager.daoSession.getScrawlCountDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets ScrawlCountManagerHolder create the instance while the no-argument constructor stays
     * private; the byte is ignored.
     */
    ScrawlCountManager(byte unused) {
        this();
    }
    
    /**
     * 获取所有的涂鸦计数列表
     * 
     * @return 涂鸦计数列表
     */
    public final List getAllScrawlCounts() {
    	List result = new ArrayList();
    	try {
    		result = scrawlCountDao.queryBuilder().list();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 插入一条涂鸦计数记录
     */
    public final long insertScrawlCount(ScrawlCount content) {
        long result = -1;
        try {
            // Returns the new row id, or -1 when the insert throws.
            result = scrawlCountDao.insert(content);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * 更新涂鸦计数记录
     */
    public final void updateScrawlCount(ScrawlCount content) {
        try {
            scrawlCountDao.update(content);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

}
