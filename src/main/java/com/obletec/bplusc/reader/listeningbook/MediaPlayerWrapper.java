/*
 * Wraps one MediaPlayer for PlayerManager, tracking whether it is prepared and wiring four
 * listener objects back to this wrapper. open resets the player, attaches the listeners, gives it
 * a file descriptor and prepares synchronously; on failure it shows a can't-play toast and
 * broadcasts a request to close the listening screen. Listener callbacks reach PlayerHandler
 * through listenerHandler, which PlayerManager.play sets before open.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.PowerManager;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.util.Logger;

import java.io.FileInputStream;
import java.io.IOException;

final class MediaPlayerWrapper
{
	/**
	 * Also writes context into the owner, which is how PlayerManager gets its context.
	 */
	public MediaPlayerWrapper(PlayerManager owner_, Context context)
	{
		owner = owner_;
		mediaPlayer = null;
		prepared = false;

		bufferingListener = new BufferingListener(this);
		completionListener = new CompletionListener(this);
		errorListener = new ErrorListener(this);
		preparedListener = new PreparedListener(this);	
		
		mediaPlayer = new MediaPlayer();

		if (mediaPlayer != null)
		{
			// A partial wake lock keeps the CPU running during playback with the screen off.
			mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
		}
		owner.context = context;
	}
	
	final PlayerManager owner;
	
	MediaPlayer mediaPlayer;
	
	/**
	 * Set after a successful prepare and by PreparedListener; cleared by reset and stop. Most
	 * PlayerManager calls check it first.
	 */
	boolean prepared;
	
	Handler listenerHandler;
	
	MediaPlayer.OnBufferingUpdateListener bufferingListener;
	
	MediaPlayer.OnCompletionListener completionListener;
	
	MediaPlayer.OnErrorListener errorListener;
	
	MediaPlayer.OnPreparedListener preparedListener;

	public final void open(String strPath, long startTime)
	{
		// Clears the buffering percentage left from any previous source.
		TimeFormatUtil.formatMode=0;
		
		// Stored on the owner so PlayerHandler can seek there once the player reports prepared.
		owner.seekPosition = startTime;
		
		// reset returns MediaPlayer to the idle state, where setDataSource is allowed.
		mediaPlayer.reset();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
		mediaPlayer.setOnCompletionListener(completionListener);
		mediaPlayer.setOnErrorListener(errorListener);
		mediaPlayer.setOnPreparedListener(preparedListener);

		try
		{
			// The stream is kept on the owner, and PlayerManager.release closes it.
			owner.currentStream = new FileInputStream(strPath);
			if(owner.currentStream != null){
				mediaPlayer.setDataSource(owner.currentStream.getFD());
			}
			// Reaching the return means the source is ready; every catch below falls through to
			// the can't-play path.
			mediaPlayer.prepare();
			prepared = true;
			return;
		} 
		catch (IOException ex)
		{
			Logger.debug("ListeningBook", "IOException");
		}
		catch (IllegalArgumentException ex)
		{
			Logger.debug("ListeningBook", "IllegalArgumentException");
		}
		catch (RuntimeException ex)
		{
			// This catch must follow the IllegalArgumentException one, which is also a
			// RuntimeException; here the owner's wrapper is swapped for a new one before this one
			// is stopped.
			Logger.debug("ListeningBook", "RuntimeException");
			if (owner.player != null)
			{
				owner.player.release();
			}
			if (owner.context != null)
			{
				owner.player = new MediaPlayerWrapper(owner, owner.context);
			}
			stop();
		}
		
		// 无法播放：提示并关闭听书界面
		String strInfo = PlayerManager.getCurrentInfo();
		String strToastInfo = owner.context.getString(R.string.song_can_not_play, strInfo);
		Toast.makeText(owner.context, strToastInfo, Toast.LENGTH_SHORT).show();
		Logger.warn("ListeningBook",
				"BookPlayerInterface.finishListeningbookActivity, enter");

		owner.sendBroadcastAction("com.taltato.prein.linsteningbook.finishliteningself");		
	}
	
	public final boolean isPrepared() 
	{
		return prepared;
	}
	
	public final void reset()
	{
		prepared = false;
	}
	
	public final void start() 
	{
		if  (null != mediaPlayer)
		{
			mediaPlayer.start();
		}
	}

	public final void pause() 
	{
		if  (null != mediaPlayer)
		{
			mediaPlayer.pause();
		}
	}

	public final void stop() 
	{
		// Acts only on a prepared player; stop then reset puts MediaPlayer back to idle for the
		// next open.
		if (prepared)
		{
			prepared = false;
			if  (null != mediaPlayer)
			{
			    mediaPlayer.stop();
			    mediaPlayer.reset();
			}
			prepared = false;
		}		
	}
	
	public final void setListenerHandler(Handler listenerHandler_)
	{
		listenerHandler = listenerHandler_;
	}
	
	public final boolean isPlaying()
	{
		return prepared ? mediaPlayer.isPlaying() : false;
	}

	/**
	 * Returns 0 when there is no player or the call throws.
	 */
	public final long getDuration()
	{
		long duration = 0;
		try 
		{
			if  (null != mediaPlayer)
			{
				duration = mediaPlayer.getDuration();
			}
		}
		catch(Exception e)
		{
			
		}
		return duration;
	}

	public final int getCurrentPosition()
	{
		int position = 0;
		try 
		{
			if  (null != mediaPlayer)
			{
				position = mediaPlayer.getCurrentPosition();
			}
		}
		catch(Exception e)
		{
			
		}
		return position;
	}
	
	public final long seekTo(long to)
	{
		if  (null != mediaPlayer)
		{
			// Narrowed to int milliseconds; the requested value is returned unchanged.
			mediaPlayer.seekTo((int) to);
		}
		return to;
	}
	
	/**
	 * A released MediaPlayer cannot be used again; a new wrapper is needed.
	 */
	public final void release()
	{
		if  (null != mediaPlayer)
		{
			mediaPlayer.release();
		}
	}
}
