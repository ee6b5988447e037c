/*
 * Requests data for a batch of users by posting an XML list with one string element per user.
 * setRequestParams takes the list from the Bundle's serializable msisdnList entry. getXMLParam
 * writes each GuestInfo's userName in list order inside msisdnList under GetBatchUserSexReq.
 * getRequestURL and getPostEntity both return null, so the XML body carries all the data.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.reader.stealbook.GuestInfo;

import java.util.List;

/**
 * 批量用户信息
 * 
 */
public class getBatchUserSns extends NativeRequest {

	private static final long serialVersionUID = 1L;

	public List msisdnList;

	@Override
	public DownloadAction getRequestMsgType() {
		return DownloadAction.GENERALIZATION_HTTP;
	}

	@Override
	public String getPostEntity() {
		return null;
	}

	@Override
	public String getRequestURL() {
		return null;
	}

	@Override
	public String getXMLParam() {
		StringBuilder param = new StringBuilder();
		param.append("<Request>");
		param.append("<GetBatchUserSexReq>");
		param.append("<msisdnList>");
		// The raw List is cast to List<GuestInfo>, so each element must be a GuestInfo or the loop
		// throws ClassCastException. A null list throws NullPointerException here, and an empty
		// list yields an empty msisdnList element.
		for (GuestInfo info : (List<GuestInfo>) msisdnList) {
			param.append("<string>").append(info.userName).append("</string>");
		}

		param.append("</msisdnList>");
		param.append("</GetBatchUserSexReq>");
		param.append("</Request>");
		return param.toString();
	}

	@Override
	public HttpMethod getRequestType() {
		return HttpMethod.HTTP_POST;
	}

	@Override
	public int hashCode() {
		int h = 0;
		return h;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		getBatchUserSns other = (getBatchUserSns) obj;
		// Equality defers to List.equals, so two lists holding equal elements in the same order
		// match.
		boolean equal = msisdnList == null ? other.msisdnList == null : msisdnList.equals(other.msisdnList);
		return equal;
	}

	@Override
	public void setRequestParams(Bundle params) {
		this.msisdnList = (List) params.getSerializable("msisdnList");
	}
}
