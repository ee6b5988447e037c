/*
 * Request data for binding an account, holding account id and name, phone and a token, and both
 * serializable and cloneable.
 */
package com.obletec.bplusc.presenter.model;

import java.io.Serializable;

public class bindAccounReq implements Serializable, Cloneable {
	private String accountId;
	private String accountName;
	private String phone;
	private String token;

	public final String getAccountId() {
		return accountId;
	}

	public final void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public final String getAccountName() {
		return accountName;
	}

	public final void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public final String getPhone() {
		return phone;
	}

	public final void setPhone(String phone) {
		this.phone = phone;
	}

	public final String getToken() {
		return token;
	}

	public final void setToken(String token) {
		this.token = token;
	}

	/**
	 * Shallow copy via Object.clone; all four fields are Strings, so setters on the clone never
	 * affect the original. The checked exception cannot arise because the class implements
	 * Cloneable, but callers must still catch or declare it.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
