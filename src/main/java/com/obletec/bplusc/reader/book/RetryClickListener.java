package com.obletec.bplusc.reader.book;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

/**
 * The click listener for the retry button on the disconnection dialog.
 */
final class RetryClickListener implements View.OnClickListener {
    /**
     * The parent container.
     */
    final ReaderTtsListener owner;

    /**
     * Constructor
     * @param boss The parent container.
     */
    RetryClickListener(ReaderTtsListener boss) {
        this.owner = boss;
    }

    /**
     * Overrides the click listener.
     * 负责TTS合成因网络断连接断开的Dialog的重试按钮
     * @param view The view being clicked.
     */
    @Override
    public final void onClick(View view) {
        // Connectivity is checked again at the moment of the click, not taken from the state at
        // the time the dialog was shown.
        ConnectivityManager connectivityManager = (ConnectivityManager) owner.reader.context
                .getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if ((networkInfo != null) && (NetworkInfo.State.CONNECTED == networkInfo.getState())) {
            owner.reader.speaking = true;
            // Speaking resumes only when the active network is CONNECTED. With no network, the tap
            // just closes the dialog.
            owner.reader.pauseSpeakingAndRecord();
        }
        // The dialog closes whether or not the retry succeeded.
        owner.reader.loadingDialog.dismiss();
    }
}
