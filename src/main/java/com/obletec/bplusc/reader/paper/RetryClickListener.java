/*
 * Handles the retry button of the disconnect dialog built by PaperTtsListener. It asks the system
 * connectivity service, through MnPaperReader.instance, whether the active network is connected.
 * Only then does it refresh the UI, restart TTS and dismiss the dialog; otherwise the click does
 * nothing.
 */
package com.obletec.bplusc.reader.paper;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    final PaperTtsListener listener;

    RetryClickListener(PaperTtsListener listener) {
        this.listener = listener;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        NetworkInfo activeNetInfo = ((ConnectivityManager) MnPaperReader.instance.getSystemService("connectivity")).getActiveNetworkInfo();
        // A null active network, meaning none is available, counts the same as a network that is
        // not connected.
        if (activeNetInfo != null && activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {
            this.listener.reader.refreshUi();
            this.listener.reader.restartTts();
            this.listener.reader.voiceSelectDialog.dismiss();
        }
    }
}
