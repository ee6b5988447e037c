/*
 * Builds a content search request. setRequestParams copies a catalog id, a paging window and a set
 * of filter strings from a Bundle. getXMLParam places catalogID, start and count at the top of
 * SearchContentReq and nests the filters inside SearchInfo. The request is sent by HTTP POST with
 * the GENERALIZATION_HTTP message type. equals and hashCode cover all nine fields, so two requests
 * match only when every value matches.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

/**
 * 资源标签筛选/实体资源检索
 * 
 * 
 */
public class searchPhysicalContent extends NativeRequest
{

	private static final long serialVersionUID = 1L;

	/**
	 * 栏目编号
	 */
	public String catalogID;

	/**
	 * 起始位置
	 */
	public int start;

	/**
	 * 返回结果记录数
	 */
	public int count;

	/**
	 * 搜索类型
	 */
	public String searchType;

	/**
	 * 搜索内容
	 */
	public String searchContent;

	/**
	 * 子菜单编号集合
	 */
	public String catID;

	/**
	 * 供应商集合
	 */
	public String cpID;

	/**
	 * 是否过滤掉不可用的
	 */
	public String available;

	/**
	 * 排序规则编码
	 */
	public String sortRuleID;

	@Override
	public void setRequestParams(Bundle params)
	{
		this.catalogID = params.getString("catalogID");
		// getInt returns 0 for a missing key, so start and count default to 0 rather than failing.
		this.start = params.getInt("start");
		this.count = params.getInt("count");
		this.searchType = params.getString("searchType");
		this.searchContent = params.getString("searchContent");
		this.catID = params.getString("catID");
		this.cpID = params.getString("cpID");
		this.available = params.getString("available");
		this.sortRuleID = params.getString("sortRuleID");
	}

	@Override
	public String getRequestURL()
	{
		return null;
	}

	@Override
	public HttpMethod getRequestType()
	{
		return HttpMethod.HTTP_POST;
	}

	@Override
	public DownloadAction getRequestMsgType()
	{
		return DownloadAction.GENERALIZATION_HTTP;
	}

	@Override
	public String getXMLParam()
	{
		StringBuilder xml = new StringBuilder(2000);

		xml.append("<Request>");
		xml.append("<SearchContentReq>");
		xml.append("<catalogID>").append(this.catalogID).append("</catalogID>");
		// start and count are ints and are written as decimal text; for example, start 20 and
		// count 10 produce <start>20</start><count>10</count>.
		xml.append("<start>").append(this.start).append("</start>");
		xml.append("<count>").append(this.count).append("</count>");
		xml.append("<SearchInfo>");
		xml.append("<searchType>").append(this.searchType).append("</searchType>");
		// Only searchContent is encoded, using TextUtils.htmlEncode, which turns characters such
		// as < and & into entities. When searchContent is null the ternary passes null, and append
		// writes it as the text null, the same as any other null field here.
		xml.append("<searchContent>").append(this.searchContent == null ? null : TextUtils.htmlEncode(this.searchContent)).append("</searchContent>");
		xml.append("<catID>").append(this.catID).append("</catID>");
		xml.append("<cpID>").append(this.cpID).append("</cpID>");
		xml.append("<available>").append(this.available).append("</available>");
		xml.append("<sortRuleID>").append(this.sortRuleID).append("</sortRuleID>");
		xml.append("</SearchInfo>");
		xml.append("</SearchContentReq>");
		xml.append("</Request>");

		return xml.toString();
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((available == null) ? 0 : available.hashCode());
		result = prime * result + ((catID == null) ? 0 : catID.hashCode());
		result = prime * result + ((catalogID == null) ? 0 : catalogID.hashCode());
		// The int fields count and start are added directly rather than through a hash call.
		// Example with every string null and count 10: result is 31, 961 and 29791 after the first
		// three strings, then 31*29791+10 = 923531 once count is added.
		result = prime * result + count;
		result = prime * result + ((cpID == null) ? 0 : cpID.hashCode());
		result = prime * result + ((searchContent == null) ? 0 : searchContent.hashCode());
		result = prime * result + ((searchType == null) ? 0 : searchType.hashCode());
		result = prime * result + ((sortRuleID == null) ? 0 : sortRuleID.hashCode());
		result = prime * result + start;
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		searchPhysicalContent other = (searchPhysicalContent) obj;
		// Fields are compared in the same order as in hashCode, and a null field matches only a
		// null field.
		if (available == null)
		{
			if (other.available != null)
				return false;
		}
		else if (!available.equals(other.available))
			return false;
		if (catID == null)
		{
			if (other.catID != null)
				return false;
		}
		else if (!catID.equals(other.catID))
			return false;
		if (catalogID == null)
		{
			if (other.catalogID != null)
				return false;
		}
		else if (!catalogID.equals(other.catalogID))
			return false;
		if (count != other.count)
			return false;
		if (cpID == null)
		{
			if (other.cpID != null)
				return false;
		}
		else if (!cpID.equals(other.cpID))
			return false;
		if (searchContent == null)
		{
			if (other.searchContent != null)
				return false;
		}
		else if (!searchContent.equals(other.searchContent))
			return false;
		if (searchType == null)
		{
			if (other.searchType != null)
				return false;
		}
		else if (!searchType.equals(other.searchType))
			return false;
		if (sortRuleID == null)
		{
			if (other.sortRuleID != null)
				return false;
		}
		else if (!sortRuleID.equals(other.sortRuleID))
			return false;
		if (start != other.start)
			return false;
		return true;
	}
}
