/*
 * Names the monthly file's JSON keys, but MonthlyCache parses with the same literals directly, so
 * both must change together.
 */
package com.obletec.bplusc.bookshelf.monthly;

public final class MonthlyKeys
{
    private final String listKey = "vipUserMonthList";
    private final String nameKey = "vipUserMonthName";
    private final String coverKey = "vipUserMonthCover";
    private final String urlKey = "vipUserMonthUrl";
    private final String bookNameKey = "vipUserMonthBookName";
}
