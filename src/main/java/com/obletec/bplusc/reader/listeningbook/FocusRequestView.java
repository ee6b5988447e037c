package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.widget.FrameLayout;

import com.obletec.bplusc.util.Logger;

/**
 * Helper created per call to request or abandon focus and to build the manager's shared focus
 * listener.
 */
final class FocusRequestView extends FrameLayout
{
	public FocusRequestView(AudioFocusManager paramAudioFocusManager, Context paramContext)
	{
	    super(paramContext);
	    this.focusManager = paramAudioFocusManager;
	}
	
	public final void abandonAudioFocus()
	{
	    if (this.focusManager.audioManager != null)
	    {
	    	Logger.info("ListeningBook", "AudioFocusManager  abandonAudioFocus enter");
	    	this.focusManager.audioManager.abandonAudioFocus(this.focusManager.focusListener);
	    	// Cleared so the next requestAudioFocus fetches the AudioManager again.
	    	this.focusManager.audioManager = null;
	    }
	}
	
	public final void createFocusListener()
	{
		this.focusManager.focusListener = new FocusChangeListener(this);
	}
	
	public final boolean requestAudioFocus()
	{
		int i = 1;
	    boolean ret = false;
	    // Without an AudioManager no request is made and false is returned.
	    if (this.focusManager.audioManager != null)
	    {
	    	// 3 is STREAM_MUSIC and 1 is AUDIOFOCUS_GAIN. A result of 1 is
	    	// AUDIOFOCUS_REQUEST_GRANTED.
	    	if (1 == this.focusManager.audioManager.requestAudioFocus(this.focusManager.focusListener, 3, i))
	    	{
	    		ret = true;
	    	}
	    }
	    return ret;
	}
	
	final AudioFocusManager focusManager;
}
