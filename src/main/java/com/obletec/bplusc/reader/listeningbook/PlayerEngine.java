/*
 * Declares the player the service drives: playback control, a listener, the current chapter, and
 * access to the local and streaming players it chooses between.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;

/**
 * Plays the current chapter on a local player (PlayerManager) or a streaming one
 * (OnlinePlayerSession).
 */
public interface PlayerEngine
{
    /**
     * PlayerEngineImpl takes the shared local player for this context here, and builds a new
     * streaming player in detachContext.
     */
    void attachContext(Context context);

    void detachContext(Context context);

    boolean isPlaying();

    void resume();

    void pause();

    void play();

    void playPrevious();

    void setPlayerListener(PlaybackListener listener);

    void removePlayerListener(PlaybackListener listener);

    void addPlayerListener(PlaybackListener listener);

    void stop();

    int seekTo(int position);

    ChapterInfo getPlayInfo();

    void setPlayInfo(ChapterInfo info);

    void release();

    PlayerManager getLocalPlayer();

    void setLocalPlayer(PlayerManager player);

    void setOnlinePlayer(OnlinePlayerSession player);

    OnlinePlayerSession getOnlinePlayer();
}
