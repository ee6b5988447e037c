/*
 * Builds the XML body of a password-change request. setRequestParams copies the two passwords, the
 * security answer and three login identifiers out of a Bundle, and getXMLParam later writes them
 * into a ModifyPasswordReq element, so the Bundle must be applied first. addCustomHeaders merges
 * an optional header map from the same Bundle into the outgoing headers. The request is an HTTP
 * POST of GENERALIZATION_HTTP type, with null returned for both the URL and the post entity.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class modifyPassword extends NativeRequest {
	private static final long serialVersionUID = 1L;
	public String type;
	public String oldPassword;// 旧密码
	public String newPassword;// 新密码
	public String answer;// 密保答案
	/**
	 * Extra headers taken from the Bundle key "hesders"; it stays null when that key is absent,
	 * and then no headers are added.
	 */
	public HashMap mHeaders;
	/**
	 * 从登录界面拿过来的值
	 */
	private String identityId;
	private String uSessionId;
	private String passId;

	@Override
	public void setRequestParams(Bundle bundle) {
		oldPassword = bundle.getString("oldPassword");
		newPassword = bundle.getString("newPassword");
		answer = bundle.getString("answer");
		identityId = bundle.getString("identityId");
		uSessionId = bundle.getString("uSessionId");
		passId = bundle.getString("passId");
		// A missing key yields null, but a Serializable under this key that is not a HashMap makes
		// the cast throw ClassCastException.
		mHeaders = (HashMap) bundle.getSerializable("hesders");
	}

	@Override
	protected void addCustomHeaders(Map headers) {
		if (null != mHeaders) {
			// Where a key exists in both maps, the Bundle's value overwrites the one already in
			// headers.
			headers.putAll(mHeaders);
		}
	}

	@Override
	public String getXMLParam() {

		int values = 2000;
		StringBuilder request = new StringBuilder(values);

		request.append("<Request>");
		request.append("<ModifyPasswordReq>");
		// Each of these elements is written only when its field is non-null, and its text passes
		// through StringUtils.escapeXml.
		if (null != oldPassword) {
			request.append("<oldPassword>");
			request.append(StringUtils.escapeXml(oldPassword));
			request.append("</oldPassword>");
		}
		if (null != newPassword) {
			request.append("<newPassword>");
			request.append(StringUtils.escapeXml(newPassword));
			request.append("</newPassword>");
		}
		// An answer also adds <type>2</type> right after it, so a request without an answer
		// carries no type element at all.
		if (null != answer) {
			request.append("<answer>");
			request.append(StringUtils.escapeXml(answer));
			request.append("</answer>");

			request.append("<type>");
			String reSetPassword = "2";
			request.append(reSetPassword);
			request.append("</type>");
		}
		// 开关打开时才发送以下标签
		if (AppConfig.getDialogEnabled()) {
			// These three values are appended unescaped, and a null field is written by
			// StringBuilder as the text null between its tags.
			request.append("<identityId>");
			request.append(identityId);
			request.append("</identityId>");
			request.append("<passId>");
			request.append(passId);
			request.append("</passId>");
			request.append("<uSessionId>");
			request.append(uSessionId);
			request.append("</uSessionId>");
		}

		request.append("</ModifyPasswordReq>");
		request.append("</Request>");
		return request.toString();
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

	/**
	 * Folds answer, newPassword, oldPassword and type with the 31 multiplier, the same four fields
	 * equals compares. The identifiers and mHeaders take no part, so two requests that differ only
	 * in those are equal and hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((answer == null) ? 0 : answer.hashCode());
		result = prime * result + ((newPassword == null) ? 0 : newPassword.hashCode());
		result = prime * result + ((oldPassword == null) ? 0 : oldPassword.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		modifyPassword other = (modifyPassword) obj;
		if (answer == null) {
			if (other.answer != null)
				return false;
		} else if (!answer.equals(other.answer))
			return false;
		if (newPassword == null) {
			if (other.newPassword != null)
				return false;
		} else if (!newPassword.equals(other.newPassword))
			return false;
		if (oldPassword == null) {
			if (other.oldPassword != null)
				return false;
		} else if (!oldPassword.equals(other.oldPassword))
			return false;
		if (type == null) {
			if (other.type != null)
				return false;
		} else if (!type.equals(other.type))
			return false;
		return true;
	}
}
