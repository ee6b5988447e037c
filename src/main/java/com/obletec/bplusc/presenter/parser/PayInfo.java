/*
 * Serializable holder of one payment option, filled from payInfo elements during product parsing.
 */
package com.obletec.bplusc.presenter.parser;

import java.io.Serializable;

public final class PayInfo implements Serializable {
	public String payType;
	public String discountDesc;
	public String actualPrice;  
	public String isCollapse;
	public boolean collapsed;	
}
