/*
 * Keeps the bookshelf user guide's image URL and text in the "user.guide.pref" preferences. It
 * refreshes them from the server at most once a day. checkAndFetchUserGuide sends the request, and
 * UserGuideResponseListener passes the reply to saveUserGuide, which also stamps the update time.
 * loadUserGuide reads the stored values back with defaults. A separate boolean in the same file
 * records whether the guide is still enabled.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltato.prein.R;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obletec.bi.core.boot.RequestManager;
import com.obletec.bplusc.httpservice.network.PhoneStateManager;
import com.obletec.bplusc.preferences.LoginPrefs;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.ContextUtil;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class UserGuideHelper {
    public static final String tag = UserGuideHelper.class.getSimpleName();
    public static void checkAndFetchUserGuide() {

        SharedPreferences sp = ContextUtil.getContext().getSharedPreferences("user.guide.pref", Context.MODE_PRIVATE);
        long lastTime = sp.getLong("last.update.time", 0);
        boolean doUpdate = false;

        // The timestamp is written only after a successful save, so a failed request is tried
        // again on the next call. A missing time reads as 0, which makes the first call always
        // fetch.
        if (System.currentTimeMillis() - lastTime >= TimeUnit.DAYS.toMillis(1)) {
            doUpdate = true;
            Logger.debug(tag, "user guide need update");

        } else {
            Logger.debug(tag, "user guide update is less than one day,so don't need update");
        }

        if (doUpdate) {
            String url = "http://wap.books.example/rbc/p/shoucerukou.jsp?vt=9";
            JSONObject mRequestBody = new JSONObject();
            try {
                mRequestBody.put("client_version", AppConfig.getAppVersion());
                mRequestBody.put("User-Agent", AppConfig.getUserAgent());
                mRequestBody.put("terminalUniqueId", PhoneStateManager.getInstance().getCachedImsi());
                // Math.random() * 9000 truncates to 0..8999, so the value falls between 1000 and
                // 9999. The same value decrypts the token and is sent as x-random.
                int randomNum = (int) (Math.random() * 9000) + 1000;
                String randomNumS = String.valueOf(randomNum);

                // The token and x-random are added only when the decrypted token is non-empty.
                // Otherwise the body carries just the version, user agent and IMSI.
                if (!StringUtils.isEmpty(LoginPrefs.getDecryptedLongToken(randomNumS))) {
                    mRequestBody.put("cltk", LoginPrefs.getDecryptedLongToken(randomNumS));
                    mRequestBody.put("x-random", randomNumS);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Volley sends a JsonObjectRequest with a non-null body as a POST.
            JsonObjectRequest request = new JsonObjectRequest(url, mRequestBody, new UserGuideResponseListener(),
                    new UserGuideErrorListener());
            RequestManager.getInstance().addRequest(request);
        }
    }

    /**
     * A null guide is ignored. The title field is not stored, and the update time is set to now.
     */
    public static void saveUserGuide(UserGuideInfo u) {
        if (u != null) {
            Context c = ContextUtil.getContext();
            SharedPreferences sp = c.getSharedPreferences("user.guide.pref", Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = sp.edit();

            editor.putString("imgUrl", u.imgUrl);
            editor.putString("desc", u.desc);
            editor.putLong("last.update.time", System.currentTimeMillis());

            editor.commit();
        }
    }

    public static UserGuideInfo loadUserGuide() {
        UserGuideInfo u = new UserGuideInfo();

        Context c = ContextUtil.getContext();
        SharedPreferences sp = c.getSharedPreferences("user.guide.pref", Context.MODE_PRIVATE);
        // Missing values read as "", and an empty description falls back to the built-in resource
        // text.
        u.imgUrl = sp.getString("imgUrl", "");
        u.desc = sp.getString("desc", "");
        if (u.desc.equals("")) {
            u.desc = ContextUtil.getContext().getString(R.string.listmode_user_guide_bg_text);
        }
        return u;
    }

    public static boolean isUserGuideEnabled() {

        Context c = ContextUtil.getContext();
        SharedPreferences sp = c.getSharedPreferences("user.guide.pref", Context.MODE_PRIVATE);

        // The guide counts as enabled until disableUserGuide writes false. No method here sets it
        // back to true.
        return sp.getBoolean("is.enabled", true);

    }

    /**
     * Disables the user guide.
     */
    public static void disableUserGuide() {
        Context c = ContextUtil.getContext();
        SharedPreferences.Editor editor = c.getSharedPreferences("user.guide.pref", Context.MODE_PRIVATE).edit();

        editor.putBoolean("is.enabled", false);
        editor.commit();
    }
}
