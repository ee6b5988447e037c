package com.obletec.bplusc.reader;

/**
 * 订购请求的支付方式
 */
public final class PaymentUtil {

    private PaymentUtil() {
    }

    /**
     * 追加阅读券支付：the requested pay types, comma separated, with the coupon type added when
     * missing; no pay type gives the coupon alone.
     */
    public static String withCouponType(String payType) {
        if (payType == null || payType.length() == 0) {
            return PayType.COUPON.code;
        }
        String[] types = payType.split(",");
        for (int i = 0; i < types.length; i++) {
            // trim lets "1, 2" count as already holding the coupon, and the input then comes back
            // unchanged.
            if (PayType.COUPON.code.equals(types[i].trim())) {
                return payType;
            }
        }
        // For example "1,3" becomes "1,3,2".
        return payType + "," + PayType.COUPON.code;
    }
}
