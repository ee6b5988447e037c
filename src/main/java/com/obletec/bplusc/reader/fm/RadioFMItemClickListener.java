/*
 * Handles taps on radio list rows by reading the tapped Radio, and acts only when it has a
 * category and RadioScheduleManager reports its play URL and category within a time slot. When
 * offline it shows a toast; otherwise it hands the radio to the host activity's state listener to
 * play.
 */
package com.obletec.bplusc.reader.fm;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.obletec.bplusc.daoframework.Radio;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.util.AppConfig;

/**
 * 列表项点击监听
 */
final class RadioFMItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Supplies the context used for both the toast and the activity cast.
     */
    final ProgramListView host;
    
    RadioFMItemClickListener(ProgramListView host) {
        this.host = host;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Assumes the adapter's items are Radio objects; any other item type throws
        // ClassCastException.
        Radio radio = (Radio) parent.getItemAtPosition(position);
        String playUrl = radio.getPlayUrl();
        String category = radio.getCategory();
        
        if (!TextUtils.isEmpty(category)) {
            RadioScheduleManager.getInstance();
            if (RadioScheduleManager.isInTimeSlotWrapped(playUrl, category)) {
                if (!NetState.getInstance().isConnected()) {
                    // The message text comes from AppConfig for the code "-1". The play branch
                    // casts the context to RadioFMActivity, so it requires the host to sit in that
                    // activity.
                    Toast.makeText(this.host.context, AppConfig.getServerResponseMessage("-1"), Toast.LENGTH_SHORT).show();
                } else if (this.host.context != null) {
                    ((RadioFMActivity) this.host.context).getStateListener().playProgram(radio);
                }
            }
        }
    }
}
