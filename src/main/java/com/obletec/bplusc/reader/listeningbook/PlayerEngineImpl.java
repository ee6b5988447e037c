/*
 * Plays the controller's current chapter on whichever players are present. The local player gets
 * the file when the chapter has one, and the streaming player gets the chapter when it holds a
 * different one. playInfo remembers the chapter last started, so a second play of the same object
 * resumes rather than restarts; stop, or dropping a player, clears it. While the task is queued, a
 * tick on the handler every second reports the position to the listener, and pause and stop take
 * the task off.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.os.Handler;

/**
 * The engine that PlayerService owns: it plays the chapter that the controller holds on the local
 * player (a downloaded file) or on the streaming player, and reports the position to its
 * listener once a second while playing.
 */
final class PlayerEngineImpl implements PlayerEngine, Runnable
{
    private PlayerManager localPlayer;
    private OnlinePlayerSession onlinePlayer;
    /**
     * Only one listener is kept: setPlayerListener and addPlayerListener both replace it.
     */
    private PlaybackListener listener;
    private ChapterInfo playInfo;
    /**
     * Created on the thread that builds the engine, so the progress ticks run on that thread's
     * looper.
     */
    private final Handler handler = new Handler();
    /**
     * Records whether a tick is queued, so repeated play calls post it only once.
     */
    private boolean progressPosted = false;

    @Override
    public void attachContext(Context context)
    {
        localPlayer = PlayerManager.getInstance(context);
    }

    @Override
    public void detachContext(Context context)
    {
        onlinePlayer = new OnlinePlayerSession(context);
    }

    @Override
    public boolean isPlaying()
    {
        if (localPlayer != null && localPlayer.isPlaying())
        {
            return true;
        }
        return onlinePlayer != null && onlinePlayer.isPlaying();
    }

    /**
     * A new chapter starts from its saved position; the same chapter goes on where it paused.
     */
    @Override
    public void play()
    {
        ChapterInfo chapter = ListeningBookManager.getInstance().getController().getPlayInfo();
        if (chapter == null)
        {
            return;
        }
        // The audiobook takes the audio: the radio pauses and the readers stop reading aloud.
        PlayerService.requestAudioFocus(true);
        PlayerService.stopReaders();
        // Chapters compare by identity: a different object, even for the same chapter, starts from
        // its own saved position.
        if (chapter != playInfo)
        {
            playInfo = chapter;
            if (localPlayer != null && chapter.getFilePath() != null)
            {
                localPlayer.play(chapter.getFilePath(), chapter.getPosition());
            }
            if (onlinePlayer != null && onlinePlayer.chapter != chapter)
            {
                onlinePlayer.startStreaming(chapter.getReadProgress(), chapter.getPosition(), chapter);
            }
            if (listener != null)
            {
                listener.onTrackChanged(chapter);
            }
        }
        else if (localPlayer != null && localPlayer.isPrepared())
        {
            localPlayer.start();
        }
        // Runs on both branches: a streaming player with a media player that is not playing is
        // toggled so that it plays.
        if (onlinePlayer != null && onlinePlayer.mediaPlayer != null && !onlinePlayer.isPlaying())
        {
            onlinePlayer.togglePlayPause();
        }
        if (listener != null)
        {
            listener.onPlayRequested();
        }
        postProgressTask();
    }

    @Override
    public void resume()
    {
        play();
    }

    @Override
    public void pause()
    {
        if (localPlayer != null)
        {
            localPlayer.pause();
        }
        if (onlinePlayer != null)
        {
            onlinePlayer.pause();
        }
        if (playInfo != null)
        {
            // The paused position is stored on the chapter, so starting this chapter object afresh
            // later, for example after stop, resumes from it.
            playInfo.setPosition(getPosition());
        }
        removeProgressTask();
        if (listener != null)
        {
            listener.onPlayPaused();
        }
    }

    /**
     * Starts the current chapter again from its beginning.
     */
    @Override
    public void playPrevious()
    {
        // Seeking to 0 before play makes a chapter that is already playing or paused start over
        // from its beginning.
        seekTo(0);
        play();
    }

    @Override
    public void setPlayerListener(PlaybackListener playerListener)
    {
        listener = playerListener;
    }

    @Override
    public void removePlayerListener(PlaybackListener playerListener)
    {
        if (listener == playerListener)
        {
            listener = null;
        }
    }

    @Override
    public void addPlayerListener(PlaybackListener playerListener)
    {
        listener = playerListener;
    }

    @Override
    public void stop()
    {
        if (localPlayer != null)
        {
            localPlayer.stop();
        }
        if (onlinePlayer != null)
        {
            onlinePlayer.stop();
        }
        playInfo = null;
        removeProgressTask();
    }

    /**
     * Returns 0 when a player took the position, -1 when none could.
     */
    @Override
    public int seekTo(int position)
    {
        // The local player takes the seek when it is prepared, otherwise any streaming player
        // does; the listener hears of it only when one of them took it.
        if (localPlayer != null && localPlayer.isPrepared())
        {
            localPlayer.seekTo(position);
        }
        else if (onlinePlayer != null)
        {
            onlinePlayer.seekTo(position);
        }
        else
        {
            return -1;
        }
        if (listener != null)
        {
            listener.onSeek(position);
        }
        return 0;
    }

    @Override
    public ChapterInfo getPlayInfo()
    {
        return playInfo;
    }

    @Override
    public void setPlayInfo(ChapterInfo info)
    {
        playInfo = info;
    }

    @Override
    public void release()
    {
        stop();
        listener = null;
    }

    @Override
    public PlayerManager getLocalPlayer()
    {
        return localPlayer;
    }

    /**
     * Dropping a player (null) ends its track, so the next play starts the chapter afresh.
     */
    @Override
    public void setLocalPlayer(PlayerManager player)
    {
        localPlayer = player;
        if (player == null)
        {
            playInfo = null;
        }
    }

    @Override
    public void setOnlinePlayer(OnlinePlayerSession player)
    {
        onlinePlayer = player;
        if (player == null)
        {
            playInfo = null;
        }
    }

    @Override
    public OnlinePlayerSession getOnlinePlayer()
    {
        return onlinePlayer;
    }

    int getPosition()
    {
        // Same order as in seekTo; with neither player the position is 0.
        if (localPlayer != null && localPlayer.isPrepared())
        {
            return (int) localPlayer.getCurrentPosition();
        }
        return onlinePlayer == null ? 0 : (int) onlinePlayer.getCurrentPosition();
    }

    private void postProgressTask()
    {
        if (!progressPosted)
        {
            progressPosted = true;
            handler.postDelayed(this, 1000);
        }
    }

    void removeProgressTask()
    {
        handler.removeCallbacks(this);
        progressPosted = false;
    }

    @Override
    public void run()
    {
        // The flag is cleared first so that postProgressTask queues the next tick. Once playInfo
        // is null the ticks stop, and when the player is not playing they go on without reporting.
        progressPosted = false;
        if (playInfo != null)
        {
            if (isPlaying() && listener != null)
            {
                listener.onTrackProgress(getPosition(), playInfo);
            }
            postProgressTask();
        }
    }
}
