package com.obletec.bplusc.web;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obletec.bplusc.util.Logger;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * WebView whose pages call the client through the script object "obletec":
 * obletec.callBackClient(action, json). The action names an Actions constant (any case) and the
 * json object's members become the parameters; the call is handed to onCallBack on the UI thread.
 */
public class BPlusCWebView extends WebView {

    /** The calls a page can make; JSWebView and its subclasses act on them. */
    public enum Actions {
        goBack, viewRefresh, addContact, login, switchAccount, sessionOut, openMyPaper,
        recommendBook, shakeLottery, stealBook, checkImage, downloadContent, openLocalPaper,
        addToBookshelf, showDialog, unBindPay, downloadApp, playVideo, getNewsContent,
        continueTasksAfterCharge, getCatalogPayResult, chapterProductInfoClicked, prev, next,
        zoom, noZoom, rechargebtnclick, setActivityParams, startLocalPicReader,
        startNewsReader
    }

    /**
     * Script-interface calls arrive off the UI thread, and views may only be touched on the main
     * looper, so calls are posted here.
     */
    private final Handler mCallHandler = new Handler(Looper.getMainLooper());

    public BPlusCWebView(Context context) {
        super(context);
        // The page must use this exact object name. Only methods marked @JavascriptInterface are
        // visible to its scripts.
        addJavascriptInterface(new ClientCallback(), "obletec");
    }

    public BPlusCWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(new ClientCallback(), "obletec");
    }

    /** Acts on a call from the page; the base view does nothing with it. */
    public void onCallBack(Actions action, HashMap params) {
    }

    /** The action for a name, ignoring case, or null when there is none. */
    static Actions toAction(String name) {
        // A linear scan over the enum; a null name matches nothing and gives null.
        for (Actions action : Actions.values()) {
            if (action.name().equalsIgnoreCase(name)) {
                return action;
            }
        }
        return null;
    }

    /** The members of a json object as strings; an empty or unreadable text gives an empty map. */
    static HashMap<String, String> toParams(String json) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (json == null || json.length() == 0) {
            return params;
        }
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext();) {
                String key = keys.next();
                // Numbers and nested objects reach the map as their text, so every value is a
                // string.
                params.put(key, object.optString(key));
            }
        } catch (Exception e) {
            // A text that is not a json object gives an empty map, and the call still goes on with
            // no parameters.
            Logger.error("BPlusCWebView", "bad params: " + json);
        }
        return params;
    }

    /** The script object: calls arrive on a binder thread and go on on the UI thread. */
    final class ClientCallback {
        @JavascriptInterface
        public void callBackClient(String name, String json) {
            final Actions action = toAction(name);
            // Unknown names stop here and never reach onCallBack or any observer.
            if (action == null) {
                Logger.error("BPlusCWebView", "unknown action: " + name);
                return;
            }
            // Parsed before posting, so the UI thread receives a ready map.
            final HashMap<String, String> params = toParams(json);
            mCallHandler.post(new Runnable() {
                @Override
                public void run() {
                    onCallBack(action, params);
                }
            });
        }
    }
}
