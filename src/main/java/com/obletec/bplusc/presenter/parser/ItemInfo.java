/*
 * Plain mutable holder for an item's title, URL, count and note, where each setter stores its
 * argument unchanged; count starts at 0 and the strings start at null until set.
 */
package com.obletec.bplusc.presenter.parser;

public final class ItemInfo {
	private String note;
	private String title;
	private String url;
	private int count;
	public ItemInfo() {
	}
	public final void setTitle(String aTitle) {
		title = aTitle;
	}
	public final String getTitle() {
		return title;
	}
	
	public final void setUrl(String aUrl) {
		url = aUrl;
	}
	public final String getUrl() {
		return url;
	}
	public final void setCount(int aNumber) {		
		count = aNumber;
	}
	public final int getCount() {
		return count;
	}
	public final void setNote(String aNote) 
	{
		note = aNote;
	}
}
