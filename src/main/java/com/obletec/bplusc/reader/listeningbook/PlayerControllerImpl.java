/*
 * PlayerEngine that passes controls to the manager's playerController when one is set; otherwise
 * it starts PlayerService with an action string such as "play", "prev" or "stop". Apart from a
 * local PlayerManager and an OnlinePlayerSession, it keeps no state of its own: the chapter, the
 * listener slots and the context all live in the shared ListeningBookManager. When
 * playerController has no play info yet, play passes one of those two players to it. ListenLogger
 * recording starts in play and stops in pause (only when a controller exists) and in release.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;
import com.obletec.stats.listen.ListenLogger;

/**
 * 听书播放器引擎
 * 
 * 
 */
final class PlayerControllerImpl implements PlayerEngine
{
    final ListeningBookManager app;
    private PlayerManager defaultEngine;
    private OnlinePlayerSession contextPlayer;

    private PlayerControllerImpl(ListeningBookManager manager)
    {
        this.app = manager;
        this.defaultEngine = null;
        this.contextPlayer = null;
    }

    PlayerControllerImpl(ListeningBookManager manager, byte marker)
    {
        this(manager);
    }

    @Override
    public void attachContext(Context context)
    {
        // attachContext creates the local player and detachContext creates the online session;
        // until the matching call has run, play() passes null.
        this.defaultEngine = PlayerManager.getInstance(context);
    }

    @Override
    public void detachContext(Context context)
    {
        this.contextPlayer = new OnlinePlayerSession(context);
    }

    @Override
    public boolean isPlaying()
    {
        // Returns false, without asking the service, when there is no playerController.
        return app.playerController == null ? false : app.playerController.isPlaying();
    }

    @Override
    public void resume()
    {
        // With no playerController, resume sends the service action "play".
        Logger.error("ListeningBookApplication", "next");
        if (app.playerController != null)
        {
            app.playerController.resume();
        }
        else
        {
            sendServiceAction("play");
        }
    }

    @Override
    public void pause()
    {
        Logger.error("ListeningBookApplication", "pause");
        // Without a playerController, pause does nothing; unlike resume and play, it sends no
        // service action.
        if (app.playerController != null)
        {
            ListenLogger.stopRecord(app.currentChapter);
            app.playerController.pause();
        }
    }

    @Override
    public void play()
    {
        Logger.error("ListeningBookApplication", "dev.user -- play");
        // Recording starts before any null check, so it also runs when only a service action
        // follows.
        ListenLogger.startRecord(app.currentChapter);
        // The player is chosen only when the controller has no play info and a chapter is known: a
        // chapter whose isFinished() is true gets the online session, and any other chapter gets
        // the local player.
        if (app.playerController != null && app.playerController.getPlayInfo() == null
                && app.currentChapter != null)
        {
            if (app.currentChapter.isFinished())
            {
                app.playerController.setOnlinePlayer(contextPlayer);
            }
            else
            {
                app.playerController.setLocalPlayer(defaultEngine);
            }
        }
        // A controller with a chapter calls controller.play(); a controller without a chapter, or
        // no controller at all, sends the service action "play".
        if (app.playerController != null)
        {
            if (app.currentChapter != null)
            {
                app.playerController.play();
            }
            else
            {
                sendServiceAction("play");
            }
        }
        else
        {
            sendServiceAction("play");
        }
    }

    @Override
    public void playPrevious()
    {
        Logger.error("ListeningBookApplication", "prev");
        if (app.playerController != null)
        {
            app.playerController.playPrevious();
        }
        else
        {
            sendServiceAction("prev");
        }
    }

    @Override
    public void setPlayerListener(PlaybackListener playerListener)
    {
        app.secondaryListener = playerListener;
        // All three listener setters use the same test: a non-null playerController, secondary
        // slot or tertiary slot sends "bind_listener". The primary slot alone never does, so
        // addPlayerListener(x) with everything else null only stores x.
        if (app.playerController != null || app.secondaryListener != null || app.tertiaryListener != null)
        {
            sendServiceAction("bind_listener");
        }
    }

    @Override
    public void removePlayerListener(PlaybackListener playerListener)
    {
        app.tertiaryListener = playerListener;
        if (app.playerController != null || app.secondaryListener != null || app.tertiaryListener != null)
        {
            sendServiceAction("bind_listener");
        }
    }

    @Override
    public void addPlayerListener(PlaybackListener playerListener)
    {
        app.primaryListener = playerListener;
        if (app.playerController != null || app.secondaryListener != null || app.tertiaryListener != null)
        {
            sendServiceAction("bind_listener");
        }
    }

    @Override
    public void stop()
    {
        Logger.error("ListeningBookApplication", "stop");
        // Sends "stop" and clears playerController only when one exists, so later calls fall back
        // to service actions.
        if (app.playerController != null)
        {
            sendServiceAction("stop");
            app.playerController = null;
        }
    }

    /**
     * Fills app.context from AppConfig on first need; if it is still null, the action is dropped,
     * and any exception from startService is caught and printed.
     */
    private void sendServiceAction(String action)
    {
        if (app.context == null)
        {
            app.context = AppConfig.getAppContext();
        }
        if (app.context != null)
        {
            try
            {
                Intent intent = new Intent(app.context, PlayerService.class);
                intent.setAction(action);
                app.context.startService(intent);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int seekTo(int position)
    {
        // Returns 0 only when the controller exists and its own seek returns 0; any other case,
        // including no controller, gives -1.
        if (app.playerController != null && app.playerController.seekTo(position) == 0)
        {
            return 0;
        }

        return -1;
    }

    @Override
    public ChapterInfo getPlayInfo()
    {
        return app.currentChapter;
    }

    @Override
    public void setPlayInfo(ChapterInfo info)
    {
        app.currentChapter = info;
    }

    @Override
    public void release()
    {
        // Stops recording and sends "stopService", but unlike stop() it leaves playerController
        // set.
        ListenLogger.stopRecord(app.currentChapter);
        sendServiceAction("stopService");
    }

    @Override
    public PlayerManager getLocalPlayer()
    {
        return this.defaultEngine;
    }

    @Override
    public void setLocalPlayer(PlayerManager player)
    {
        this.defaultEngine = player;
        // Passing null also clears the local player on the controller; a non-null player is only
        // stored here and handed over later by play().
        if (player == null && app.playerController != null)
        {
            app.playerController.setLocalPlayer((PlayerManager) null);
        }
    }

    @Override
    public void setOnlinePlayer(OnlinePlayerSession player)
    {
        this.contextPlayer = player;
        // Same rule for the online session: passing null clears it on the controller as well.
        if (player == null && app.playerController != null)
        {
            app.playerController.setOnlinePlayer((OnlinePlayerSession) null);
        }
    }

    @Override
    public OnlinePlayerSession getOnlinePlayer()
    {
        return this.contextPlayer;
    }
}
