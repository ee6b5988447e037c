package com.obletec.bplusc.util;

import android.os.Bundle;
import android.telephony.SmsMessage;

/**
 * Reads a verification code out of a received SMS broadcast. A message counts when its sender,
 * without a leading +86, starts with the given number; the code is the run of digits after the
 * marker in its text. The text of the last message read stays for the body getters.
 */
public final class SmsUtil {

    private static String lastBody = "";

    private SmsUtil() {
    }

    /**
     * The code, or "" when no message of this sender holds the marker followed by digits.
     */
    public static String getVerifyCode(Bundle bundle, String sender, String marker) {
        // Cleared first, so getSmsContent gives "" after any call that finds no matching message.
        lastBody = "";
        Object[] pdus = bundle == null ? null : (Object[]) bundle.get("pdus");
        if (pdus == null) {
            return "";
        }
        // With a format the PDUs are decoded as that type; without one the one-argument form is
        // used.
        String format = bundle.getString("format");
        StringBuilder body = new StringBuilder();
        for (Object pdu : pdus) {
            SmsMessage message = format != null ? SmsMessage.createFromPdu((byte[]) pdu, format)
                    : SmsMessage.createFromPdu((byte[]) pdu);
            if (message == null || !fromSender(message.getOriginatingAddress(), sender)) {
                continue;
            }
            // The bodies of all matching parts are joined in order, so a message split over
            // several PDUs is searched as one text.
            body.append(message.getMessageBody());
        }
        lastBody = body.toString();
        return codeAfter(lastBody, marker);
    }

    public static String getSmsContent() {
        return lastBody;
    }

    static boolean fromSender(String address, String sender) {
        if (address == null || sender == null) {
            return false;
        }
        // Only the country prefix is removed. startsWith means a longer number with the same start
        // also counts.
        String number = address.startsWith("+86") ? address.substring(3) : address;
        return number.startsWith(sender);
    }

    /**
     * The digits that follow the first marker in text, blanks after the marker skipped.
     */
    static String codeAfter(String text, String marker) {
        // Only the first marker counts. If no digits follow it, "" is returned even when a later
        // marker has them. For example, "code: 4821." with the marker "code:" gives "4821".
        int start = text.indexOf(marker);
        if (start < 0) {
            return "";
        }
        int i = start + marker.length();
        while (i < text.length() && Character.isWhitespace(text.charAt(i))) {
            i++;
        }
        int end = i;
        // isDigit also accepts non-ASCII digits, such as full-width ones.
        while (end < text.length() && Character.isDigit(text.charAt(end))) {
            end++;
        }
        return text.substring(i, end);
    }
}
