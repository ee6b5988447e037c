/*
 * Streams one audio chapter into a local cache file and plays that file with MediaPlayer while the
 * file is still growing. A download helper calls back setTotalSize, setBufferedBytes,
 * onDownloadComplete and reportException. Those callbacks move the PlayerState between BUFFERING,
 * CONTINUE_BUFFERING, PLAYING and UNINITIALIZED and post tasks on a Handler that start or swap the
 * player. A prepared MediaPlayer keeps the file length it saw when prepared, so the code builds a
 * fresh player over the longer file and seeks it back to the old position. Times and bytes are
 * converted with ListeningBookConfig.speedRate, and offset is the chapter time at which the cached
 * file begins. Failures go to an ExceptionHandler as numeric codes.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.PowerManager;

import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.presenter.model.ChapterInfoRsp;
import com.obletec.bplusc.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class OnlinePlayerSession 
{
	private static final String LOG_TAG = "StreamingMediaPlayer";
	private static final String PRETAG = "StreamingMediaPlayer.";
	
	Context context;
    ChapterInfo chapter;
    
    private String cachePath;
    /**
     * Byte size reported by setTotalSize. setBufferedBytes uses it to tell whether the tail after
     * offset is too short to buffer.
     */
    private long totalBytes;
    /**
     * Chapter length derived as totalBytes / speedRate. seekTo and getCurrentPosition use it as
     * the upper bound.
     */
    public  long totalDuration;
    
    private long seekBytes;
    /**
     * Chapter time handed to the downloader. startMediaPlayer seeks by startOffset - offset.
     */
    long startOffset = 0;
    public long bufferedBytes;
    public long downloadedBytes;
    /**
     * Drives every download callback. Tasks are posted only on the transitions into PLAYING or
     * UNINITIALIZED, so each threshold crossing posts once.
     */
    public PlayerState state = PlayerState.UNINITIALIZED;
    /**
     * Set to null by release, which is why posts check it first.
     */
    protected Handler handler = new Handler();    
    ExceptionHandler playerHandler = null;
    // when set, the next started player keeps its position instead of seeking to the start offset
    boolean releasePlayer;
    public boolean released=false;
    
    protected boolean             stopped; 
    FileInputStream fileInputStream;
    StreamDownloadHelper downloader = null;
    MediaPlayer mediaPlayer = null;
    MediaPlayer tmpPlayer = null;
    private MediaPlayer    newPlayer = null;
    /**
     * A value of -1 means not yet chosen. startStreaming then adopts its argument; any other value
     * is kept across restarts.
     */
    long offset = -1;
   
    
    private boolean suspended=false;
    private String streamUrl;
    /**
     * Player position in milliseconds, relative to the start of the cached file rather than the
     * chapter.
     */
    int playPosition = 0;
    private String chapterId;
    
    private String _lastUrl = null;
    
    boolean networkConnected = true;
    
    /**
     * Chooses which completion listener seekTo installs on a rebuilt player.
     */
    boolean downloadComplete = false;
    
    /**
     * Last seek target. getCurrentPosition reports it while no player exists.
     */
    private long seekToPosition = 0;
    
    
    int retryCount = 0;
    
    /**
     * Scales the 4000-byte lead that must be buffered ahead of playback before the player is
     * rebuilt.
     */
    int bufferMultiplier = 1;
    private int bitrate = 32;
    /**
     * When true, the download callbacks return at once without touching state.
     */
    private boolean interrupted = false;

    private ChapterInfoRsp chapterInfoRsp = null;
	
	
	/**
	 * The ExceptionHandler is created before prepareCacheDir, and the shared downloader instance
	 * is then bound to this session.
	 */
	public  OnlinePlayerSession(Context context) {
		this.context = context;
		playerHandler = new ExceptionHandler(this);
		
		prepareCacheDir(this.context);
		
		downloader = StreamDownloadHelper.getInstance(this);
		 
	}
	
	/**
	 * Keeps at most one cache file: the one named by currentContentId.hashCode(), and only when
	 * that id equals the playing chapter's cache key. Every other file in the directory is
	 * deleted. When no chapter is playing, chapterId stays null and nothing is deleted.
	 */
	private void prepareCacheDir(Context serviceContext) {
		String path = serviceContext.getApplicationContext().getFilesDir().getAbsolutePath();
		cachePath = (new StringBuilder(String.valueOf(path))).append("com.taltato.prein/Books/ListeningBook/").toString();
	
		File cacheDir = new File(cachePath);
		File tempFile = null;
		if (!cacheDir.exists()){
			cacheDir.mkdirs();
		}
		ChapterInfo currentPlayingChapter = ListeningBookManager.getInstance().getController().getPlayInfo();
	    if (currentPlayingChapter != null) {
			chapterId = ListeningBookManager.getInstance().getController().getPlayInfo().getCacheKey();
		}
		// Example: currentContentId "A" and playing key "A" keep the file named by "A".hashCode().
		// With playing key "B", tempFile stays null and all files go.
		if (ListeningBookConfig.currentContentId != null && ListeningBookConfig.currentContentId.equals(chapterId)) {
			tempFile = new File(cacheDir, String.valueOf(ListeningBookConfig.currentContentId.hashCode()));
		}
		
		if (chapterId != null &&  cacheDir.exists()) {
			File[] files = cacheDir.listFiles();
			for (File file : files) {
				boolean hasFile = false;
				if (tempFile != null && tempFile.exists()) {
					if (file.getName().equals(tempFile.getName())) {
						hasFile = true;
						Logger.info(LOG_TAG, "jane.doe --- is to listen  next chapter,the chapter has pre buffered!");
					}
				}
				if (!hasFile) {
					Logger.info(LOG_TAG, "jane.doe --- delete the file,name not the same!");
					file.delete();
				}
			}
		}
	}

    /**
     * Starts or restarts the download for a chapter. Playback begins later, from setBufferedBytes,
     * once enough bytes arrive.
     */
    public final void startStreaming(String streamUrlArg, long offsetArg, 
    		ChapterInfo newChapter) 
    {
    	Logger.debug(LOG_TAG, PRETAG + ".startStreaming(), enter offset = " + String.valueOf(offsetArg));
    	
        ListeningBookManager.getInstance().getController().getPlayInfo().getReadProgress();
    	
    	// The offset argument is adopted only while offset is -1, so a kept offset survives a
    	// reconnect. Example: offsetArg -1 with offset -1 gives offset -1, then clamped to 0, and
    	// startOffset 0.
    	if (offset == -1) {
			offset = offsetArg;
		}

		if (offset < 0) {
			Logger.debug(LOG_TAG, PRETAG + ".startStreaming(), mOffset: "+ offset + " <0,!!!!!");
			offset = 0;
		}

		startOffset = offsetArg == -1 ? 0 : offsetArg;

		// When the same URL is streamed again, the downloader is suspended unless listening is
		// active.
		if (_lastUrl != null && !"".equals(_lastUrl)
				&& _lastUrl.equals(streamUrlArg)) {
			if (ListeningBookManager.getInstance().isListeningActive()) {
				downloader.setSuspended(false);
			}else {
				downloader.setSuspended(true);
			}
		}
		streamUrl = streamUrlArg;
    	_lastUrl = streamUrl;
    	bitrate = newChapter.getSelectedIndex();
    	
    	// Bitrate 32 or -1 gives multiplier 1, 64 gives 2 and 128 gives 4. Any other value leaves
    	// the previous multiplier.
    	if(bitrate==-1)
    	{
    		bufferMultiplier=1;
    	}
    	else if (bitrate == 32)
		{
			bufferMultiplier = 1;
		}
		else if (bitrate == 64)
		{
			bufferMultiplier = 2;
		}
		else if (bitrate == 128)
		{
			bufferMultiplier = 4;
		}
    	
        state = PlayerState.UNINITIALIZED;
        downloadComplete = false;
    	
        downloadedBytes = 0;
        playPosition = 0;
        
        networkConnected = true;
        
        chapter = newChapter;   
        chapterId = chapter.getCacheKey();

        // BUFFERING is set before startDownload, so callbacks arriving from the download already
        // see it.
        state = PlayerState.BUFFERING;
        downloader.startDownload(streamUrl, startOffset, chapterId);
    }
    
    
    /**
     * Stops the transfer. The cached file is deleted only when the chapter has a read progress
     * value.
     */
    final void resetDownloader()
    {
    	downloader.stopDownloading();
    	if (chapter != null)
    	{
    		if (chapter.getReadProgress() != null)
    		{
    			downloader.deleteDownloadFile(chapter.getCacheKey());
    		}
    	}
    }
    
    /**
     * resetDownloader and reset run first because they still use handler and downloader. After
     * that, the references are dropped and later posts are skipped.
     */
    public final void release() {
        resetDownloader();
        reset();
        mediaPlayer = null;
        tmpPlayer = null;
        handler = null;
        if (downloader != null) {
    		downloader.release();
        }
        downloadedPreparedListener = null;
        downloadedCompletionListener = null;
        duringPlayingCompletionListener = null;
        errorListener = null;
        bufferCheckTask = null;
        playerHandler = null;
    }

    
    /**
     * Codes 1, 8 and 6 become code 2 when a player exists or the state is not a buffering state.
     * Code 2 clears networkConnected. It then sends 2 while buffering or 1 while uninitialized,
     * and nothing in other states or while a player is running. Example: code 8 in PLAYING with a
     * player becomes 2 and only marks the network down. Any other code is forwarded unchanged.
     */
    public final void reportException(int errorCode)
    {
    	Logger.debug(LOG_TAG, PRETAG + ".reportException,type: " + errorCode);
    	
    	if (interrupted)
    	{
    		Logger.debug(LOG_TAG, PRETAG + " has interruptted, return");
    		return;
    	}
    	
    	if (errorCode == 1 || errorCode == 8 || errorCode == 6)
    	{
    		if (mediaPlayer != null 
    							|| (state != PlayerState.BUFFERING
    							&& state != PlayerState.CONTINUE_BUFFERING)) {
    			errorCode = 2;
    		}
    	}
        if (errorCode == 2)
        {
            networkConnected = false;
            if (mediaPlayer == null)
            {
            	Logger.debug(LOG_TAG, "reConnect(), mMediaPlayer == null");
            	if (playerHandler != null )
            	{
            		if (state == PlayerState.BUFFERING 
    						|| state == PlayerState.CONTINUE_BUFFERING)
    				{
    					playerHandler.sendEmptyMessage(2); 
    				}
    				else if (state == PlayerState.UNINITIALIZED)
    				{
    					playerHandler.sendEmptyMessage(1);
    				}
            	}
            }         
            else
            {
            	Logger.debug(LOG_TAG, PRETAG +  " disconnected, now playing, paused");
            }
        }
        else if (playerHandler != null)
        {
        	playerHandler.sendEmptyMessage(errorCode);
        }
    }
    
  
    /**
     * Example: totalSize 4,000,000 with speedRate 4.0 gives totalDuration 1,000,000. State returns
     * to BUFFERING.
     */
    public final void setTotalSize(long totalSize)
    {
    	Logger.debug(LOG_TAG, PRETAG + ", total size:"+totalSize);
    	
    	if (interrupted)
	   	{
	   		Logger.debug(LOG_TAG, PRETAG + " has interruptted, return");
	   		return;
	   	}
    	state = PlayerState.BUFFERING;
    	totalBytes = totalSize;
        totalDuration = (long)(totalBytes / ListeningBookConfig.speedRate);
        Logger.error(LOG_TAG, PRETAG + " total time: "+totalDuration);
    }    
    
    public final void setNetworkState(boolean state)
    {
    	Logger.debug(LOG_TAG, PRETAG + ".setNetworkState, enter, state: " + state);
    	networkConnected = state;

    }
  
    
    /**
     * Skipped when no context is held.
     */
    public final void broadcastAction(String what)
    {
		Intent i = new Intent(what);
		Logger.info("ListeningBook", " notifyChange  "+what);
		if (context != null) {
			context.sendBroadcast(i);
		}
	}
    
    /**
     * Holds the last posted DataLoadedTask so reset and createPlayer can remove it from the
     * handler.
     */
    protected Runnable bufferCheckTask = null;

	/**
	 * Builds a new prepared player over the current cached file, seeks it to the old player's
	 * position and swaps it in. It installs the listeners for a fully downloaded file. Any
	 * exception leaves the old player in place.
	 */
	public final void transferBufferToMediaPlayer() {
		try {
			MediaPlayer mp = createPlayer(downloader.getCachedFile(chapter.getCacheKey()));
			if (mp != null) {
				int position = 0;
				if (mediaPlayer != null) {
					position = mediaPlayer.getCurrentPosition();
				}
				Logger.info("ListeningBook", " transferBufferToMediaPlayer curPosition " + position / 1000 + " total "
						+ totalDuration / 1000);

				mp.seekTo(position);
				this.mediaPlayer.reset();
				mediaPlayer = null;
				mediaPlayer = mp;
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setOnErrorListener(errorListener);
				mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
				mediaPlayer.setOnPreparedListener(downloadedPreparedListener);
				mediaPlayer.setOnCompletionListener(downloadedCompletionListener);
				Logger.info("ListeningBook", getPlayerInfo(mediaPlayer) + " transferBufferToMediaPlayer");
			}
		} catch (Exception e) {
			Logger.error(LOG_TAG, "StreamingMediaPlayer. Error updating to newly loaded content." + e.toString());
		}
	}
    
    /**
     * Records download progress and decides whether to start playback or swap to a longer file.
     */
    public final void setBufferedBytes(long bytes)
    {
       	Logger.debug(LOG_TAG, PRETAG + ".notifyDownloadedBytes, bytes: "+bytes);
    	
    	 if (interrupted)
         {
         	Logger.debug(LOG_TAG, PRETAG + "jane.doe --- has interruptted, return");
         	return;
         }
    	 
		 this.downloadedBytes = bytes;
		 // Example: offset 60,000, speedRate 4 and 50,000 downloaded give bufferedBytes 290,000.
		 // If the downloader reports prefetching or preloading, only downloadedBytes is used and
		 // one of those flags is cleared, prefetching first. A negative offset leaves
		 // bufferedBytes unchanged.
		 if (offset == 0) 
    	 {
    		 bufferedBytes = downloadedBytes;
    	 }
    	 else if (offset > 0) {
			long offsetBytes = (long) (offset * ListeningBookConfig.speedRate);
			if (downloader.getPrefetching()
					|| downloader.getPreloading()) {
				bufferedBytes = downloadedBytes;
				if (downloader.getPrefetching())
				{
					downloader.setPrefetching(false);
				}
				else if (downloader.getPreloading())
				{
					downloader.setPreloading(false);
				}
				
			} else {
				bufferedBytes = offsetBytes + downloadedBytes;
			}
		}
    	 
  		
		 Logger.debug(LOG_TAG, PRETAG + " jane.doe --- mMediaState: "+state);
    	 if (state == PlayerState.BUFFERING)
         {      		 
    		 long offsetBytes = (long) (offset * ListeningBookConfig.speedRate);
			 long leftPartSize = totalBytes - offsetBytes;
			 // A tail under 40,960 bytes is treated as finished and nothing is played. Example:
			 // totalBytes 1,000,000, offset 245,000 and rate 4 leave 20,000, so completion is
			 // broadcast.
			 if (leftPartSize < 40*1024)
		   	 {
		        if (ListeningBookActivity.getInstance() != null) {
					broadcastAction("com.taltato.prein.listeningbook.palyedcomplete");
				}
				else {
					broadcastAction("com.taltato.prein.listeningbook.servicepalyedcomplete");
				}
		   		Logger.info("ListeningBook", PRETAG + " jane.doe --- leftPartSize = " + leftPartSize);
		        return;
		   	 }
         	// At 40,960 bytes, playback starts. State flips to PLAYING before the post, so later
         	// callbacks do not post another start.
         	if (downloadedBytes >= 10*1024*4)
            {	
         		Logger.info("ListeningBook", PRETAG + " jane.doe --- mCurrentDownloadedBytes = " + downloadedBytes);
         		state = PlayerState.PLAYING;
         		if (handler != null) {
        			handler.post(new StartPlaybackTask(this));
        		}
            }
         }
         else if (state == PlayerState.CONTINUE_BUFFERING)
  	     {
        	// Re-syncs playPosition from playedTime, which getCurrentPosition records, when the
        	// two differ by more than 500 ms.
        	if (Math.abs(playPosition - playedTime) > 500) {
				playPosition = (int) playedTime;
			}
        	
  	     	// Measures bytes buffered beyond what has played. Example: 300,000 downloaded,
  	     	// playPosition 60,000 and rate 4 leave 60,000, which is at least 40,960, so
  	     	// BufferTransferTask is posted.
  	     	long curBufferedBytes = downloadedBytes - (long)((double)playPosition * ListeningBookConfig.speedRate);
  	     	long total = totalBytes;
  	     	int pos = playPosition;
  	     	double rate = ListeningBookConfig.speedRate;
  	     	
  	     	if (curBufferedBytes >= 10*1024*4)
            {     		
    	     	state = PlayerState.UNINITIALIZED;
         	 	if (handler != null) {
         	 		handler.post(new BufferTransferTask(this));
         	 	}
            }  	     	
  	     }
    }
    
    /**
     * Keeps the task in bufferCheckTask so it can be cancelled before it runs.
     */
    final void postContinueBuffering() {
		bufferCheckTask = new DataLoadedTask(this);
		if (handler != null) {
			handler.post(bufferCheckTask);
		}

	}
    
    
    
    /**
     * Only sets downloadComplete unless the state is BUFFERING or CONTINUE_BUFFERING. Playback may
     * still be waiting in those states, so a task is posted to continue it.
     */
    public final void onDownloadComplete()
    {
    	Logger.debug(LOG_TAG, PRETAG + ", download complete...");
    	
    	if (interrupted)
	   	{
	   		Logger.debug(LOG_TAG, PRETAG + " has interruptted, return");
	   		return;
	   	}
    	
    	downloadComplete = true;
    	
    	if (state == PlayerState.BUFFERING)
    	{	
    		
    		{
				if (handler != null) {
					handler.post(new PlaybackRetryTask(this));
				}
    		}
    	}
    	else if (state == PlayerState.CONTINUE_BUFFERING)
    	{
    		postContinueBuffering();
    	}
    }
   
    public final Context getContext() {
		return context;
	}
    
    /**
     * The during-playing listener suits a file that is still growing. The finished listener is
     * installed only on the paths that treat the download as complete.
     */
    OnCompletionListener duringPlayingCompletionListener =
    		new PlaybackCompletionListener(this);
    OnCompletionListener downloadedCompletionListener =
    		new PlaybackFinishedListener(this);
    
    OnPreparedListener duringDownloadPreparedListener =
    		new PlaybackPreparedListener(this);
    
    OnPreparedListener downloadedPreparedListener =
    		new PlayerPreparedListener(this);
    
    OnErrorListener errorListener = 
    		new PlayerErrorListener(this);
    
    public final long getOffset() {
		return offset;
	}

    /**
     * These static entry points take the session as an argument and change its package-level
     * fields.
     */
    static void clearFileStream(OnlinePlayerSession session) {
		session.fileInputStream = null;
	}

    static void resetPlayPosition(OnlinePlayerSession session) {
		session.playPosition = 0;
	}

    static void markNetworkDisconnected(OnlinePlayerSession session) {
		session.networkConnected = false;
	}

    /**
     * Builds the first player over the cached file. It seeks by startOffset - offset unless
     * restartDownload set releasePlayer, and that flag is consumed here. Example: offset 60,000
     * kept and startOffset 90,000 seek to 30,000. createPlayer may return null after it has
     * already restarted streaming.
     */
    static void startMediaPlayer(OnlinePlayerSession session) {
		try {
			session.mediaPlayer = session.createPlayer(session.downloader.getCachedFile(session.chapter.getCacheKey()));
			if (session.mediaPlayer != null) {
				if (!session.releasePlayer) {
					session.mediaPlayer.seekTo((int) session.startOffset - (int) session.offset);
				} else {
					session.releasePlayer = false;
				}
				session.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				session.mediaPlayer.setOnErrorListener(session.errorListener);
				session.mediaPlayer.setWakeMode(session.context, PowerManager.PARTIAL_WAKE_LOCK);
				session.mediaPlayer.setOnPreparedListener(session.downloadedPreparedListener);
				Logger.error(LOG_TAG, "completeListenerDuringPlaying 1");
				session.mediaPlayer.setOnCompletionListener(session.duringPlayingCompletionListener);
			}
		} catch (Exception e) {
			Logger.debug(LOG_TAG, PRETAG + "startMediaPlayer(),exception: e= " + e.toString());
			e.printStackTrace();
		}
	}

    static String describePlayer(OnlinePlayerSession session, MediaPlayer mp) {
		return session.getPlayerInfo(mp);
	}
    
    /**
     * Any exception, such as a null chapter or a player without a duration, yields a single space.
     */
    private String getPlayerInfo(MediaPlayer mp) {
		String info = " ";
		try {
			return chapter.getExtraInfo() + "_" + chapter.getContentName() + " offset " + offset / 1000 + " played "
					+ mp.getCurrentPosition() / 1000 + " mpTotal " + mp.getDuration() / 1000 + " total " + totalDuration / 1000;
			
		} catch (Exception e) {
			return info;
		}

	}

    /**
     * Runs when the playing part of the file ends. It either waits, reconnects or rebuilds the
     * player over the grown file.
     */
    static void transferBufferToMediaPlayerDuringDownloading(OnlinePlayerSession session) {
		try {
			if (session.mediaPlayer != null) {
				session.playPosition = session.mediaPlayer.getCurrentPosition();
				Logger.debug(LOG_TAG, PRETAG + " curPosition: " + session.playPosition);
			}
			// Checks the network before deciding, so a lost connection leads to the reconnect
			// branch below.
			if (!NetState.getInstance().isConnected()) {
				Logger.info(LOG_TAG, "network is not connected when playing part completed!");
				markNetworkDisconnected(session);
				session.playerHandler.sendEmptyMessage(1);
			}
			if (Math.abs(session.playPosition - session.playedTime) > 500L) {
				session.playPosition = (int) session.playedTime;
			}
			long lastRangeBytes = (long) (session.playPosition * ListeningBookConfig.speedRate);
			Logger.debug(LOG_TAG, PRETAG + " current download bytes:" + session.downloadedBytes);
			Logger.debug(LOG_TAG, PRETAG + " lastRangeBytes:" + lastRangeBytes);
			// Example: playPosition 60,000, rate 4 and multiplier 2 give lastRangeBytes 240,000
			// and a limit of 248,000. 247,000 downloaded means waiting, and 260,000 means
			// rebuilding.
			if (session.downloadedBytes <= lastRangeBytes + session.bufferMultiplier * 4000) {
				if (!session.networkConnected) {
					Logger.debug(LOG_TAG, PRETAG + " network disconnected");
					// playPosition is relative to the file, so the chapter time adds offset.
					// offset is not -1 here, so startStreaming keeps it.
					long reconnectOffset = session.offset + session.playPosition;
					Logger.debug(LOG_TAG, "doReconnect: " + reconnectOffset);
					if (session.mediaPlayer != null) {
						session.mediaPlayer.release();
						session.mediaPlayer = null;
					}
					session.startStreaming(session.chapter.getReadProgress(), reconnectOffset, session.chapter);
					session.playPosition = 0;
				} else {
					// Waits for setBufferedBytes to see enough bytes and post BufferTransferTask.
					session.state = PlayerState.CONTINUE_BUFFERING;
					Logger.debug(LOG_TAG, PRETAG + " set to continue buffering state");
				}
				Logger.debug(LOG_TAG, PRETAG + ".transferBufferToMediaPlayerDuringDownloading");
			} else {
				Logger.debug(LOG_TAG, PRETAG + " can transfer file");
				session.state = PlayerState.UNINITIALIZED;
				if (session.mediaPlayer != null) {
					session.mediaPlayer.reset();
					session.mediaPlayer = null;
					session.mediaPlayer = session.createPlayer(session.downloader.getCachedFile(session.chapter.getCacheKey()));
					if (session.downloader.getCachedFile(session.chapter.getCacheKey()) != null) {
						Logger.debug(LOG_TAG, "----------------current size:"
								+ session.downloader.getCachedFile(session.chapter.getCacheKey()).length());
					}
					// The rebuilt player starts at the same file-relative position the old one
					// reached.
					session.mediaPlayer.seekTo(session.playPosition);
					session.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					session.mediaPlayer.setWakeMode(session.context, PowerManager.PARTIAL_WAKE_LOCK);
					session.mediaPlayer.setOnPreparedListener(session.duringDownloadPreparedListener);
					Logger.error(LOG_TAG, "completeListenerDuringPlaying 3");
					session.mediaPlayer.setOnCompletionListener(session.duringPlayingCompletionListener);
				} else {
					session.state = PlayerState.BUFFERING;
					Logger.error(LOG_TAG, "jdoe!!!!!!");
					Logger.debug(LOG_TAG, PRETAG + ".transferBufferToMediaPlayerDuringDownloading, should not come here");
				}
			}
		} catch (Exception e) {
			Logger.debug(LOG_TAG, "Error updating to newly loaded content.", e);
		}
	}

    static MediaPlayer createPlayerFor(OnlinePlayerSession session, File file) {
		return session.createPlayer(file);
	}

	long playedTime;

	/**
	 * Prepares synchronously. The stream is closed in finally once setDataSource has returned,
	 * because the player keeps its own reference to the descriptor. With a null file, an
	 * unprepared player with no data source is returned.
	 */
	private MediaPlayer createPlayer(File file) {

		newPlayer = new MediaPlayer();
		try {
			if (file != null) {
				fileInputStream = new FileInputStream(file);
				newPlayer.setDataSource(fileInputStream.getFD());
				newPlayer.prepare();
			}
		} catch (IOException e) {
			e.printStackTrace();
			Logger.error(LOG_TAG, PRETAG + " IOException.....");
			// Every failure sends code 5 and drops the new player.
			if (playerHandler != null) {
				playerHandler.sendEmptyMessage(5);
			}
			newPlayer.reset();
			newPlayer = null;
		} catch (IllegalArgumentException e) {
			Logger.error(LOG_TAG, PRETAG + " IllegalArgumentException");
			if (playerHandler != null) {
				playerHandler.sendEmptyMessage(5);
			}
			newPlayer.reset();
			newPlayer = null;
		} catch (RuntimeException e) {
			Logger.error(LOG_TAG, PRETAG + " RuntimeException");
			if (playerHandler != null) {
				playerHandler.sendEmptyMessage(5);
			}
			newPlayer.reset();
			newPlayer = null;
		} finally {
			Logger.error(LOG_TAG, PRETAG + " finally...///..//");
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
					Logger.error(LOG_TAG, PRETAG + " close file failed");
				}
				fileInputStream = null;
			}
		}
		
		// On failure, everything is torn down and streaming restarts from startOffset. Callers
		// must handle the null return.
		if (newPlayer == null) {
			downloader.stopDownloading();
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
			state = PlayerState.UNINITIALIZED;
			handler.removeCallbacks(bufferCheckTask);
			startStreaming(chapter.getReadProgress(), startOffset, chapter);
		}

		return newPlayer;
	}
	
	/**
	 * The new cached file starts at newOffset. releasePlayer stops startMediaPlayer from seeking,
	 * and offset is set first so startStreaming keeps it. The old file is deleted and the output
	 * closed before the new download begins.
	 */
	final void restartDownload(long newOffset)
	{
		releasePlayer = true;
    	offset = newOffset; 
    	startOffset = newOffset;
		downloader.stopDownloading();
		downloader.deleteDownloadFile(chapter.getCacheKey());
		downloader.closeOutputFile();
		seekBytes = (long)((double)newOffset
				* ListeningBookConfig.speedRate);
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
        state = PlayerState.UNINITIALIZED;
		Logger.verbose(LOG_TAG, " need starting new download ");
		
		startStreaming(chapter.getReadProgress(), offset, chapter);
	}

	protected final void seekTo(int progress) {
		Logger.debug(LOG_TAG, PRETAG + " seekTo() enter");
		Logger.error(LOG_TAG, PRETAG + " seekTo() enter progress=" + progress);
		Logger.error("jdoe", "mSeekToNumber!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!"+seekToPosition);

		long seekToPos;
		// Values up to 1000 are per-mille of totalDuration; larger values are milliseconds.
		// Example: totalDuration 1,200,000 and progress 250 give 300,000.
		if (progress <= 1000)
		{
			seekToPos = totalDuration * progress / 1000;
		} else {
			seekToPos = progress;
		}
		Logger.error(LOG_TAG, PRETAG + " seekTo() enter seekToPos=" + seekToPos);

		long seekToPosBytes = (long) ((double) seekToPos * ListeningBookConfig.speedRate);
		Logger.error(LOG_TAG, PRETAG + " seekTo() enter seekToPosBytes=" + seekToPosBytes);

		seekToPosition = seekToPos;

		long playerPos = 0;
		if (mediaPlayer != null) {
			// playerPos holds the player's duration, so currentPlayPosBytes marks the end of what
			// the current player loaded.
			playerPos = mediaPlayer.getDuration();
			Logger.error(LOG_TAG, PRETAG + " seekTo() enter playerPos=" + playerPos);
		}

		long currentPlayPosBytes = (long) ((double) (playerPos + offset)
				* ListeningBookConfig.speedRate);
		Logger.error(LOG_TAG, PRETAG + " seekTo() enter currentPlayPosBytes="
				+ currentPlayPosBytes);

		long currentDownloadPosBytes = downloadedBytes
				+ (long) ((double) offset
						* ListeningBookConfig.speedRate);
		Logger.error(LOG_TAG, PRETAG + " seekTo() enter currentDownloadPosBytes="
				+ currentDownloadPosBytes);

		long offsetBytes = (long) ((double) offset
				* ListeningBookConfig.speedRate);
		Logger.error(LOG_TAG, PRETAG + " seekTo() enter offsetBytes=" + offsetBytes);
		// A target before the file start or past the downloaded bytes needs a new download.
		// Without a network, code 7 is sent instead.
		if (seekToPosBytes >= currentDownloadPosBytes
				|| seekToPosBytes < offsetBytes) {
			Logger.debug(LOG_TAG, PRETAG + " seek to unbuffered range ");
			
			if (networkConnected) {
				restartDownload(seekToPos);
			} else {
				playerHandler.sendEmptyMessage(7);
			}
		} else {
			// Example: offset 60,000, rate 4, 400,000 downloaded and player duration 80,000 give
			// bounds of 240,000, 560,000 and 640,000. A target of 150,000 is 600,000 bytes, so the
			// player is rebuilt and seeks to 90,000.
			if (seekToPosBytes < currentPlayPosBytes) {
				Logger.debug(LOG_TAG, PRETAG + " seek to  loaded range ");
				mediaPlayer.seekTo((int) (seekToPos - offset));
			} else {
				Logger.debug(LOG_TAG, PRETAG + " seek to  buffered range, need to replace file");  
				if (mediaPlayer != null) {
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
				}
				tmpPlayer = createPlayer(downloader.getCachedFile(chapter
						.getCacheKey()));
				if (tmpPlayer == null) {
					Logger.error(LOG_TAG, PRETAG + " create tmpPlayer failed!!!!!");
					return;
				}
				tmpPlayer.seekTo((int) (seekToPos - offset));
				mediaPlayer = tmpPlayer;

				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setOnErrorListener(errorListener);
				mediaPlayer.setWakeMode(context,
						PowerManager.PARTIAL_WAKE_LOCK);
				mediaPlayer.setOnPreparedListener(downloadedPreparedListener);

				if (downloadComplete) {
					mediaPlayer
							.setOnCompletionListener(downloadedCompletionListener);
				} else {
					Logger.error(LOG_TAG, "completeListenerDuringPlaying 2");
					mediaPlayer
							.setOnCompletionListener(duringPlayingCompletionListener);
				}
			}
		}
	}

	/**
	 * Marks the session stopped and broadcasts completion. The broadcast action depends on whether
	 * the activity instance exists.
	 */
	protected final void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		state = PlayerState.UNINITIALIZED; 
		stopped = true;
		
		if (ListeningBookActivity.getInstance() != null) {
			broadcastAction("com.taltato.prein.listeningbook.palyedcomplete");
		}
		else {
			broadcastAction("com.taltato.prein.listeningbook.servicepalyedcomplete");
		}
	}

	/**
	 * offset ends at -1, not 0, so the next startStreaming adopts its offset argument. The cached
	 * file survives when it belongs to ListeningBookConfig.currentContentId.
	 */
	protected final void reset() {
		downloadComplete = false;
		networkConnected = true;
		stopped = false;
		offset = 0;
		startOffset = 0;
		seekToPosition = 0;
    	offset = -1;
        downloadedBytes = 0;
        totalBytes = 0;
		// handler must still be set here, which is why release calls reset before dropping it.
		if (bufferCheckTask != null) {
			handler.removeCallbacks(bufferCheckTask);
		}
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		downloader.stopDownloading();
		if (chapter != null 
				&& !chapter.getCacheKey().equals(ListeningBookConfig.currentContentId)) 
		{
			downloader.deleteDownloadFile(chapter.getCacheKey());
		}
		state = PlayerState.UNINITIALIZED; 
	}

	/**
	 * State changes only if the player was actually playing.
	 */
	protected final void pause() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				state = PlayerState.PAUSE;
			}
		}
	}
	/**
	 * With no player, it resumes by re-downloading from offset + playPosition. Example: 60,000 +
	 * 15,000 = 75,000, and a negative offset counts as 0. offset is set to -1 so startStreaming
	 * adopts that value.
	 */
	protected final void togglePlayPause() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				state = PlayerState.PAUSE;
			} else {
				mediaPlayer.start();
				state = PlayerState.PLAYING;
			}
		} else {
			downloader.deleteDownloadFile(chapter.getCacheKey());
			long resumeOffset = (offset > 0 ? offset : 0) + playPosition;
			offset = -1;
			startStreaming(chapter.getReadProgress(), resumeOffset, chapter);
		}
	}

	/**
	 * Returns the chapter time as offset plus the player position, capped at totalDuration.
	 * Example: 60,000 + 15,000 = 75,000.
	 */
	protected final long getCurrentPosition() {
		long curPosition;

		if (mediaPlayer != null) {
			curPosition = offset + mediaPlayer.getCurrentPosition();
			if (curPosition > totalDuration) {
				curPosition = totalDuration;
			}
			if (mediaPlayer != null 
					&& mediaPlayer.isPlaying())
			{
				// Stored relative to the file and only while playing. The buffering paths use it
				// to correct playPosition.
				playedTime = curPosition - offset;
			}
			
		} else {
			curPosition = seekToPosition;
		}
		return curPosition;
	}

	public final void resetPlayedTime() {
		playedTime = 0L;
	}

	/**
	 * Stops the download, deletes the cached file, pauses a playing player and broadcasts the
	 * finish action. The player is paused but not released.
	 */
	static void finishListeningBookActivity(OnlinePlayerSession session) {
		Logger.info(LOG_TAG, PRETAG + "finishListeningbookActivity, enter");
		session.resetDownloader();
		if (session.mediaPlayer != null && session.state == PlayerState.PLAYING) {
			session.mediaPlayer.pause();
		}
		session.state = PlayerState.UNINITIALIZED;
		session.broadcastAction("com.taltato.prein.linsteningbook.finishliteningself");
	}

	/**
	 * Reflects the session state, not MediaPlayer.isPlaying. PLAYING is set when StartPlaybackTask
	 * is posted, before the audio has started.
	 */
	public final boolean isPlaying() {
		return (state == PlayerState.PLAYING);
	}

}
