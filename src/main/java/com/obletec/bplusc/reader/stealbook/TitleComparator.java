/*
 * Orders ScanConfig items by the wrapped book's category, ignoring case, and places items whose
 * category StringUtils.isEmpty reports as empty after those that have one.
 */
package com.obletec.bplusc.reader.stealbook;

import com.obletec.bplusc.bookshelf.ScanConfig;
import com.obletec.bplusc.util.StringUtils;

import java.util.Comparator;

/**
 * 标题比较器
 */
final class TitleComparator implements Comparator {
    final StealBookConverter sorter;

    TitleComparator(StealBookConverter converter) {
        sorter = converter;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        int result = 0;
        ScanConfig config1, config2;
        config1 = (ScanConfig)lhs;
        config2 = (ScanConfig)rhs;
        // An empty left category returns 1 before the right category is looked at.
        if (StringUtils.isEmpty(config1.scanConfig.category)) {
            result = 1;
        } else if (StringUtils.isEmpty(config2.scanConfig.category)) {
            result = -1;
        } else {
            result = config1.scanConfig.category.compareToIgnoreCase(config2.scanConfig.category);
        }
        return result;
    }
}
