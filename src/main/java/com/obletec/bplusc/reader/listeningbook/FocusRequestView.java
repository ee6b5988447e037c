/*
 * Performs focus requests and releases for AudioFocusManager by working on its audioManager and
 * focusListener fields. It extends FrameLayout, is built from a Context, and keeps no state beyond
 * the manager reference.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.media.AudioManager;
import android.widget.FrameLayout;

import com.obletec.bplusc.util.Logger;

final class FocusRequestView extends FrameLayout
{
	public FocusRequestView(AudioFocusManager focusManager, Context context)
	{
	    super(context);
	    this.focusManager = focusManager;
	}
	
	public final void abandonAudioFocus()
	{
	    if (this.focusManager.audioManager != null)
	    {
	    	Logger.info("ListeningBook", "AudioFocusManager  abandonAudioFocus enter");
	    	this.focusManager.audioManager.abandonAudioFocus(this.focusManager.focusListener);
	    	// Clearing the reference makes AudioFocusManager.requestAudioFocus fetch the service
	    	// again next time.
	    	this.focusManager.audioManager = null;
	    }
	}
	
	public final void createFocusListener()
	{
		this.focusManager.focusListener = new FocusChangeListener(this);
	}
	
	public final boolean requestAudioFocus()
	{
	    boolean ret = false;
	    // Returns false when there is no AudioManager or when the system refuses. Only
	    // AUDIOFOCUS_REQUEST_GRANTED gives true.
	    if (this.focusManager.audioManager != null)
	    {
	    	if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == this.focusManager.audioManager.requestAudioFocus(this.focusManager.focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN))
	    	{
	    		ret = true;
	    	}
	    }
	    return ret;
	}
	
	final AudioFocusManager focusManager;
}
