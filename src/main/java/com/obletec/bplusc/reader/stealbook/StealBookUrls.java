/*
 * Relative URL templates with a %s after msisdn= for a number to be filled in; the token id is
 * read once, when the class is first initialized.
 */
package com.obletec.bplusc.reader.stealbook;

import com.obletec.bplusc.util.AppConfig;

/**
 * 有贼模块Url
 */
public final class StealBookUrls {

    public static final String bookActionUrl = "/hbc/p/tarenshujiaye.jsp?vt=9"
        + "&msisdn=%s"
        + "&tokenid=" + AppConfig.getTokenId();

    public static final String couponActionUrl = "/hbc/p/getcouponaction?vt=9"   // 获取优惠券入口地址
        + "&msisdn=%s"
        + "&tokenid=" + AppConfig.getTokenId();
}
