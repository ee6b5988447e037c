package com.obletec.bplusc.presenter.model;

/**
 * Answer to unbinding an Alipay account: the account and the server's message.
 */
public class AlipayAccountUnbindRsp {

    private String alipayAccount;
    private String message;

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
    }

    /**
     * message has no getter in this class; it is only written.
     */
    public void setMessage(String message) {
        this.message = message;
    }
}
