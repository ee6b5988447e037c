/*
 * Builds a user search request by coordinates from five Bundle strings: longitude, latitude,
 * upload time, start and count. getXMLParam writes them in that order inside SearchUserByLBSReq,
 * and the request is sent as an HTTP POST. setRequestParams must run first, since getXMLParam only
 * reads the fields.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

public class searchUserByLBS extends NativeRequest
{

	private static final long serialVersionUID = 1L;
	
	/**
	 * 经度
	 */
	public String longitude;

	/**
	 * 纬度
	 */
	public String latitude;

	/**
	 * 位置上报时间
	 */
	public String uploadTime;

	/**
	 * 结果集起始
	 */
	public String start;

	/**
	 * 本次请求条数
	 */
	public String count;
	
	
	@Override
	public void setRequestParams(Bundle params)
	{
		this.longitude = params.getString("longitude");
		this.latitude = params.getString("latitude");
		this.uploadTime = params.getString("uploadTime");
		// Unlike searchPhysicalContent, start and count are kept as strings read with getString,
		// so an absent key gives null instead of 0.
		this.start = params.getString("start");
		this.count = params.getString("count");
	}

	@Override
	public DownloadAction getRequestMsgType()
	{
		return DownloadAction.GENERALIZATION_HTTP;
	}

	@Override
	public String getRequestURL()
	{
		return null;
	}

	@Override
	public String getPostEntity()
	{
		return null;
	}

	@Override
	public HttpMethod getRequestType()
	{
		return HttpMethod.HTTP_POST;
	}

	@Override
	public String getXMLParam()
	{

		StringBuilder xml = new StringBuilder();
		xml.append("<Request>");
		xml.append("<SearchUserByLBSReq>");
		// Values are appended unchanged; a null field becomes the text null inside its element.
		xml.append("<longitude>").append(this.longitude).append("</longitude>");
		xml.append("<latitude>").append(this.latitude).append("</latitude>");
		xml.append("<uploadTime>").append(this.uploadTime).append("</uploadTime>");
		xml.append("<start>").append(this.start).append("</start>");
		xml.append("<count>").append(this.count).append("</count>");
		xml.append("</SearchUserByLBSReq>");
		xml.append("</Request>");

		return xml.toString();
	}

	@Override
	public int hashCode()
	{
		int result = 0;
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		return true;
	}
	
}
