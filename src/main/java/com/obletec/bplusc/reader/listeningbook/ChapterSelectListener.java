/*
 * Click listener for one entry in the bit-rate popup. The index it is built with selects an entry
 * of activity.bitRateMaps. Clicking the entry switches the activity to that rate, restarts
 * playback, closes the popup and saves the rate to preferences.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.preferences.AppPreferences;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 码率选择的监听器
 * 
 *
 */
final class ChapterSelectListener implements View.OnClickListener {
    private int chapterIndex;

    final ListeningBookActivity activity;

    public ChapterSelectListener(ListeningBookActivity activityIn, int chapterIndex) {
        activity = activityIn;
        this.chapterIndex = chapterIndex;
    }

    @Override
    public final void onClick(View view) {
        // An index of -1 makes the click do nothing at all.
        if (this.chapterIndex != -1) {
            // Clicking the index that is already selected skips the switch, but the popup is still
            // closed and the rate is saved again.
            if (activity.bitRateIndex != this.chapterIndex) {
                boolean connected = NetState.getInstance().isConnected();
                if (connected) {

                    activity.bitRateIndex = this.chapterIndex;

                    Iterator iterator = ((HashMap) activity.bitRateMaps.get(this.chapterIndex))
                            .values().iterator();
                    // bitRate ends up as the last value the map's iterator yields, so for a map
                    // with one entry it is that entry's value.
                    while (iterator.hasNext()) {
                        activity.bitRate = ((Integer) iterator.next()).intValue();
                    }

                    activity.updateRateButtonsBackground();

                    ListeningBookActivity.restartPlayback(activity);
                } else {
                    // When offline, the selection is refused with a toast and bitRateIndex stays
                    // unchanged.
                    Toast.makeText(activity.context, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
                }
            }

            if (activity.ratePopup.isShowing()) {
                activity.ratePopup.dismiss();
            }

            activity.hqButton.setSelected(false);

            AppPreferences.setListeningRate(activity.bitRate);
        }
    }
}
