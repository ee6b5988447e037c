/*
 * Serializable holder for a product lookup result: status, FCode, product id, and the token the
 * lookup was made with, each with a getter and a setter.
 */
package com.obletec.bplusc.product;

import java.io.Serializable;

/**
 * 产品信息实体类
 *
 */
public final class ProductInfo implements Serializable {

	/**
	 * Copied from the response's "status". ProductInfoFetcher builds instances only for status 0
	 * or 2.
	 */
	private int status;
	private String fCode;
	private String productId;
	/**
	 * Set by ProductInfoTask after the fetch, not taken from the response.
	 */
	private String token;
	
	public final int getStatus() {
		return status;
	}
	
	public final void setStatus(int status) {
		this.status = status;
	}
	
	public final String getFCode() {
		return fCode;
	}
	
	public final void setFCode(String fCode) {
		this.fCode = fCode;
	}
	
	public final String getProductId() {
		return productId;
	}
	
	public final void setProductId(String productId) {
		this.productId = productId;
	}

	public final String getToken() {
		return token;
	}

	public final void setToken(String token) {
		this.token = token;
	}
	
}
