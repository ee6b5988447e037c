package com.obletec.bplusc.presenter.xml;

import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * Reads the cached answer of getUserTicketInfo (UserTicketInfoPresenter hands on its file path).
 * The payment number is bound when the answer names one in payMsisdn.
 */
public final class UserTokenParser {

    private UserTokenParser() {
    }

    /** The user's token info, or null when the file cannot be read or parsed. */
    public static UserTokenInfo parse(String filePath) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(filePath);
            XmlDocument doc = new XmlParser().parseStream(in, filePath);
            // An unreadable document gives null. A readable one without payMsisdn gives an info
            // with paymentNumberBound false.
            if (doc == null) {
                return null;
            }
            UserTokenInfo info = new UserTokenInfo();
            ArrayList list = doc.getElementList("Response.GetUserTicketInfoRsp.payMsisdn");
            if (list != null && !list.isEmpty()) {
                String msisdn = ((XmlElement) list.get(0)).getText();
                // Only the first payMsisdn is read. Null or whitespace-only text counts as not
                // bound.
                info.paymentNumberBound = msisdn != null && msisdn.trim().length() > 0;
            }
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // A close error is only logged and does not change the result.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
