/*
 * Receives the ProductInfo result. It is null whenever the fetch or the parse fails.
 */
package com.obletec.bplusc.product;

/**
 * 产品信息请求回调接口
 *
 */
public interface ProductInfoCallback {
	void onProductInfo(ProductInfo productInfo);
}
