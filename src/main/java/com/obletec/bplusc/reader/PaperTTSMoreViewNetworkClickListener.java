/*
 * Requests a download for the tapped item through ttsListener. When the device is offline and
 * PluginManager reports no TTS resource, it shows a network error toast instead. A connection
 * alone or an available resource alone is enough to proceed.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.plugin.PluginManager;

final class PaperTTSMoreViewNetworkClickListener implements View.OnClickListener{
    final PaperTTSMoreView view;
    
    PaperTTSMoreViewNetworkClickListener(PaperTTSMoreView paperTTSMoreView){
        super();
        this.view = paperTTSMoreView;
    }
    
    public final void onClick(View clickedView) {
        if (!NetState.getInstance().isConnected() && !PluginManager.isTtsResourceAvailable()) {
            Toast.makeText(this.view.context, R.string.network_error_hint, Toast.LENGTH_LONG).show();
        } else if (this.view.ttsListener != null) {
            this.view.ttsListener.onItemDownloadRequested((ReaderMenuItem) clickedView.getTag());
        }
    }


}
