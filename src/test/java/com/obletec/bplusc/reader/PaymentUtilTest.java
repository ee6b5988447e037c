/*
 * Checks that withCouponType appends type 2 to a comma-separated type list unless it is already
 * there. Null or empty input gives just 2, and the existing order is kept.
 */
package com.obletec.bplusc.reader;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PaymentUtilTest {

    @Test
    public void subscriptionsAlsoOfferTheCouponOnce() {
        assertEquals("2", PaymentUtil.withCouponType(null));
        assertEquals("2", PaymentUtil.withCouponType(""));
        assertEquals("1,2", PaymentUtil.withCouponType("1"));
        assertEquals("1,3,2", PaymentUtil.withCouponType("1,3"));
        assertEquals("2,1", PaymentUtil.withCouponType("2,1"));
    }
}
