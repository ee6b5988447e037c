/*
 * Turns numbered status messages from the magazine player into actions on the MagazineReader
 * singleton. Codes 0 and 1 report a failed or successful load. Code 3 is a request timeout; it
 * also cancels the player's timer and drops its queued requests. Codes 5 and 6 are engine and
 * storage errors; they show a toast and close the reader. Codes 3, 5 and 6 also write a track log
 * entry, even when no reader instance exists. Other codes are ignored.
 */
package com.obletec.bplusc.reader.mag;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.StatisticsHelper;
import com.obletec.bplusc.util.TrackLogger;

public final class MagazineMessageHandler extends Handler {
    final MagazinePlayerView owner;

    public MagazineMessageHandler(MagazinePlayerView view) {
        owner = view;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
        	if (MagazineReader.getInstance() != null) {
            	MagazineReader.getInstance().setLoadResult(false);
            }
        	break;
        case 1:
        	if (MagazineReader.getInstance() != null) {
            	MagazineReader.getInstance().setLoadResult(true);
            }
        	break;
        case 3:
            // The timer is removed and both request collections are cleared before the reader is
            // told, so no stale requests stay queued once the timeout is reported.
            owner.removeTimeOut();
            owner.requestMap.clear();
            owner.pendingRequests.clear();
            if (MagazineReader.getInstance() != null) {
	            MagazineReader.getInstance().setLoadResult(false);
	            MagazineReader.getInstance().onRequestTimeout();
            }
            
            
            // Each track code is the prefix followed by the base plus an offset: 13 for a timeout,
            // and 14 and 15 for the two errors below.
            String trackCode = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.TRACK_CODE_BASE + 13);
            TrackLogger.getInstance().logText(trackCode, "request timeout in Magazine Reader");
            break;
        case 5:
            if (MagazineReader.getInstance() != null) {
            	// The success-rate event is only logged while trackLoadRate is still set.
            	if (MagazineReader.getInstance().trackLoadRate) {
            		StatisticsHelper.onEventWithValue(owner.context, "successRate_magazine_online", "vmag_error");
            	}
            	
            	
	            Toast.makeText(owner.context, owner.context.getString(R.string.Vmag_error), Toast.LENGTH_SHORT).show();
	            MagazineReader.getInstance().finish();
            }
            
            trackCode = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.TRACK_CODE_BASE + 14);
            TrackLogger.getInstance().logText(trackCode, "VmagError in Magazine Reader");
            break;
        case 6:
            if (MagazineReader.getInstance() != null) {
            	if (MagazineReader.getInstance().trackLoadRate) {
                	StatisticsHelper.onEventWithValue(owner.context, "successRate_magazine_online", "no_enough_space");
                }
            	
            	
	            Toast.makeText(owner.context, owner.context.getString(R.string.run_mem_not_enough), Toast.LENGTH_SHORT).show();
	            MagazineReader.getInstance().finish();
            }

            trackCode = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.TRACK_CODE_BASE + 15);
            TrackLogger.getInstance().logText(trackCode, "no enough space in Magazine Reader");
            break;
        default:
            break;
        }
    }
}
