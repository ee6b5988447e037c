/*
 * Handles MediaPlayer failures for an OnlinePlayerSession. Each error is logged with the book and
 * chapter names and sets the session to ERROR, and then a recovery path runs. A server-died error
 * releases the player and posts code 4 to the session's handler. Other errors either restart the
 * download further along or, once the download is complete, build a new player from the cached
 * file. With no player left, code 4 is posted instead.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;

import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.TrackLogger;

final class PlayerErrorListener implements MediaPlayer.OnErrorListener  
{
    final OnlinePlayerSession owner;

    PlayerErrorListener(OnlinePlayerSession session)
    {
      this.owner = session;
    }

    public final boolean onError(MediaPlayer mp, int what, int extra)
	{
		String errorInfo = new StringBuilder(String.valueOf(AppConstants.CODE_PREFIX)).append(AppConstants.errorCodeBase + 8).toString();
		
		String orderIdLogStr = "StreamingMediaPlayer.errorlistener.onError() entered: errorcode = " + what + ",BookName = " + this.owner.chapter.getContentName() + ",ChapterName = " + this.owner.chapter.getChapterName();
		 TrackLogger.getInstance().logEvent(new ErrorInfo("Service", errorInfo), null, orderIdLogStr);
		
		this.owner.state = PlayerState.ERROR;
		// Returning true tells MediaPlayer the error is handled. The other paths return false,
		// which lets MediaPlayer go on to call the completion listener.
		if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED)
		{
	          if (this.owner.mediaPlayer != null)
	          {
	            this.owner.mediaPlayer.release();
	            this.owner.mediaPlayer = null;
	          }
	          if (this.owner.playerHandler != null)
	        	  this.owner.playerHandler.sendEmptyMessage(4);
	          return true;
		}
		else
		{
			Logger.debug("StreamingMediaPlayer", "StreamingMediaPlayer. errorlistener error occurs");
			if (this.owner.mediaPlayer != null)
			{
				// begin to retry
				  if (!this.owner.downloadComplete)
				  {
		            // Example: an offset of 40000 with a retryCount of 2000 becomes 42000, and the
		            // download restarts from there. Each retry moves the resume point forward by
		            // retryCount.
		            this.owner.offset = (this.owner.offset + this.owner.retryCount);
		            this.owner.mediaPlayer.release();
		            this.owner.mediaPlayer = null;
		            this.owner.restartDownload(this.owner.offset);
		          }
				  else
				  {
					  // The download is complete, so a new player is created from the cached file
					  // and seeked to retryCount. The prepared and completion listeners for the
					  // downloaded case are set on it here.
					  this.owner.mediaPlayer.release();
					  this.owner.mediaPlayer = null;
					  this.owner.tmpPlayer = OnlinePlayerSession.createPlayerFor(this.owner, this.owner.downloader.getCachedFile(this.owner.chapter.getCacheKey()));
					  this.owner.tmpPlayer.seekTo(this.owner.retryCount);
					  this.owner.mediaPlayer = this.owner.tmpPlayer;
			            this.owner.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			            this.owner.mediaPlayer.setWakeMode(this.owner.context, PowerManager.PARTIAL_WAKE_LOCK);
			            this.owner.mediaPlayer.setOnPreparedListener(this.owner.downloadedPreparedListener);
			            Logger.warn("StreamingMediaPlayer", "completeListenerDuringPlaying 4");
			            this.owner.mediaPlayer.setOnCompletionListener(this.owner.duringPlayingCompletionListener);
				  }
			}
			else
			{
				// With no player to recover, code 4 is posted, the same as for a server-died
				// error.
				if (this.owner.playerHandler != null)
				{
					this.owner.playerHandler.sendEmptyMessage(4);
				}
		        Logger.debug("StreamingMediaPlayer", "StreamingMediaPlayer. should not come here!!!!!!!");
			}
		}
		return false;
	}
}
