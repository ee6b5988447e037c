/*
 * Serializable reply holding a verification code, a phone number and an expiry time, all kept as
 * strings.
 */
package com.obletec.bplusc.presenter.model;

import java.io.Serializable;

/**
 * getalipayverifycode 响应
 * 
 */
public class GetAlipayVerifyCodeRsp implements Serializable {

	private String verifyCode;

	private String phone;

	/**
	 * A string, so any comparison with the current time needs the caller to parse it first;
	 * nothing here checks expiry.
	 */
	private String expireTime;

	public final String getVerifyCode() {
		return verifyCode;
	}

	public final void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public final String getPhone() {
		return phone;
	}

	public final void setPhone(String phone) {
		this.phone = phone;
	}

	public final String getExpireTime() {
		return expireTime;
	}

	public final void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}
}
