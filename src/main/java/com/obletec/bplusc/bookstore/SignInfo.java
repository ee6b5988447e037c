/*
 * Process-wide holder for the latest sign-in state. parseResponse fills it from the server's JSON,
 * and SignButtonListener and SignTask read it. Every field starts as an empty string.
 */
package com.obletec.bplusc.bookstore;

import org.json.JSONException;
import org.json.JSONObject;

public final class SignInfo {
    private static SignInfo instance = new SignInfo();

    public String hasCheckIn = "";

    public String alreadyCheckedDays = "";

    public String lotteryNeedCheckDays = "";

    public String getBookToken = "";

    public String checkInPrompt = "";

    public String checkInUrl = "";

    public String checkInStatus = "";

    public String hasDraw = "";

    public String lotteryPage = "";

    public String prize = "";

    public static SignInfo getInstance() {
        return instance;
    }

    private SignInfo() {
    }

    /**
     * Returns 0 when all ten keys are read and 2 on a JSONException, such as a malformed body or a
     * missing key. Fields assigned before the failing key keep their new values, so an update can
     * be partial.
     */
    public int parseResponse(String responseString) {
        try {
            JSONObject json = new JSONObject(responseString);
            hasCheckIn = json.getString("hasCheckIn");
            alreadyCheckedDays = json.getString("alreadyCheckedDays");
            lotteryNeedCheckDays = json
                    .getString("lotteryNeedCheckDays");
            getBookToken = json.getString("getBookToken");
            checkInPrompt = json.getString("checkInPrompt");
            checkInUrl = json.getString("checkInUrl");
            checkInStatus = json.getString("checkInStatus");
            hasDraw = json.getString("hasDraw");
            lotteryPage = json.getString("lotteryPage");
            prize = json.getString("prize");
            return 0;

        } catch (JSONException e) {
            e.printStackTrace();
            return 2;
        }
    }
}
