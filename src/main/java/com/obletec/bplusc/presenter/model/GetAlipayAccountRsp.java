/*
 * Serializable reply carrying an account, a real name, a user id and a sign string; realName can
 * be set but has no getter here.
 */
package com.obletec.bplusc.presenter.model;

import java.io.Serializable;

public class GetAlipayAccountRsp implements Serializable {
	private String realName;
	private String account;
	private String userId;
	/**
	 * Stored as received; nothing here computes it or verifies it against the other fields.
	 */
	private String sign;

	public final String getAccount() {
		return account;
	}

	public final void setAccount(String account) {
		this.account = account;
	}

	public final void setRealName(String realName) {
		this.realName = realName;
	}

	public final String getUserId() {
		return userId;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final String getSign() {
		return sign;
	}

	public final void setSign(String sign) {
		this.sign = sign;
	}

}
