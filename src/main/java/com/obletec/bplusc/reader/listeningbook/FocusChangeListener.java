/*
 * Turns system audio focus changes into app broadcasts sent through the owning manager. Transient
 * loss, duckable transient loss and permanent loss all send the same losefocus action. Gain sends
 * the getfocus action, and any other value is ignored.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.media.AudioManager;

import com.obletec.bplusc.util.Logger;

final class FocusChangeListener implements AudioManager.OnAudioFocusChangeListener
{

	public void onAudioFocusChange(int focusChange)
	{
		 // No ducking is attempted; a duckable loss is treated like any other loss.
		 if ((focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) || (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK))
		 {
			 Logger.info("ListeningBook", "AudioFocusManager  AUDIOFOCUS_LOSS temp");
			 owner.focusManager.sendBroadcastAction("com.taltato.prein.linsteningbook.audiofocusManager.losefocus_bplusc");
		 }
		 else if (focusChange == AudioManager.AUDIOFOCUS_LOSS)
		 {
			 Logger.info("ListeningBook", "AudioFocusManager  AUDIOFOCUS_LOSS permanent");
			 owner.focusManager.sendBroadcastAction("com.taltato.prein.linsteningbook.audiofocusManager.losefocus_bplusc");
		 }
		 else if (focusChange == AudioManager.AUDIOFOCUS_GAIN)
		 {
			 Logger.info("ListeningBook", "AudioFocusManager  regain focus");
		     owner.focusManager.sendBroadcastAction("com.taltato.prein.linsteningbook.audiofocusManager.getfocus_bplusc");
		}	
	}
	
	FocusChangeListener(FocusRequestView view)
	{
		this.owner = view;
	}
	
	final FocusRequestView owner;
}
