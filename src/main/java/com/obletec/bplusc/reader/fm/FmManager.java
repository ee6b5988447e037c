/*
 * One shared listener for the radio's playback events. Prepared, started and paused each record
 * play mode 2 through ListenSessionHelper. A programme switch is forwarded to every reader
 * listener held by ListeningBookManager. Player errors are left unhandled here, and the three
 * seek-bar callbacks do nothing.
 */
package com.obletec.bplusc.reader.fm;

import android.media.MediaPlayer;
import android.widget.SeekBar;

import com.obletec.bplusc.daoframework.Radio;
import com.obletec.bplusc.reader.listeningbook.ListenSessionHelper;
import com.obletec.bplusc.reader.listeningbook.ListeningBookManager;
import com.obletec.bplusc.util.AppConfig;

import java.util.ArrayList;

/**
 * The radio's playback session as the rest of the app sees it: the radio becomes the last thing
 * played (the mini player offers it), and programme changes reach the reader listeners.
 */
final class FmManager implements RadioPlaybackListener {

    private static FmManager instance;

    /**
     * Lazily creates the single instance. The method is synchronized, so concurrent first calls
     * share one object.
     */
    static synchronized FmManager getInstance() {
        if (instance == null) {
            instance = new FmManager();
        }
        return instance;
    }

    final RadioPlaybackListener getSession() {
        return this;
    }

    @Override
    public void onPrepared() {
        markRadioPlayed();
    }

    @Override
    public boolean onPlayerError(MediaPlayer mediaplayer, Radio radio) {
        // Returning false reports that this listener did not handle the error.
        return false;
    }

    @Override
    public void onProgramSwitched(int index, Radio radio) {
        // Each entry is cast to RadioProgramListener, so every object in the reader listener list
        // must implement it. Any other object throws ClassCastException.
        ArrayList listeners = ListeningBookManager.getInstance().getReaderListeners();
        for (int i = 0; i < listeners.size(); i++) {
            ((RadioProgramListener) listeners.get(i)).onProgramChanged(radio);
        }
    }

    @Override
    public void onPlaybackStarted() {
        markRadioPlayed();
    }

    @Override
    public void onPlaybackPaused() {
        markRadioPlayed();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private static void markRadioPlayed() {
        // Does nothing before the app context exists. ListenSessionHelper is initialised again on
        // every call, before the mode is set.
        if (AppConfig.getAppContext() != null) {
            ListenSessionHelper.init(AppConfig.getAppContext());
            ListenSessionHelper.setPlayMode(2);
        }
    }
}
