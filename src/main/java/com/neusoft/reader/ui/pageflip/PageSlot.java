/*
 * Names the three page positions a flip works with, in order previous, current, next. nextSlot and
 * previousSlot step one position along that order and return null past either end.
 */
package com.neusoft.reader.ui.pageflip;

public enum PageSlot {
    PRE_PAGE,   // 上一页
    CUR_PAGE,   // 当前页
    NEXT_PAGE;  // 下一页

    /**
     * 返回后一个位置: 上一页->当前页, 当前页->下一页, 其余为null
     */
    public final PageSlot nextSlot() {
        switch (this) {
            case PRE_PAGE:
                return CUR_PAGE;
            case CUR_PAGE:
                return NEXT_PAGE;
            default:
                return null;
        }
    }

    /**
     * 返回前一个位置: 当前页->上一页, 下一页->当前页, 其余为null
     */
    public final PageSlot previousSlot() {
        switch (this) {
            case CUR_PAGE:
                return PRE_PAGE;
            case NEXT_PAGE:
                return CUR_PAGE;

            default:
                return null;
        }
    }
}
