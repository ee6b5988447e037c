/*
 * Orders ScanConfig items by the wrapped book's updateTime in descending order, newest first.
 */
package com.obletec.bplusc.reader.stealbook;

import com.obletec.bplusc.bookshelf.ScanConfig;

import java.util.Comparator;

/**
 * 时间比较器
 */
final class TimeComparator implements Comparator {
    final StealBookConverter sorter;

    TimeComparator(StealBookConverter converter) {
        sorter = converter;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        int result = 0;
        ScanConfig config1, config2;
        config1 = (ScanConfig)lhs;
        config2 = (ScanConfig)rhs;
        
        long time1 = config1.scanConfig.updateTime;

        long time2 = config2.scanConfig.updateTime;
        
        // 时间靠后的排在前面
        if (time1 == time2) {
            result = 0;
        } else if (time1 < time2) {
            result = 1;
        } else {
            result = -1;
        }

        return result;
    }
}
