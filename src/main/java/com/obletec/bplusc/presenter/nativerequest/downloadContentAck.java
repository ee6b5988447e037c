/*
 * Reports the outcome of a content download as an XML POST body. A caller fills the public fields,
 * typically through setRequestParams from a Bundle, and getXMLParam then writes each one, in
 * declaration order, into a DownloadAckInfo element nested in Request and DownloadContentAckReq.
 * getRequestURL and getPostEntity both return null, so the data travels only in the XML body.
 * getRequestMsgType and getRequestType route it as a generalized HTTP POST.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

/**
 * 上报内容下载结果
 * 
 */
public class downloadContentAck extends NativeRequest {

	private static final long serialVersionUID = 1L;

	public String isSuccessful;

	public String isNormal;

	public long size;

	public String errorCode;

	public long time;

	public String transactionId;

	public String contentId;

	public String chapterId;

	public String fascicleId;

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
		// StringBuilder appends a null String field as the four letters null, and appends the long
		// fields as decimal digits, so size 2048 becomes <size>2048</size>.
		StringBuilder param = new StringBuilder();
		param.append("<Request>");
		param.append("<DownloadContentAckReq>");
		param.append("<DownloadAckInfo>");
		param.append("<isSuccessful>").append(this.isSuccessful).append("</isSuccessful>");
		param.append("<isNormal>").append(this.isNormal).append("</isNormal>");
		param.append("<size>").append(this.size).append("</size>");
		param.append("<errorCode>").append(this.errorCode).append("</errorCode>");
		param.append("<time>").append(this.time).append("</time>");
		param.append("<transactionId>").append(this.transactionId).append("</transactionId>");
		param.append("<contentId>").append(this.contentId).append("</contentId>");
		param.append("<chapterId>").append(this.chapterId).append("</chapterId>");
		param.append("<fascicleId>").append(this.fascicleId).append("</fascicleId>");
		param.append("</DownloadAckInfo>");
		param.append("</DownloadContentAckReq>");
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
		downloadContentAck other = (downloadContentAck) obj;
		// Compares every field: the seven Strings go through TextUtils.equals, which treats two
		// nulls as equal, and size and time are compared by value.
		boolean equal = TextUtils.equals(this.isSuccessful, other.isSuccessful) && TextUtils.equals(this.isNormal, other.isNormal)
				&& this.size == other.size && TextUtils.equals(this.errorCode, other.errorCode) && this.time == other.time
				&& TextUtils.equals(this.transactionId, other.transactionId) && TextUtils.equals(this.contentId, other.contentId)
				&& TextUtils.equals(this.chapterId, other.chapterId) && TextUtils.equals(this.fascicleId, other.fascicleId);
		return equal;
	}

	@Override
	public void setRequestParams(Bundle params) {
		// Each field reads the Bundle entry of the same name. getString yields null for an absent
		// key, and getInt yields 0, which is widened to long for size and time.
		this.isSuccessful = params.getString("isSuccessful");
		this.isNormal = params.getString("isNormal");
		this.size = params.getInt("size");
		this.errorCode = params.getString("errorCode");
		this.time = params.getInt("time");
		this.transactionId = params.getString("transactionId");
		this.contentId = params.getString("contentId");
		this.chapterId = params.getString("chapterId");

		this.fascicleId = params.getString("fascicleId");

	}
}
