/*
 * Serializable reply holding a signature together with its timestamp and nonce; the timestamp can
 * be set but not read here.
 */
package com.obletec.bplusc.presenter.model;

import java.io.Serializable;

public class SecuritySignForClientRsp implements Serializable {

	private String signature;

	private String timestamp;

	private String nonce;

	public final String getSignature() {
		return signature;
	}

	public final void setSignature(String signature) {
		this.signature = signature;
	}

	public final void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public final String getNonce() {
		return nonce;
	}

	public final void setNonce(String nonce) {
		this.nonce = nonce;
	}

}
