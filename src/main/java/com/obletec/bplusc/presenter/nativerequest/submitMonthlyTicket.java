/*
 * Sends a monthly-ticket submission as a GET request whose query string is built from Bundle
 * fields, with no XML body. type is always sent, ticketCode only when type is 2, and verifyCode
 * only when needSubVC is "1" in any letter case. addCustomHeaders adds an x-obletec-msisdn header
 * from LoginModel.getDymPwdKey when a key exists. equals and hashCode use all five fields.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.login.LoginModel;

import java.util.Map;

/**
 * 提交月票请求
 * 
 */
public class submitMonthlyTicket extends NativeRequest {

	private static final long serialVersionUID = 1L;

	/** 内容ID */
	public String contentId;

	/** 类型，为2时携带票编码 */
	public int type;

	/** 票编码 */
	public String ticketCode;

	/** 验证码 */
	public String verifyCode;

	/** 是否传验证码 */
	public String needSubVC;

	public submitMonthlyTicket() {
		super();
	}

	@Override
	protected void addCustomHeaders(Map httpheaders) {
		// The x-obletec-msisdn header is added only when LoginModel.getDymPwdKey returns a key.
		String key = LoginModel.getDymPwdKey();
		if (null != key) {
			// put replaces any value already stored under this header name.
			httpheaders.put("x-obletec-msisdn", key);
		}
	}

	@Override
	public void setRequestParams(Bundle bundle) {
		contentId = bundle.getString("contentId");
		// An absent "type" key reads as 0, which still appears in the URL as "type=0".
		type = bundle.getInt("type");
		ticketCode = bundle.getString("ticketCode");
		verifyCode = bundle.getString("verifyCode");
		needSubVC = bundle.getString("needSubVC");
	}

	@Override
	public String getXMLParam() {
		return null;
	}

	@Override
	public String getRequestURL() {
		StringBuilder builder = new StringBuilder("");

		// A null contentId is left out entirely rather than sent with an empty value.
		if (null != contentId) {
			builder.append("&contentId=");
			builder.append(contentId);
		}

		builder.append("&type=");
		builder.append(type);

		// Example: contentId "c1", type 2, ticketCode "t9" and needSubVC "0" give
		// "?contentId=c1&type=2&ticketCode=t9".
		if (type == 2) {
			builder.append("&ticketCode=");
			builder.append(ticketCode);
		}

		// Calling equalsIgnoreCase on the literal allows a null needSubVC, which simply skips
		// verifyCode.
		if ("1".equalsIgnoreCase(needSubVC)) {
			builder.append("&verifyCode=");
			builder.append(verifyCode);
		}

		// Because type is always appended, the string is never empty here, and its first "&"
		// always becomes "?".
		return builder.toString().replaceFirst("&", "?");
	}

	@Override
	public HttpMethod getRequestType() {
		return HttpMethod.HTTP_GET;
	}

	@Override
	public DownloadAction getRequestMsgType() {
		return DownloadAction.GENERALIZATION_HTTP;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((contentId == null) ? 0 : contentId.hashCode());
		result = prime * result + type;
		result = prime * result + ((ticketCode == null) ? 0 : ticketCode.hashCode());
		result = prime * result + ((verifyCode == null) ? 0 : verifyCode.hashCode());
		result = prime * result + ((needSubVC == null) ? 0 : needSubVC.hashCode());
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		submitMonthlyTicket other = (submitMonthlyTicket) obj;
		if (contentId == null) {
			if (other.contentId != null)
				return false;
		} else if (!contentId.equals(other.contentId))
			return false;
		if (type != other.type)
			return false;
		if (ticketCode == null) {
			if (other.ticketCode != null)
				return false;
		} else if (!ticketCode.equals(other.ticketCode))
			return false;
		if (verifyCode == null) {
			if (other.verifyCode != null)
				return false;
		} else if (!verifyCode.equals(other.verifyCode))
			return false;
		if (needSubVC == null) {
			if (other.needSubVC != null)
				return false;
		} else if (!needSubVC.equals(other.needSubVC))
			return false;
		return true;
	}

}
