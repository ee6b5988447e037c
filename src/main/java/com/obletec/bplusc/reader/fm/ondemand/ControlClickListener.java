/*
 * Routes taps on the on-demand playback controls, identified by the RadioControl stored in each
 * view's tag, to either the owner view or the activity's RadioController.
 */
package com.obletec.bplusc.reader.fm.ondemand;

import android.view.View;

import com.obletec.bplusc.reader.fm.RadioController;
import com.obletec.bplusc.reader.fm.RadioControl;
import com.obletec.bplusc.reader.fm.RadioFMActivity;

final class ControlClickListener implements View.OnClickListener {
    final RadioOnDemandView owner;

    ControlClickListener(RadioOnDemandView ondemand) {
        this.owner = ondemand;
    }

    @Override
    public final void onClick(View v) {
        // Nothing happens unless both the activity instance and its controller exist.
        if(RadioFMActivity.getInstance() != null && RadioFMActivity.getInstance().getStateListener() != null && v != null) {
            if(v != null && (RadioControl)v.getTag() == RadioControl.timer) {
                this.owner.toggleTimerPopup();
            } else if(v != null && (RadioControl)v.getTag() == RadioControl.favor) {
                // The favorite button toggles: the owner's current favorited flag decides whether
                // the controller clears or sets the favorite.
                if(this.owner.favorited) {
                    RadioController controllerFavorTrue = RadioFMActivity.getInstance().getStateListener();
                    controllerFavorTrue.setFavorite(false);
                } else {
                    RadioController controllerFavorFalse = RadioFMActivity.getInstance().getStateListener();
                    controllerFavorFalse.setFavorite(true);
                }
            } else {
                // Any other control is passed on as is for the controller to handle.
                RadioFMActivity.getInstance().getStateListener().handleControl((RadioControl)v.getTag());
            }
        }
    }
}
