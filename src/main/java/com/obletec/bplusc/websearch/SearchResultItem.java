/*
 * Plain data record for one search result: its title, URL and description.
 */
package com.obletec.bplusc.websearch;

public final class SearchResultItem
{
    public String description;
    public String title;
    public String url;
}
