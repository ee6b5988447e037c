/*
 * Maps each pay method to its server payType code and to the string and drawable resources that
 * name and picture it.
 */
package com.obletec.bplusc.reader;

import com.taltato.prein.R;

/**
 * 支付方式：code是服务端payType的取值（与帮助页的编号一致：1 话费，2 阅读券）。
 */
public enum PayType {
    MOBILE("1", R.string.helppage_text_pay_method2, R.drawable.payment_account_image),
    COUPON("2", R.string.helppage_text_pay_method3, R.drawable.payment_account_image),
    ALIPAY("3", R.string.alipay_title, R.drawable.alipay_check);

    /**
     * PaymentUtil matches this code inside comma-separated payType lists.
     */
    public final String code;

    public final int nameResId;

    public final int iconResId;

    PayType(String code, int nameResId, int iconResId) {
        this.code = code;
        this.nameResId = nameResId;
        this.iconResId = iconResId;
    }
}
