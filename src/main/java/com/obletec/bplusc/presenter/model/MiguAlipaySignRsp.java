/*
 * Serializable reply holding a sign string and a sign url, each set and read back unchanged.
 */
package com.obletec.bplusc.presenter.model;

import java.io.Serializable;

public class MiguAlipaySignRsp implements Serializable {
	private String signStr;
	private String signUrl;

	public final String getSignStr() {
		return signStr;
	}

	public final void setSignStr(String signStr) {
		this.signStr = signStr;
	}

	public final String getSignUrl() {
		return signUrl;
	}

	public final void setSignUrl(String signUrl) {
		this.signUrl = signUrl;
	}

}
