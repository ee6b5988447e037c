/*
 * Holds one parsed monthly entry, and MonthlyCache stores only entries whose name and url are
 * non-empty.
 */
package com.obletec.bplusc.bookshelf.monthly;

public final class MonthlyItem
{
    public String name;
    public String cover;
    public String url;
    public String bookName;
}
