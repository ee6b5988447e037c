/*
 * Routes a click on the Alipay row of the pay-account screen. A user without permission is sent to
 * login. If the activity has no cached sign-status response yet, the click only asks it to
 * refresh, and a later click does the navigation. Otherwise the cached response is passed on to
 * another screen, which reports back through startActivityForResult.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obletec.bplusc.alipay.AlipayOperaActivity;
import com.obletec.bplusc.alipay.QuerySignStatusActivity;
import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.login.LoginModel;

final class AlipaySignClickListener implements View.OnClickListener {

    final PayAccountManagerActivity activity;

    AlipaySignClickListener(PayAccountManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (!LoginModel.hasUserPermission()) {
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
            return;
        }

        // With no response to forward, the click starts a refresh instead of opening a screen that
        // would get a null "querySignStatusRsp".
        if (activity.signStatusRsp == null) {
            activity.refreshAlipayStatus();
            return;
        }
        
        Intent intent = null;
        int requestCode = 0;
        Bundle bundle = new Bundle();
        // Only status "T" opens AlipayOperaActivity with UNBIND_RESULT_CODE. Any other status,
        // including null, opens QuerySignStatusActivity with request code 101 and isBindAlipay set
        // to true.
        if ("T".equals(activity.signStatusRsp.getStatus())) {
            intent = new Intent(activity,
                    AlipayOperaActivity.class);
            bundle.putSerializable("querySignStatusRsp",
                    activity.signStatusRsp);
            requestCode = AlipayOperaActivity.UNBIND_RESULT_CODE;
        }
        else {
            intent = new Intent(activity,
                    QuerySignStatusActivity.class);
            bundle.putBoolean("isBindAlipay", true);
            bundle.putSerializable("querySignStatusRsp",
                    activity.signStatusRsp);
            requestCode = 101;
        }
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }
}
