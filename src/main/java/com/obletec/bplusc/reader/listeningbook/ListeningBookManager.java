/*
 * Holds shared listening state through a singleton created on first use. It owns the PlayerEngine
 * from getController, the current chapter, three PlaybackListener slots, a sleep-timer object, a
 * position callback and two listener lists. PlayerControllerImpl reads and writes this class's
 * package fields (context, playerController, currentChapter and the listener slots) directly, so
 * those fields are the state the two classes share. Timer requests go to PlayerService as
 * startService intents, using the application context from AppConfig when no context has been set.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.reader.fm.RadioProgramListener;
import com.obletec.bplusc.util.AppConfig;

import java.util.ArrayList;

/**
 * 听书管家
 * 
 *
 */
public final class ListeningBookManager
{
    private final String logTag = "ListeningBookApplication";

    /**
     * 记录上下文
     */
    Context context;

    /**
     * 播放器
     */
    public PlayerEngine playerController;

    public boolean ready = false;

    // 播放状态
    public int playState = 0;

    public String title = "";

    public boolean enabled = false;

    public boolean loading = false;

    public long lastTime = 0;

    /**
     * Public, so instances other than the one from getInstance() can exist; only the getInstance()
     * one is shared.
     */
    public ListeningBookManager()
    {

    }

    public void setContext(Context context)
    {
        this.context = context;
    }

    private static ListeningBookManager instance;

    /**
     * Created on the first call and never reset by this class.
     */
    public static ListeningBookManager getInstance()
    {
        if (instance == null)
        {
            instance = new ListeningBookManager();
        }

        return instance;
    }



    // 默认的播放器
    private PlayerEngine defaultController;

    // 被绑定的媒体接口
    PlaybackListener primaryListener, secondaryListener, tertiaryListener;

    /**
     * 记录当前播放的章节
     */
    ChapterInfo currentChapter;

    /**
     * Stored and returned unchanged; the manager never calls it.
     */
    private TickTimer dialog;



    /**
     * 获取播放控制器
     * 
     * @return 播放控制器
     */
    public PlayerEngine getController()
    {

        // The first call creates the controller with this manager, so every later call returns the
        // same PlayerControllerImpl.
        if (defaultController == null)
        {
            defaultController = new PlayerControllerImpl(this, (byte) 0);
        }

        return defaultController;
    }




    /**
     * 绑定媒体接口
     */
    public void bindPrimaryListener(PlaybackListener mediaListener)
    {
        // The three bind methods call addPlayerListener, setPlayerListener and
        // removePlayerListener respectively. Each of those stores the listener in the primary,
        // secondary or tertiary slot, and removePlayerListener also stores rather than removes.
        getController().addPlayerListener(mediaListener);
    }

    public void bindSecondaryListener(PlaybackListener mediaListener)
    {
        getController().setPlayerListener(mediaListener);
    }

    public void bindTertiaryListener(PlaybackListener mediaListener)
    {
        getController().removePlayerListener(mediaListener);
    }

    public PlaybackListener getPrimaryListener()
    {
        return primaryListener;
    }

    public PlaybackListener getSecondaryListener()
    {
        return secondaryListener;
    }

    public PlaybackListener getTertiaryListener()
    {
        return tertiaryListener;
    }

    private PositionListener positionListener;

    public TickTimer getDialog() {
        return dialog;
    }

    /**
     * Sends the value as extra "time_clock" with action "changeclock" to PlayerService.
     */
    public void setSleepTimer(long time) {
        if (context == null)
        {
            context = AppConfig.getAppContext();
        }
        Intent i = new Intent(context, PlayerService.class);
        i.putExtra("time_clock", time);
        i.setAction("changeclock");
        context.startService(i);
    }

    public void setDialog(TickTimer dialog) {
        this.dialog = dialog;
    }

    /**
     * Only a non-null callback sends the "startclock" action; passing null just clears the field
     * and sends nothing.
     */
    public void setPlaybackCallback(PositionListener positionListener) {
        this.positionListener = positionListener;
        if (this.positionListener != null) {
            if (context == null)
            {
                context = AppConfig.getAppContext();
            }
            if (context != null) {
                Intent i = new Intent(context, PlayerService.class);
                i.setAction("startclock");
                context.startService(i);
            }
        }
    }

    public PositionListener getPlaybackCallback() {
        return positionListener;
    }

    /**
     * The getters return these list objects themselves, so callers see and can change the same
     * contents.
     */
    private ArrayList readerListeners = new ArrayList();

    private ArrayList playListeners = new ArrayList();

    public void addReaderListener(RadioProgramListener playListener)
    {
        readerListeners.add(playListener);
    }

    public void removeReaderListener(RadioProgramListener playListener)
    {
        readerListeners.remove(playListener);
    }

    public void addPlayListener(PlaybackListener playListener)
    {
        playListeners.add(playListener);
    }

    public ArrayList getReaderListeners()
    {
        return readerListeners;
    }

    public ArrayList getPlayListeners()
    {
        return playListeners;
    }

    public void removePlayListener(PlaybackListener playListener)
    {
        playListeners.remove(playListener);
    }

    private ListeningBookTimer timer;

    public void setTimer(ListeningBookTimer timer) {
        this.timer = timer;
    }

    public ListeningBookTimer getTimer() {
        return timer;
    }

    /**
     * Empties both lists but leaves the listener slots, the position callback and the timer in
     * place.
     */
    public void clearListeners()
    {
        if (playListeners != null)
        {
            playListeners.clear();
        }

        if (readerListeners != null)
        {
            readerListeners.clear();
        }
    }

    /**
     * 记录听书界面是否已经进入
     */
    private boolean listeningActive = false;

    public void setListeningActive(boolean listeningActive)
    {
        this.listeningActive = listeningActive;
    }

    public boolean isListeningActive()
    {
        return listeningActive;
    }

}
