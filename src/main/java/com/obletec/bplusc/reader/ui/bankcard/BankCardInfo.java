/*
 * Plain holder for the three strings that BankCardInfoTask reads from the server's JSON.
 */
package com.obletec.bplusc.reader.ui.bankcard;

public final class BankCardInfo {
	public String isBind;
	public String bankCardNum;
	public String bindUrl;
}
