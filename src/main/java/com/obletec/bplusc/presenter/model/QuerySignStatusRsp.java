/*
 * Serializable reply to a sign-status query, holding status, account, sign time, next date, a
 * message and a code as strings.
 */
package com.obletec.bplusc.presenter.model;

import java.io.Serializable;

public class QuerySignStatusRsp implements Serializable {
	/**
	 * status and code are free strings; no constant list or check here limits their values.
	 */
	private String status;
	private String account;
	/**
	 * signTime can be set but has no getter in this class.
	 */
	private String signTime;
	private String nextDate;
	private String message;
	private String code;

	public final String getStatus() {
		return status;
	}

	public final void setStatus(String status) {
		this.status = status;
	}

	public final String getAccount() {
		return account;
	}

	public final void setAccount(String account) {
		this.account = account;
	}

	public final void setSignTime(String signTime) {
		this.signTime = signTime;
	}

	public final String getNextDate() {
		return nextDate;
	}

	public final void setNextDate(String nextDate) {
		this.nextDate = nextDate;
	}

	public final String getMessage() {
		return message;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public final String getCode() {
		return code;
	}

	public final void setCode(String code) {
		this.code = code;
	}

}
