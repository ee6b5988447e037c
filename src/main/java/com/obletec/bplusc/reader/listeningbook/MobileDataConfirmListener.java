/*
 * Acts only on the first click. confirmShown is set after the rate popup is shown, so later clicks
 * do nothing until that flag is cleared elsewhere.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.httpservice.network.NetworkType;

final class MobileDataConfirmListener implements View.OnClickListener {
    final ListeningBookActivity activity;

    MobileDataConfirmListener(ListeningBookActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        if (!activity.confirmShown) {
            NetState.getInstance();
            // The reminder toast appears only off Wi-Fi and only when the popup exists but is not
            // showing. showRatePopup runs on any network type.
            if (NetState.getNetworkType() != NetworkType.WIFI && activity.ratePopup != null && !activity.ratePopup.isShowing()) {
                Toast.makeText(activity.context, R.string.mn_listenplayer_confirm_msg, Toast.LENGTH_SHORT).show();
            }
            activity.showRatePopup();
            activity.confirmShown = true;
        }
    }
}
