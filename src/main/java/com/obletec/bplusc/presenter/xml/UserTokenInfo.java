package com.obletec.bplusc.presenter.xml;

/**
 * What the user ticket (book token) answer tells about the user: whether a payment number is bound.
 */
public class UserTokenInfo {

    /**
     * False by default. It stays false when the answer has no usable payMsisdn.
     */
    public boolean paymentNumberBound;
}
