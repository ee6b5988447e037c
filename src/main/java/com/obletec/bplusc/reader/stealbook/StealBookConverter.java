/*
 * Wraps each ShelfBook of a given list in a ScanConfig with scanMode 2 and returns the wrappers
 * ordered by the book's updateTime, newest first, using TimeComparator.
 */
package com.obletec.bplusc.reader.stealbook;

import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.bookshelf.ScanConfig;
import com.obletec.bplusc.preferences.AppPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 有贼书转换成ScanConfig对象
 */
public final class StealBookConverter {
    /** 书架元素数据 */
    private List sourceList;

    /** 缓存被转化的数据 */
    private List sortedList;

    /** 索引 */
    private int index;

    /** 标题比较器 */
    private Comparator titleComparator = new TitleComparator(this);
    
    /** 时间排序比较器 */
    private Comparator timeComparator = new TimeComparator(this);
    
    /**
     * 构造器
     */
    public StealBookConverter() {
        sortedList = new ArrayList();
    }

    /**
     * 转换主函数
     * @param list
     * @return List
     */
    public final List sort(List list) {
        // The same sortedList is cleared and refilled on each call, so a list returned earlier
        // changes when sort runs again.
        sortedList.clear();
        index = 0;
        sourceList = list;
       
        List shelfItemsList = new ArrayList();
        // 转换成ScanConfig
        shelfItemsList.addAll(buildShelfItems());
        /** 按时间排序 */
        
        AppPreferences.getFixedValue();
        Collections.sort(shelfItemsList, timeComparator);
       
        sortedList.addAll(shelfItemsList);
      
        return sortedList;        
    }

    /**
     * 把书架数据转换成ScanConfig
     * @return list
     */
    private List buildShelfItems() {
        List list = new ArrayList();
        // A null or empty input gives an empty result without error.
        if (sourceList == null || sourceList.size() <= 0) {
            return list;
        }
        int length = sourceList.size();
        ScanConfig config;
        ShelfBook book;
        for (int i = 0; i < length; i++) {
        	// Every element must be a ShelfBook, or the cast throws ClassCastException.
        	book = (ShelfBook)sourceList.get(i);
            config = new ScanConfig();
          config.scanMode = 2;
          config.scanConfig = book;
          list.add(config);
        }
        return list;
    }    
}
