/*
 * Splits the raw string once on ";" and fills four fields from the parts it knows; parts such as
 * memo are passed over, and any field whose key is absent stays null.
 */
package com.obletec.bplusc.alipay;

import android.text.TextUtils;

/**
 * Reads the result string that Alipay returns, made of "key={value}" parts joined by ";", such as
 * "resultStatus={9000};memo={};result={success=true&result_code=200&auth_code=X&alipay_open_id=Y}".
 * The result part is itself "&"-joined key=value pairs.
 */
final class AlipayAuthResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;
    private String alipayOpenId;

    AlipayAuthResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            // Empty or null input leaves every getter returning null.
            return;
        }
        for (String part : rawResult.split(";")) {
            // resultStatus must be tested first, since it also starts with "result" and would
            // otherwise be read as the result part.
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("result")) {
                for (String pair : valueOf(part, "result").split("&")) {
                    int eq = pair.indexOf('=');
                    // Skips pairs with no "=" or an empty key; the value keeps any further "=",
                    // since only the first one splits.
                    if (eq <= 0) {
                        continue;
                    }
                    String key = pair.substring(0, eq);
                    String value = pair.substring(eq + 1);
                    if (key.equals("result_code")) {
                        resultCode = value;
                    } else if (key.equals("auth_code")) {
                        authCode = value;
                    } else if (key.equals("alipay_open_id")) {
                        alipayOpenId = value;
                    }
                }
            }
        }
    }

    /** The text between the braces after "key=", or "" when there are none. */
    private static String valueOf(String part, String key) {
        String rest = part.substring(key.length());
        int start = rest.indexOf('{');
        int end = rest.lastIndexOf('}');
        // lastIndexOf lets the value hold braces; for "resultStatus={9000}" rest is "={9000}",
        // start 1 and end 6, giving "9000".
        return (start < 0 || end <= start) ? "" : rest.substring(start + 1, end);
    }

    String getResultStatus() {
        return resultStatus;
    }

    String getResultCode() {
        return resultCode;
    }

    String getAuthCode() {
        return authCode;
    }

    String getAlipayOpenId() {
        return alipayOpenId;
    }
}
