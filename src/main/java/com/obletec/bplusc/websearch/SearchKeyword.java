/*
 * Mutable holder for a single search keyword string, with no behaviour.
 */
package com.obletec.bplusc.websearch;

public final class SearchKeyword
{
    public String keyword;
}
