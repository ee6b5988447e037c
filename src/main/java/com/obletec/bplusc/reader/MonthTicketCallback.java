package com.obletec.bplusc.reader;

/**
 * 月票不足提示框的按钮回调
 */
public interface MonthTicketCallback {
    /** 去充值/购买 */
    void onBuyConfirmed();

    /** 放弃购买 */
    void onBuyCancelled();
}
