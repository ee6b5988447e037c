/*
 * Carries one page of visitor records: the totals and paging values as strings, plus the parsed
 * entries.
 */
package com.obletec.bplusc.reader.stealbook.model;

import java.util.List;

public final class GuestListResult {

	/**
	 * 到访总数
	 */
	public String totalGuests;

	/**
	 * 起始数量
	 */
	public String start;

	/**
	 * 返回条数
	 */
	public String count;

	/**
	 * 到访人列表
	 */
	public List guestList;
}
