package com.obletec.bplusc.reader.listeningbook;

import com.obletec.bplusc.daoframework.Radio;
import com.obletec.bplusc.reader.fm.RadioProgramListener;

/**
 * The radio's programme changes: the mini player switches to radio mode and shows the programme.
 */
final class ProgramInfoListener implements RadioProgramListener {
    final MiniPlayerView view;

    ProgramInfoListener(MiniPlayerView view) {
        this.view = view;
    }

    @Override
    public void onProgramChanged(Radio radio) {
        // A null radio leaves the mode unchanged. playType 2 makes the buttons drive the radio
        // service; the view syncs before the controls redraw.
        if (radio != null) {
            view.playType = 2;
            view.radioProgram = radio;
            view.hasCurrent = true;
            view.syncWithPlayer();
            view.refreshControls();
        }
    }
}
