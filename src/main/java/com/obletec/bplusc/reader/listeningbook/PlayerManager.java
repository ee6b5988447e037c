/*
 * Process-wide owner of a single MediaPlayerWrapper, reached through getInstance with a holder
 * count that release decrements. play stops the current source and opens a new one; start, pause,
 * stop, seekTo and the queries forward to the wrapper but do nothing or return -1 until it is
 * prepared. Player events come back through a PlayerHandler created here, and screens are told of
 * changes by broadcasts on context, which the wrapper's constructor sets.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.obletec.bplusc.util.Logger;

import java.io.FileInputStream;
import java.io.IOException;

public final class PlayerManager
{
	/**
	 * Every call counts as one holder, even when it returns the existing instance; the context is
	 * used only for the first creation.
	 */
	public static PlayerManager getInstance(Context context)
	{
        synchronized(PlayerManager.class) 
		{
            if (instance == null)
			{
                instance = new PlayerManager(context);
            }
            instanceCount ++;
            return instance;
        }
    }

	Context context;
	
	protected boolean completed;

	/**
	 * Start position from the last open, applied once prepared; stop sets it back to 0.
	 */
	long seekPosition;
	
	private Handler eventHandler;
	
	private static int instanceCount = 0;
	
	MediaPlayerWrapper player;
	
	/**
	 * PlayerHandler binds to the constructing thread's Looper, so player events are handled on
	 * that thread.
	 */
	private PlayerManager(Context context)
	{
		completed = false;
		
		eventHandler = new PlayerHandler(this);
		player = new MediaPlayerWrapper(this, context);
	}
	
	/** 
	 * 
	 * @Description 停止退出播放器
	 * 
	 */
	public final void release() 
	{
		// Teardown runs only when the last holder releases: two getInstance calls need two
		// releases.
		instanceCount--;
		if (instanceCount > 0)
		{
			return;
		}
		if (player != null)
		{
		    try {
		    	if(null != currentStream) {
			    	// 回收stream资源
			    	currentStream.close();
		    	}
			} catch (IOException e) {
				e.printStackTrace();
			}
			player.stop();
			player.release();
			// Clearing instance lets the next getInstance build a new manager.
			instance = null;
		} 
	}
	
	public static String getCurrentInfo()
	{
		String currentInfo = null;
		
		// Title and chapter separated by two spaces, or null when the activity is gone.
		if (ListeningBookActivity.getInstance() != null)
		{
			currentInfo = new StringBuilder(String.valueOf(ListeningBookActivity.getInstance().bookTitle))
				.append("  ").append(ListeningBookActivity.getInstance().chapterName).toString();
		}
		
		return currentInfo;
	}
	
	public final void play(String filePath, long startTime)
	{
		// Synchronized so concurrent play calls do not interleave their stop and open steps.
		synchronized(this)
		{			
			if (filePath != null && player != null) 
			{
				player.stop();
				// Set before open so callbacks raised during prepare can reach the handler.
				player.setListenerHandler(eventHandler);
				player.open(filePath, startTime);
			}
		}
	}
	
	public final void start()
	{
		if (player != null && player.isPrepared())
		{
			// Playback starts only after audio focus is granted.
			if (!AudioFocusManager.getInstance(context).requestAudioFocus())
			{
				Logger.warn("ListeningBook", "can't get audio focus");
				return;
			}
			player.start();
		}
	}

	
	public final void pause() 
	{
		if (player == null || !player.isPrepared())
		{
			return;
		}
		
		if (player.isPlaying())
		{
			player.pause();
		}		
	}

	/** 
	 * 
	 * @Description 停止播放指定文件
	 * 
	 */
	public final void stop() 
	{
		if (player == null || !player.isPrepared())
		{
			return;
		}
		player.stop();
		seekPosition = 0;
	}
    
	
	/** 
	 * 使多媒体文件从指定位置开始播放
	 * @param position 播放位置
	 */
	public final long seekTo(long position)
	{
		if (player == null || !player.isPrepared())
		{
			return -1;
		}
		// Clamped into 0..duration: -500 becomes 0, and 90000 on a 60000 ms track becomes 60000.
		if (position < 0)
		{
			position = 0;
		}
		if (position > player.getDuration())
		{
			position = player.getDuration();
		}
		return player.seekTo(position);
	}	
	
	
	/** 
	 * 
	 * @Description 是否准备完毕
	 * 
	 */
	public final boolean isPrepared()
	{
		return player.isPrepared();	
	}

	
	/** 
	 * 
	 * @Description 重置
	 * 
	 */
	public final void reset() 
	{
		if (player != null)
		{
			player.reset();
		}		
	}
	
	public final boolean isPlaying()
	{
		return player == null || !player.isPrepared() ? false : player.isPlaying();
	}
	
	
	/** 
	 * 
	 * @Description 获取当前文件的播放位置
	 * 
	 */
	public final long getCurrentPosition()
	{
		if (player == null || !player.isPrepared())
		{
			return -1;
		}

		return player.getCurrentPosition();
	}

	
	/** 
	 * 
	 * @Description 获取当前文件的播放长度
	 * 
	 */
	public final long getDuration()
	{
		if (null == player || !player.isPrepared())
		{
			return -1;
		}

		return player.getDuration();
	}
	
	/**
	 * @Description: 发送广播
	 * @param action 广播动作
	 */
	public final void sendBroadcastAction(String action)
	{
		// The broadcast is dropped when no context has been set.
		Intent intent = new Intent(action);
		if (null != context)
		{
			context.sendBroadcast(intent);
		}
	}
	
	/** 
	 * 布局是否可见
	 */
	public static boolean isActivityVisible()
	{
		// Visible means an activity instance exists and is not marked finished.
		if(ListeningBookActivity.getInstance() == null ||
				ListeningBookActivity.getInstance().finished)
		{
			return false;
		}
		return true;
	}	
	
	
    private final String logTag = "ListeningBook";
    
    private final String actionPrefix = "BookPlayerInterface.";
    
	public final int STATE_PREPARED = 1;
	
	public final int STATE_IDLE = 0;

	public final int STATE_ERROR = 0;  
	
	public final int STATE_PLAYING = 1;
	
	public final int STATE_COMPLETED = 2;
	
	/**
	 * Stream backing the current data source; release closes it.
	 */
	FileInputStream currentStream = null;

	public static PlayerManager instance = null;
}
