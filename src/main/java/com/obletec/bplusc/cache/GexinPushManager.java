/*
 * Wraps the greenDAO GexinPush table in a lazily created singleton that lists, inserts, updates
 * and deletes push messages. The DAO is taken from DaoManager.daoSession once, in the constructor.
 * Each method catches its own exceptions, prints them and returns a default, an empty list or -1,
 * instead of throwing. If the constructor failed, dao stays null, and the same catches absorb the
 * resulting errors.
 */
package com.obletec.bplusc.cache;

import com.obletec.bplusc.daoframework.GexinPush;
import com.obletec.bplusc.daoframework.GexinPushDao;

import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * 电子书遨游给力推送消息的数据存储区
 *
 */
public final class GexinPushManager {
    private GexinPushDao dao;

    /**
     * The instance is stored in GexinPushManagerHolder and created by the first call that finds it
     * null.
     */
    public static GexinPushManager getInstance() {
        if (GexinPushManagerHolder.instance == null) {
            GexinPushManagerHolder.instance = new GexinPushManager();
        }
        return GexinPushManagerHolder.instance;
    }

    private GexinPushManager() {
        try {
            dao = DaoManager.daoSession.getGexinPushDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取所有推送的消息列表
     * 
     * @return 消息列表
     */
    public final List getAllPushes() {
        List result = new ArrayList();
        try {
            // Returns the oldest date first; getPendingPushes uses the reverse order.
            result = dao.queryBuilder().orderAsc(GexinPushDao.Properties.date).list();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取待处理的消息列表
     * 
     * @return 消息列表
     */
    public final List getPendingPushes() {
        // Only rows whose isRead equals the string "0" are returned, newest date first.
        WhereCondition where = GexinPushDao.Properties.isRead.eq("0");
        List result = new ArrayList();
        try {
            result = dao.queryBuilder().where(where).orderDesc(GexinPushDao.Properties.date).list();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 新增一条推送信息
     */
    public final long insertPush(GexinPush push) {
        long result = -1;
        try {
            result = dao.insert(push);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 更新一条推送信息
     */
    public final void updatePush(GexinPush push) {
        try {
            dao.update(push);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除给定taskId对应的推送信息数据
     *
     */
    public final void deletePushesByTaskId(String taskId) {
        WhereCondition where = GexinPushDao.Properties.recommended.eq(taskId);
        try {
            // Deletes in SQL by matching recommended to taskId. Entities already loaded through
            // the session are not detached, so cached copies can outlive their rows.
            dao.queryBuilder().where(where).buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
