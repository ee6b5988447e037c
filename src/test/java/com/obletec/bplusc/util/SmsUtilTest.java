/*
 * Covers reading a code out of a text message and matching its sender. For example, "code: 123456,
 * valid 5 min" gives 123456, and a missing marker or no digits after it gives an empty string. A
 * sender matches with a leading country code or one extra trailing digit, and null never matches.
 */
package com.obletec.bplusc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SmsUtilTest {

    @Test
    public void codeIsTheDigitsAfterTheMarker() {
        assertEquals("123456", SmsUtil.codeAfter("code: 123456, valid 5 min", ":"));
        assertEquals("", SmsUtil.codeAfter("no marker 123", ":"));
        assertEquals("", SmsUtil.codeAfter("code: abc", ":"));
    }

    @Test
    public void senderMatchesWithOrWithoutCountryCode() {
        assertTrue(SmsUtil.fromSender("+8610658080", "10658080"));
        assertTrue(SmsUtil.fromSender("106580801", "10658080"));
        assertFalse(SmsUtil.fromSender("10650000", "10658080"));
        assertFalse(SmsUtil.fromSender(null, "10658080"));
    }
}
