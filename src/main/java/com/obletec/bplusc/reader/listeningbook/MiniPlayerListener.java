/*
 * Keeps the mini player's controls in step with playback events: each event sets the view's
 * playing flag, its player type or its chapter details. Positions become a 0-1000 bar value
 * against the view's total duration, and seek-bar drags go the other way.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.widget.SeekBar;

/**
 * Playback events for the mini player: its play button, peak-meter animation, title and progress
 * (on a 0-1000 scale of the chapter's length).
 */
final class MiniPlayerListener implements PlaybackListener {
    final MiniPlayerView view;

    MiniPlayerListener(MiniPlayerView view) {
        this.view = view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Bar value to milliseconds, rounded up: progress 500 of a 60000 ms chapter gives
        // (30000000 + 999) / 1000 = 30000, which onSeek turns back into 500.
        onSeek((int) ((progress * view.totalDurationMs + 999) / 1000));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        view.setPlaying(false);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        view.refreshPlayState();
    }

    @Override
    public void onPlayStart() {
        view.setPlaying(false);
    }

    @Override
    public void onPlayPaused() {
        view.setPlaying(false);
    }

    @Override
    public boolean onPlayRequested() {
        // A play request marks the mini player as audiobook (type 1), the value its next and tap
        // buttons check.
        view.playType = 1;
        view.setPlaying(true);
        return true;
    }

    @Override
    public void onBuffering() {
        view.setPlaying(true);
    }

    @Override
    public void onTrackStartBuffering(ChapterInfo chapter) {
        onTrackChanged(chapter);
    }

    @Override
    public void onTrackProgress(int position, ChapterInfo chapter) {
        onSeek(position);
    }

    @Override
    public void onTrackChanged(ChapterInfo chapter) {
        if (chapter != null) {
            MiniPlayerView.updateChapterInfo(view, chapter);
            view.refreshControls();
        }
    }

    @Override
    public void onSeek(int position) {
        // With no bar or a zero duration the bar is left as it is, which avoids dividing by zero;
        // 45000 ms of 180000 gives 250.
        if (view.progressBar != null && view.totalDurationMs > 0) {
            view.progressBar.setProgress((int) (position * 1000L / view.totalDurationMs));
        }
    }

    @Override
    public void onPlayerStateChanged(int state) {
        view.playType = state;
        view.refreshControls();
    }
}
