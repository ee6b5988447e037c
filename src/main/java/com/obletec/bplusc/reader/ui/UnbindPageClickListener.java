/*
 * Opens the web unbinding page from the pay-account screen. A user without permission is sent to
 * LoginActivity and nothing else happens. Otherwise CommonWebPage is started with a fixed page
 * address, the bookstore top-title icon, and two flags that mark the visit as coming from settings
 * and from my-space.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.web.CommonWebPage;

final class UnbindPageClickListener implements View.OnClickListener {

    final PayAccountManagerActivity activity;

    UnbindPageClickListener(PayAccountManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (!LoginModel.hasUserPermission()) {
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
            return;
        }
        Intent intent = new Intent(activity, CommonWebPage.class);
        // The address is fixed in code and carries no per-user parameters. Any user context must
        // come from the web page itself.
        intent
                .putExtra(
                        "URL",
                        "http://wap.reader.example/hbc/p/unbindingpage.jsp?vt=3");
        intent
                .putExtra("right_icon",
                        CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
        intent.putExtra("isFromSetting", true);
        intent.putExtra("isFromMyspace", true);
        activity.startActivity(intent);
    }
}
