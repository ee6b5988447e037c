/*
 * Manages folder rows through greenDAO, shared via FolderCacheHolder. It lists them, looks one up
 * by folderId, and checks existence by id or by name. It also inserts, updates and deletes rows.
 * Each call catches its exceptions, prints them and returns a fallback: an empty list, null, -1 or
 * true.
 */
package com.obletec.bplusc.cache;

import com.obletec.bplusc.daoframework.Folder;
import com.obletec.bplusc.daoframework.FolderDao;

import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组缓存工具类
 */
public final class FolderCache {
	private FolderDao dao;
	
	/**
	 * 获取单例
	 * 
	 * @return
	 */
	public static FolderCache getInstance() {
	    return FolderCacheHolder.instance;
	}

	private FolderCache() {
		// With a null session this line throws, which fails FolderCacheHolder's class
		// initialization.
		dao = DaoManager.daoSession.getFolderDao();
	}

	FolderCache(byte b) {
		this();
	}

	/**
	 * 获取分组列表
	 * @return
	 */
	public List listAll() {
		List fdEntities = new ArrayList();

        try {
        	// No ORDER BY, so the order of rows is left to SQLite.
        	fdEntities = dao.queryBuilder().list();
        } catch (Exception e) {
            e.printStackTrace();
        }
		
		return fdEntities;
	}

    /**
     * 通过分组ID获取相应信息
     */
    public Folder findByKey(String strFolderId) {
        Folder fdEntity = null;

        try {
        	// Null when no folder has this id, when more than one does, or when the query fails.
        	fdEntity = (Folder) dao.queryBuilder()
                                   .where(FolderDao.Properties.folderId.eq(strFolderId))
                                   .unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return fdEntity;
    }

	
	/**
	 * 判段folder中是否包含指定folderId, 查询出错时返回true
	 * @param folderId
	 * @return
	 */
	public boolean existsByKey(String folderId) {
        boolean exists = true;
        WhereCondition where = FolderDao.Properties.folderId.eq(folderId);
        try {
            // A COUNT query instead of loading rows; exists changes from its preset only when the
            // query succeeds.
            exists = dao.queryBuilder().where(where).count() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return exists;
	}

    /**
     * 判段folder中是否包含指定folderName, 查询出错时返回true
     * 
     * @param folderName
     * @return
     */
    public boolean existsByName(String folderName) {
        boolean exists = true;
        // Names are compared for exact equality, not as a pattern.
        WhereCondition where = FolderDao.Properties.folderName.eq(folderName);
        try {
            exists = dao.queryBuilder().where(where).count() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return exists;
    }

	/**
	 * 保存分组
	 * 
	 * @param folder
	 * @return
	 */
	public long saveFolder(Folder folder) {
        long id = -1;
        try {
            // A plain insert, so a row whose primary key already exists makes it throw, and -1 is
            // returned.
            id = dao.insert(folder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
	}
	
	/**
	 * 修改分组
	 * 
	 * @param folder
	 */
	public void updateFolder(Folder folder) {
        try {
        	// update matches the row by the folder's primary key.
        	dao.update(folder);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

    /**
     * 通过分组ID删除相应分组
     * 
     */
    public void deleteByKey(String strFolderId) {
        try {
            // Passes the id straight to the dao's primary-key delete.
            dao.deleteByKey(strFolderId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
