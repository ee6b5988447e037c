/*
 * Keeps one shared helper that asks AudioManager for music-stream focus and lets two observers
 * know whether playback should pause or resume. Each focus call goes through a new
 * FocusRequestView, which reads and writes this object's audioManager and focusListener fields
 * directly. The constructor creates the focus listener only above API level 7. At that level and
 * below, focus requests report success without asking the system.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;

import com.obletec.bplusc.util.Logger;

public final class AudioFocusManager
{
	/**
	 * Only the first call's context is stored. Later calls return the same instance and ignore
	 * their argument.
	 */
	public static AudioFocusManager getInstance(Context context)
	{
	    if (instance == null)
	    {
	    	instance = new AudioFocusManager(context);
	    }
	    return instance;
	}
	
	public final boolean requestAudioFocus()
	{
		Logger.info("ListeningBook", "AudioFocusManager requestAudioFocus enter...");
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1)
		{
			return true;
		}
	
		boolean ret = false;
		// abandonAudioFocus clears audioManager, so the service is fetched again here before any
		// request that follows an abandon.
		if (this.audioManager == null)
		{
			this.audioManager = ((AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE));
		}
		ret = new FocusRequestView(this, this.context).requestAudioFocus();
		return ret;
	}
	
	public final void registerFocusListener()
	{
	    // Releases focus through the shared listener. At API level 7 and below, or when
	    // audioManager is already null, nothing happens.
	    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
	    {
	    	(new FocusRequestView(this, this.context)).abandonAudioFocus();
	    }
	}
	
	public final void sendBroadcastAction(String action)
	{
	    Intent intent = new Intent(action);
	    if (this.context != null)
	    {
	    	this.context.sendBroadcast(intent);
	    }
	}
	
	public final void setFocusGainObserver(FocusObserver observer)
	{
	    Logger.warn("qxc", "temp setOberser");
	    this.focusGainObserver = observer;
	}
	
	public final void setFocusLossObserver(FocusObserver observer)
	{
	    this.focusLossObserver = observer;
	}
	
	/**
	 * Sets the two flags to opposite values. Passing false only flips them and returns false,
	 * without requesting focus or notifying anyone.
	 */
	public final boolean setPauseOnFocusLoss(boolean pause)
	{
	    this.pauseAllowed = pause;
	    this.resumeAllowed = !pause;
	    boolean ret = false;
	    if (pause)
	    {
	    	ret = requestAudioFocus();
	    	notifyFocusObservers();
	    }
	    return ret;
	}
	
	public final boolean setResumeOnFocusGain(boolean resume)
	{
	    this.resumeAllowed = resume;
	    this.pauseAllowed = !resume;
	    boolean ret = false;
	    if (resume)
	    {
	    	ret = requestAudioFocus();
	    	notifyFocusObservers();
	    }
	    return ret;
	}
	
	private AudioFocusManager(Context context)
	{
		this.context = context;
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
		{
			(new FocusRequestView(this, this.context)).createFocusListener();
		}
	}
	
	private void notifyFocusObservers()
	{
	    // Nothing fires unless both observers are set. Example: setPauseOnFocusLoss(true) leaves
	    // resumeAllowed false and pauseAllowed true, so only the loss observer runs. This happens
	    // whether or not focus was granted.
	    if (!((this.focusGainObserver == null) || (this.focusLossObserver == null)))
	    {
	    	if (!resumeAllowed)
	    	{
	    		this.focusLossObserver.onFocusChanged();
	    	}
	    	if (!pauseAllowed)
	    	{
	    		this.focusGainObserver.onFocusChanged();
	        }
	    }
	}
	
    private static AudioFocusManager instance = null;
    AudioManager audioManager;
    private Context context;
    private FocusObserver focusGainObserver;
    private FocusObserver focusLossObserver;
    AudioManager.OnAudioFocusChangeListener focusListener;
    private final String logPrefix = "AudioFocusManager ";
    private final String logTag = "ListeningBook";
    private boolean pauseAllowed = false;
    private boolean resumeAllowed = false;
}
