/*
 * Turns a successful user-guide reply into a UserGuideInfo and saves it, which also resets the
 * daily refresh timer.
 */
package com.obletec.bplusc.bookshelf;

import com.android.volley.Response;

import org.json.JSONObject;

final class UserGuideResponseListener implements Response.Listener {

    @Override
    public void onResponse(Object data) {
        JSONObject response = (JSONObject) data;
        if (response != null) {

            UserGuideInfo u = new UserGuideInfo();
            // Missing keys become "". An empty desc is later replaced by the default text when the
            // guide is loaded.
            u.imgUrl = response.optString("imgUrl", "");
            u.desc = response.optString("desc", "");
            UserGuideHelper.saveUserGuide(u);
        }
    }

}
