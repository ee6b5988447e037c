/*
 * Plays a tapped on-demand program when the network is connected. It marks the program as playing
 * in the list, resets the on-demand pager to page 1 and shows the anchor as the title. Without a
 * connection it only shows an error toast.
 */
package com.obletec.bplusc.reader.fm.ondemand;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.daoframework.Radio;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.reader.fm.RadioFMActivity;
import com.neusoft.track.log.TrackLogger;

final class ProgramClickListener implements AdapterView.OnItemClickListener {
    final OnDemandProgramView owner;

    ProgramClickListener(OnDemandProgramView owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView v, View view, int index,
                                  long id) {
        if (NetState.getInstance().isConnected()) {
            TrackLogger.debug("Arvid", "itemListener onItemClick() 点播一项 position" + index);

            // The row id comes from ProgramListAdapter.getItemId, which returns the row position,
            // so it indexes the owner's programs list directly.
            Radio item = (Radio) owner.programs.get((int) id);
            String coverUrl = item.getCoverUrl();

            if (owner.context != null) {
                ((RadioFMActivity) owner.context).getStateListener().playProgram(item);
            }
            owner.adapter.setPlayingId(coverUrl);
            owner.refreshAdapter();

            RadioOnDemandView.getInstance().setPage(1);

            OnDemandAirLayout.getInstance().setTitle(item.getAnchor());
        } else {
            Toast.makeText(owner.context, R.string.network_error_hint, Toast.LENGTH_LONG).show();
        }

    }
}
