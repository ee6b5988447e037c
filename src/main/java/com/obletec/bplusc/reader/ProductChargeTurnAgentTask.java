/*
 * Action that runs once login is satisfied. Offline, it shows a toast with the "-2" server message
 * and finishes the activity with result 3. Online, it calls retryByStatus when PhoneStateManager
 * allows a network switch, and otherwise shows the disconnect dialog for the product-info request.
 * Cancelling the action also finishes with result 3.
 */
package com.obletec.bplusc.reader;

import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.httpservice.network.PhoneStateManager;
import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.util.AppConfig;
import com.neusoft.track.g.TrackLog;

final class ProductChargeTurnAgentTask extends LoginRequiredAction {
    final ChapterProductRichInfo activity;

    ProductChargeTurnAgentTask(ChapterProductRichInfo productChargeActivity) {
        super();
        this.activity = productChargeActivity;
    }

    @Override
    public final void execute() {
        TrackLog.debug("ChapterProductInfo", "mTurnUserAgent");
        // The offline check comes first, so no retry or dialog is tried without a connection.
        if(!NetState.getInstance().isConnected()) {
            Toast.makeText(activity, AppConfig.getServerResponseMessage("-2"), Toast.LENGTH_SHORT).show();
            activity.setResult(3);
            activity.finish();
            return;
        }
        
        if(PhoneStateManager.getInstance().isNetworkSwitchAllowed()) {
            activity.retryByStatus();
        } else {
            activity.showDisconnectDialog2("requestIsGetContentProductInfo");
        }

    }

    @Override
    public final void onCancel() {
        activity.setResult(3);
        activity.finish();
    }

}
