/*
 * Builds a POST request reporting the result of a software install. Ten values read from the
 * Bundle are written into a nested XML body, and the URL suffix and post entity are null. Equality
 * compares all ten fields, while hashCode returns a constant.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

public class installSoftAck extends NativeRequest {

	private static final long serialVersionUID = 1L;

	public String isSuccessful;//是否成功
	public String type;//安装类型
	public String isNormal;
	public String errorCode;
	public String installSoftVersion;
	public String guideVersion;
	public String startTime;
	public String endTime;
	public String size;
	public long time;

	@Override
	public void setRequestParams(Bundle bundle) {
		this.isSuccessful = bundle.getString("isSuccessful");
		this.type = bundle.getString("type");
		this.isNormal = bundle.getString("isNormal");
		this.errorCode = bundle.getString("errorCode");
		this.installSoftVersion = bundle.getString("installSoftVersion");
		this.guideVersion = bundle.getString("guideVersion");
		this.startTime = bundle.getString("startTime");
		this.endTime = bundle.getString("endTime");
		this.size = bundle.getString("size");
		// This is read with getInt rather than getLong, so the Bundle entry must be stored as an
		// int. An entry stored under another type, or a missing key, reads as 0.
		this.time = bundle.getInt("time");
	}
	
	@Override
	public String getXMLParam() {
		// The body is wrapped twice, in Request and then InstallSoftAckReq, with every field
		// inside one InstallSoftAckInfo element in a fixed order. A null string field appears as
		// "null" between its tags, and time appears as its decimal value.
		StringBuilder xml = new StringBuilder();  
		xml.append("<Request>");           
		xml.append("<InstallSoftAckReq>");  
		xml.append("<InstallSoftAckInfo>");   
		
		xml.append("<isSuccessful>").append(isSuccessful).append("</isSuccessful>");
		xml.append("<type>").append(type).append("</type>");
		xml.append("<isNormal>").append(isNormal).append("</isNormal>");
		xml.append("<errorCode>").append(errorCode).append("</errorCode>");
		xml.append("<installSoftVersion>").append(installSoftVersion).append("</installSoftVersion>");
		xml.append("<guideVersion>").append(guideVersion).append("</guideVersion>");
		xml.append("<startTime>").append(startTime).append("</startTime>");
		xml.append("<endTime>").append(endTime).append("</endTime>");
		xml.append("<size>").append(size).append("</size>");
		xml.append("<time>").append(time).append("</time>");
		
		xml.append("</InstallSoftAckInfo>"); 
		xml.append("</InstallSoftAckReq>");
		xml.append("</Request>");        
		
		return xml.toString();
	}
	
	@Override
	public String getRequestURL() {
		return null;
	}
	
	@Override
	public String getPostEntity() {
		return null;
	}

	@Override
	public HttpMethod getRequestType() {
		return HttpMethod.HTTP_POST;
	}
	
	@Override
	public DownloadAction getRequestMsgType() {
		return DownloadAction.GENERALIZATION_HTTP;
	}

	@Override
	public int hashCode() {
		// A constant hash is consistent with equals for every pair of acks, since equal objects
		// trivially share it. Hash-based collections then fall back to equals for each lookup.
		return 0;
	}

	/**
	 * Two acks compare equal when they are of the same class and all their fields match.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass()) {
			return false;
		}
		installSoftAck other = (installSoftAck) obj;
		// TextUtils.equals treats two nulls as equal and a null against a non-null as different,
		// so an unset field matches only another unset field.
		return TextUtils.equals(isSuccessful, other.isSuccessful) && TextUtils.equals(type, other.type)
				&& TextUtils.equals(isNormal, other.isNormal) && TextUtils.equals(errorCode, other.errorCode)
				&& TextUtils.equals(installSoftVersion, other.installSoftVersion)
				&& TextUtils.equals(guideVersion, other.guideVersion) && TextUtils.equals(startTime, other.startTime)
				&& TextUtils.equals(endTime, other.endTime) && TextUtils.equals(size, other.size) && time == other.time;
	}

}
