/*
 * Creates the single MonthlyCache, and so loads the file, the first time this class is used.
 */
package com.obletec.bplusc.bookshelf.monthly;

final class MonthlyCacheHolder
{
    static final MonthlyCache INSTANCE = new MonthlyCache((byte) 0);
}
