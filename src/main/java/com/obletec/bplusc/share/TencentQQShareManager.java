/*
 * Wraps the Tencent open SDK for a share. It creates the SDK instance on first use, builds the
 * share Bundle for QQ friends or QZone, and starts the share from the caller's Activity. Results
 * come back through the host activity's onActivityResult, which passes them here to be forwarded
 * to the SDK along with uiListener. TencentShareListener then hands them to the
 * ShareResultListener set here. isQQInstalled is a static check that can be called before any
 * share.
 */
package com.obletec.bplusc.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class TencentQQShareManager {

    static final String TAG = TencentQQShareManager.class.getSimpleName();
    private Context context;
    /**
     * Null until the first share; initTencent fills it at most once for each manager.
     */
    private com.tencent.tauth.Tencent tencent;
    
    /**
     * TencentShareListener reads this when the SDK reports, so it can be set any time before the
     * result arrives; when it is null, results are only logged.
     */
    ShareResultListener shareCallback;
    
    public TencentQQShareManager(Context context) {
        this.context = context;
    }
    
    private void initTencent() {
        if (null == tencent) {
            // Uses the application context rather than the Activity passed to the constructor.
            tencent = com.tencent.tauth.Tencent.createInstance("YOUR_QQ_APP_ID",
                context.getApplicationContext());
        }
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        com.neusoft.track.g.TrackLog.debug(TAG, "TencentQQShareManager---------onActivityResult requestCode:" + requestCode);
        // Only these two request codes are forwarded; any other result is ignored here.
        if (requestCode == 10103 ||
            requestCode == 10104) {
            com.tencent.tauth.IUiListener listener = uiListener;
            com.tencent.open.a.h.c("openSDK_LOG.Tencent",
                new StringBuilder("onActivityResultData() reqcode = ").append(requestCode)
                    .append(", resultcode = ").append(resultCode)
                    .append(", data = null ? ").append(data == null)
                    .append(", listener = null ? ").append(listener == null).toString());
            // Hands the result to the SDK along with uiListener, whose methods then run.
            com.tencent.connect.common.UIListenerManager.getInstance().onActivityResult(requestCode, resultCode, data,
                listener);
        }
    }
    
    /**
     * Field initializers run before the constructor body, so this is set even though it is
     * declared further down.
     */
    com.tencent.tauth.IUiListener uiListener = new TencentShareListener(this);
    
    /**
     * context must be an Activity, or the cast throws ClassCastException; both share methods send
     * req_type 1.
     */
    public final void shareToQQFriend(String title, String summary, String imageUrl, String targetUrl) {
        com.neusoft.track.g.TrackLog.debug(TAG, "TencentQQShareManager---------share2QQFriend :");
        this.initTencent();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("summary", summary);
        bundle.putString("targetUrl", targetUrl);
        bundle.putString("imageUrl", imageUrl);
        bundle.putInt("req_type", 1);
        tencent.shareToQQ((Activity)context, bundle,uiListener);
    }
    
    public final void shareToQZone(String title, String summary, String imageUrl, String targetUrl) {
        this.initTencent();
        // Only logs whether the SDK session is valid and has an open id; the share goes ahead
        // either way.
        com.neusoft.track.g.TrackLog.debug(TAG, "TencentQQShareManager---------share2QQZone :mTencent.isReady()="
            + ((tencent.isSessionValid() && tencent.getOpenId() != null)));
        final Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", title);
        bundle.putString("summary", summary);
        bundle.putString("targetUrl", targetUrl);
        final String certImageUrl = imageUrl;
        // For QZone the single logo URL is placed in a one-element list under "imageUrl", while QQ
        // friends get it as a plain string.
        ArrayList<String> imageURL = new ArrayList<String>();
        imageURL.add(certImageUrl); 
        bundle.putStringArrayList("imageUrl", imageURL);
        tencent.shareToQzone((Activity)context, bundle, uiListener);
    }
    
    public final void setShareResultListener(ShareResultListener listener) {
        this.shareCallback = listener;
    }
    
    public static boolean isQQInstalled(Context context) {
        // Scans every installed package for QQ's package name; a null list counts as not
        // installed.
        List<PackageInfo> pkgs = context.getPackageManager().getInstalledPackages(0);
        if (pkgs != null) {
            for (int i = 0; i < pkgs.size(); i++) {
                PackageInfo pInfo = pkgs.get(i);
                if (pInfo.packageName.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }
}
